package com.elravo.adn.huichuan.utils;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.AdHelper;

/** Builds the HcSlotConfig of a Noah request for each Huichuan ad kind. */
public class HcSplashUtils {

    public static HcSlotConfig.Builder newBuilder(AdRequestTask task, AdnInfo adnInfo, String placementId, RequestInfo requestInfo) {
        HcSlotConfig.Builder b = new HcSlotConfig.Builder()
                .setEngine(task)
                .setAdnInfo(adnInfo)
                .setSlotId(placementId)
                .setRequestInfo(requestInfo)
                .setRequestTime(System.currentTimeMillis());
        if (task != null) {
            b.setSlotKey(task.getSlotKey());
            if (task.getAdContext() != null) {
                b.setServerConfig(task.getAdContext().getServerConfig());
                b.setRewardCode(AdHelper.getRewardCode(task.getAdContext()));
            }
        }
        return b;
    }

    public static HcSlotConfig buildAdRequest(AdRequestTask task, AdnInfo adnInfo, String placementId, RequestInfo requestInfo, int maxRetry, long expireAt) {
        return newBuilder(task, adnInfo, placementId, requestInfo).setMaxRetry(maxRetry)
                .setLoadDuration(Math.max(0L, expireAt - System.currentTimeMillis())).build();
    }

    public static HcSlotConfig buildAdRequestWithFlag(AdRequestTask task, AdnInfo adnInfo, String placementId, long closeButtonAfter, RequestInfo requestInfo, boolean flag) {
        return newBuilder(task, adnInfo, placementId, requestInfo).setLoadDuration(closeButtonAfter).setCustomFlag(flag).build();
    }

    public static HcSlotConfig buildBasicAdRequest(AdRequestTask task, AdnInfo adnInfo, String placementId, long skipTime, RequestInfo requestInfo) {
        return newBuilder(task, adnInfo, placementId, requestInfo).setLoadDuration(skipTime).build();
    }

    public static HcSlotConfig buildSplashRequest(AdRequestTask task, AdnInfo adnInfo) {
        return newBuilder(task, adnInfo, adnInfo.getPlacementId(), task.getRequestInfo()).setSplashMode(1).setForceSplash(true).build();
    }
}
