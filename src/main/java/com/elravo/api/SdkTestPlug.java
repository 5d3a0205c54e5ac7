package com.elravo.api;

import com.elravo.api.delegate.ISdkTestPlug;
import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

/** Holder of the automated-test plug; a no-op one unless a test tool attaches its own. */
public class SdkTestPlug {

    public static boolean sConfigSwitch;

    private static ISdkTestPlug sInstance;

    public static void attach(ISdkTestPlug plug) {
        sInstance = plug;
    }

    public static ISdkTestPlug getInstance() {
        if (sInstance == null) {
            sInstance = new ISdkTestPlug() {
                @Override
                public void hookSlotKey(ShellAdTask task) {
                }

                @Override
                public void hookMediationData(JSONObject data) {
                }

                @Override
                public void onMediationResponseFail() {
                }

                @Override
                public void addAdEvent(ShellAdTask task, int event) {
                }

                @Override
                public String getHookRequestResponseData(String slotId) {
                    return null;
                }

                @Override
                public String getCollectingHcAdId() {
                    return null;
                }

                @Override
                public void collectRequestResponseData(String slotId, String data) {
                }
            };
        }
        return sInstance;
    }
}
