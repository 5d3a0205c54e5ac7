package com.elravo.remote;

import com.elravo.api.RequestInfo;

/** One ad request task as the shell and debug tools see it. */
public interface ShellAdTask {
    String getSlotKey();

    void forceUpdateSlotKey(String slotKey);

    int getAdCallerType();

    RequestInfo getRequestInfo();
}
