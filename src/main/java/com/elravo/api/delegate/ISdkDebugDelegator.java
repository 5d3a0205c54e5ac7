package com.elravo.api.delegate;

import android.app.Activity;
import android.content.Context;

import com.elravo.remote.ShellAdContext;
import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

/** Debug tool hooks; the defaults are the no-op SdkDebugEnvoy hands out unless a debugger is attached. */
public interface ISdkDebugDelegator {
    default boolean isLogEnable() { return false; }

    default boolean isDebugEnable() { return false; }

    default boolean isWinAdnEnable() { return false; }

    default String getWinAdnId() { return ""; }

    default boolean isWinAdnSetPrice(int dspId) { return false; }

    default boolean disableFloorPriceFilter() { return true; }

    default void hookTemplate(JSONObject template) {}

    default JSONObject getHookTemplate() { return null; }

    default boolean isHookTemplate() { return false; }

    default boolean isEnableHCNativeTestMode() { return false; }

    default boolean isDDDOpen() { return false; }

    default String getDebugHCMockUrl() { return ""; }

    default String getDebugXSSMockUrl() { return ""; }

    default void hookSlotKey(ShellAdTask task) {}

    default void hookSlotKeyOnFetchSlotKey(ShellAdTask task) {}

    default void hookMockkUrl(ShellAdTask task) {}

    default void hookMockkRealTimeConfigUrl(ShellAdTask task) {}

    default void hookMediationRequestBody(JSONObject body) {}

    default void hookMediationData(JSONObject data) {}

    default boolean isHcMockOneApi() { return false; }

    default boolean isUcIflowXSSMockOneApi() { return false; }

    void init(ShellAdContext context);

    boolean isInit();

    default void createDebugUI(Activity activity) {}

    default void resumeDebugUI(Activity activity) {}

    default void releaseDebugUI(Activity activity) {}

    default String getHCNativeTestServerUrl() { return null; }

    default String getHCXssTestServerUrl() { return null; }

    default void recordAdProcessDebugInfo(String stage, String debugInfo) {}

    default String fetchAdProcessDebugInfo(String adId, boolean needFilterFinalTimeBlock) { return ""; }

    default boolean enableAppLifecycleTestEnv() { return false; }

    default boolean enableAppLifecycleStatUpload() { return false; }

    default void showTriggerFloat(Context context) {}

    default void dismissTriggerFloat() {}

    default void releaseFloat() {}
}
