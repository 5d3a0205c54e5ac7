/*
 * Static facade for the lock-area reward video source. Loading is forwarded to the
 * DiyLockAdManager singleton, which fetches and rotates the ads and reports through the given
 * listener.
 */
package com.meltezo.adv2.innerdiylock;

import com.meltezo.adv2.innerdiylock.listener.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class InnerDiyLock1SDK {

    private static final String TAG = "InnerDiyLock1SDK";
    private static final String INNER_APP_SID = "13011302";

    private InnerDiyLock1SDK() {

    }

    public static void init() {
        init(INNER_APP_SID);
    }


    public static void init(String appId) {

    }

    public static void loadRewardVideoAd(final BaseAdRequestConfig config, final RewardVideoAdListener rewardVideoAdListener) {
        DiyLockAdManager.getInstance().loadRewardVideoAd(config, rewardVideoAdListener);
    }
}
