/*
 * Holds one process-wide debug delegate in a static field. A host installs a real one through
 * attachDebugger; otherwise getInstance builds and stores a fallback with every debug feature off.
 * Callers going through getInstance get a delegate even when none was attached, and a stored
 * fallback stays until attachDebugger replaces it.
 */
package com.elravo.api;

import android.app.Activity;
import android.content.Context;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.remote.ShellAdContext;
import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

public class SdkDebugEnvoy {

    /**
     * This stays null until a delegate is attached or getInstance builds the fallback; it is
     * protected, so subclasses can read or swap it directly.
     */
    protected static ISdkDebugDelegator sInstance;

    /**
     * This replaces any current delegate, including a fallback already built; passing null makes
     * the next getInstance build a fresh fallback.
     */
    public static void attachDebugger(ISdkDebugDelegator delegator) {
        sInstance = delegator;
    }

    public static ISdkDebugDelegator getInstance() {
        if (sInstance == null) {
            // In the fallback, every boolean query returns false except disableFloorPriceFilter,
            // and every hook, UI and recording method does nothing.
            sInstance = new ISdkDebugDelegator() {
                @Override
                public boolean isLogEnable() {
                    return false;
                }

                @Override
                public boolean isDebugEnable() {
                    return false;
                }

                @Override
                public boolean isWinAdnEnable() {
                    return false;
                }

                @Override
                public String getWinAdnId() {
                    return "";
                }

                @Override
                public boolean isWinAdnSetPrice(int dspId) {
                    return false;
                }

                @Override
                public boolean disableFloorPriceFilter() {
                    return true;
                }

                @Override
                public void hookTemplate(JSONObject job) {
                }

                @Override
                public JSONObject getHookTemplate() {
                    // This returns null, so callers should check isHookTemplate first or handle
                    // null.
                    return null;
                }

                @Override
                public boolean isHookTemplate() {
                    return false;
                }

                @Override
                public boolean isEnableHCNativeTestMode() {
                    return false;
                }

                @Override
                public boolean isDDDOpen() {
                    return false;
                }

                @Override
                public String getDebugHCMockUrl() {
                    return "";
                }

                @Override
                public String getDebugXSSMockUrl() {
                    return "";
                }

                @Override
                public void hookSlotKey(ShellAdTask task) {
                }

                @Override
                public void hookSlotKeyOnFetchSlotKey(ShellAdTask task) {
                }

                @Override
                public void hookMockkUrl(ShellAdTask task) {
                }

                @Override
                public void hookMockkRealTimeConfigUrl(ShellAdTask task) {
                }

                @Override
                public void hookMediationRequestBody(JSONObject job) {
                }

                @Override
                public void hookMediationData(JSONObject job) {
                }

                @Override
                public boolean isHcMockOneApi() {
                    return false;
                }

                @Override
                public boolean isUcIflowXSSMockOneApi() {
                    return false;
                }

                @Override
                public void init(ShellAdContext context) {}

                @Override
                public boolean isInit() {
                    // This stays false even after init, because the fallback's init does nothing.
                    return false;
                }

                @Override
                public void createDebugUI(Activity activity) {}

                @Override
                public void resumeDebugUI(Activity activity) {}

                @Override
                public void releaseDebugUI(Activity activity) {}

                @Override
                public String getHCNativeTestServerUrl() {
                    // Both test-server URL getters return null rather than an empty string, so
                    // callers must null-check them.
                    return null;
                }

                @Override
                public String getHCXssTestServerUrl() {
                    return null;
                }

                @Override
                public void recordAdProcessDebugInfo(String stage, String debugInfo) {
                }

                // The arguments are ignored; there is never anything to fetch, since
                // recordAdProcessDebugInfo discards its input.
                @Override
                public String fetchAdProcessDebugInfo(String adId, boolean needFiltFinaltimeBlock) {
                    return "";
                }

                @Override
                public boolean enableAppLifecycleTestEnv() {
                    return false;
                }

                @Override
                public boolean enableAppLifecycleStatUpload() {
                    return false;
                }

                @Override
                public void showTriggerFloat(Context context) {}

                @Override
                public void dismissTriggerFloat() {}

                @Override
                public void releaseFloat() {}
            };
        }
        return sInstance;
    }
}
