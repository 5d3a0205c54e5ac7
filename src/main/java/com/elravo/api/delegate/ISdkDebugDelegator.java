package com.elravo.api.delegate;

import android.app.Activity;
import android.content.Context;

import com.elravo.remote.ShellAdContext;
import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

/** Debug tool hooks; SdkDebugEnvoy hands out a no-op one unless a debugger is attached. */
public interface ISdkDebugDelegator {
    boolean isLogEnable();

    boolean isDebugEnable();

    boolean isWinAdnEnable();

    String getWinAdnId();

    boolean isWinAdnSetPrice(int dspId);

    boolean disableFloorPriceFilter();

    void hookTemplate(JSONObject template);

    JSONObject getHookTemplate();

    boolean isHookTemplate();

    boolean isEnableHCNativeTestMode();

    boolean isDDDOpen();

    String getDebugHCMockUrl();

    String getDebugXSSMockUrl();

    void hookSlotKey(ShellAdTask task);

    void hookSlotKeyOnFetchSlotKey(ShellAdTask task);

    void hookMockkUrl(ShellAdTask task);

    void hookMockkRealTimeConfigUrl(ShellAdTask task);

    void hookMediationRequestBody(JSONObject body);

    void hookMediationData(JSONObject data);

    boolean isHcMockOneApi();

    boolean isUcIflowXSSMockOneApi();

    void init(ShellAdContext context);

    boolean isInit();

    void createDebugUI(Activity activity);

    void resumeDebugUI(Activity activity);

    void releaseDebugUI(Activity activity);

    String getHCNativeTestServerUrl();

    String getHCXssTestServerUrl();

    void recordAdProcessDebugInfo(String stage, String debugInfo);

    String fetchAdProcessDebugInfo(String adId, boolean needFilterFinalTimeBlock);

    boolean enableAppLifecycleTestEnv();

    boolean enableAppLifecycleStatUpload();

    void showTriggerFloat(Context context);

    void dismissTriggerFloat();

    void releaseFloat();
}
