package com.elravo.api;

import java.util.Map;

public interface IAppStateHelper {
    boolean isAppSateBg();

    void registerAppStateListener(IAppStateListener listener);

    void notifyBidDetail(Map<String, String> detail);
}
