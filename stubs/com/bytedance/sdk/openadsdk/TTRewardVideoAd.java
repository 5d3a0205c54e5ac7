// Stand-in for CSJ TTRewardVideoAd: show plays show, reward, complete, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import standin.Ads;

public class TTRewardVideoAd extends TTAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) { super(slot); }
    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }

    public void showRewardVideoAd(Activity activity) {
        if (shown || listener == null) return;
        shown = true;
        Bundle extra = new Bundle();
        extra.putInt("reward_extra_key_error_code", 0);
        extra.putString("reward_extra_key_error_msg", "");
        RewardAdInteractionListener l = listener;
        // Reward is always verified with amount 1, unlike the real SDK.
        Ads.post(l::onAdShow, () -> l.onRewardVerify(true, 1, "", 0, ""), () -> l.onRewardArrived(true, 0, extra),
                l::onVideoComplete, l::onAdClose);
    }
}
