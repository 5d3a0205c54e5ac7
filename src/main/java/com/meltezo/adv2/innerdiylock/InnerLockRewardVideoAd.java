/*
 * Wraps one lock-area ad and launches its video player. A listener must be set first, because
 * showRewardVideoAd otherwise returns without starting anything.
 */
package com.meltezo.adv2.innerdiylock;

import android.app.Activity;

import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;
import com.meltezo.adsdkgroup.model.InnerDiyLockAdConfig;

public class InnerLockRewardVideoAd {
    private final InnerDiyLockAdConfig.LockAreaAd lockAreaAd;
    private RewardAdInteractionListener rewardAdInteractionListener;

    public InnerLockRewardVideoAd(InnerDiyLockAdConfig.LockAreaAd lockAreaAd) {
        this.lockAreaAd = lockAreaAd;
    }

    public InnerDiyLockAdConfig.LockAreaAd getLockAreaAd() {
        return lockAreaAd;
    }

    public InnerLockRewardVideoAd setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener) {
        this.rewardAdInteractionListener = rewardAdInteractionListener;
        return this;
    }

    public void showRewardVideoAd(Activity activity) {
        if (rewardAdInteractionListener == null) {
            return;
        }
        DiyLockAdVideoActivity.startAction(activity, lockAreaAd.videoUrl);
        // The listener is registered statically on the player activity class. onAdShow fires right
        // after the launch is requested, not when playback begins.
        DiyLockAdVideoActivity.setRewardAdInteractionListener(rewardAdInteractionListener);
        rewardAdInteractionListener.onAdShow();
    }
}
