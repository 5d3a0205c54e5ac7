package com.elravo.api.delegate;

import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

/** Automated-test hooks into requests and responses. */
public interface ISdkTestPlug {
    void hookSlotKey(ShellAdTask task);

    void hookMediationData(JSONObject data);

    void onMediationResponseFail();

    void addAdEvent(ShellAdTask task, int event);

    String getHookRequestResponseData(String slotId);

    String getCollectingHcAdId();

    void collectRequestResponseData(String slotId, String data);
}
