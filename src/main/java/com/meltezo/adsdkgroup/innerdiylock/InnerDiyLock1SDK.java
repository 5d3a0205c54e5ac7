/*
 * Static entry point for in-house lock-screen ads. Loading is passed to the DiyLockAdManager
 * singleton, which delivers either the loaded ad or an error to the listener.
 */
package com.meltezo.adsdkgroup.innerdiylock;

import com.meltezo.adsdkgroup.innerdiylock.listener.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class InnerDiyLock1SDK {
    private static final String TAG = "InnerDiyLock1SDK";
    private static final String INNER_APP_SID = "13011302";

    public static void init() {
        InnerDiyLock1SDK.init(INNER_APP_SID);
    }

    public static void init(String appSid) {

    }

    public static void loadRewardVideoAd(BaseAdRequestConfig config,
                                         RewardVideoAdListener rewardVideoAdListener) {
        DiyLockAdManager.getInstance().loadRewardVideoAd(config, rewardVideoAdListener);
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private InnerDiyLock1SDK() {
    }
}
