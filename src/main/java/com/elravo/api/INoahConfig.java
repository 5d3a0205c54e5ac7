package com.elravo.api;

import android.content.Context;

import java.util.Map;

/** Debug switches for the Huichuan test/mock servers. */
public interface INoahConfig {
    String getDebugStyleId(Context context, String adNetworkId, String slotId);

    int getInfoflowTestMode();

    String getInfoflowTestServerUrl();

    boolean isEnableHCNativeTestMode();

    boolean isHCDebugXssApiInfoFlowEnable(Context context);

    boolean isHCDebugXssApiUvcFullVideoEnable(Context context);

    boolean isHCDebugNativeApiNativeEnable(Context context);

    boolean isHCDebugNativeApiRewardVideoEnable(Context context);

    boolean isHCDebugNativeApiInterstitialEnable(Context context);

    boolean isHCDebugNativeApiSplashEnable(Context context);

    Map<String, String> getHCDebugApiQueryParams(Context context);

    Map<String, String> getHCMockQueryParamsFromSlotConfig(String slotId);

    boolean isHCApiMockEnable();

    boolean enableReqAsync(RequestInfo requestInfo);

    boolean enableRespAsync(RequestInfo requestInfo);
}
