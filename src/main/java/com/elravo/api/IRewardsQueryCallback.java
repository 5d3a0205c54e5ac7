package com.elravo.api;

import java.util.Map;

public interface IRewardsQueryCallback {
    void onResult(int status, int rewardType, Map<String, Object> extra);
}
