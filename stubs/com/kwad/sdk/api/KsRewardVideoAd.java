// Stand-in for Kuaishou KsRewardVideoAd: show plays start, reward, end, dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.Ads;

public class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int what, int extra);
        void onVideoPlayEnd();
        void onVideoSkipToEnd(long playDuration);
        void onVideoPlayStart();
        void onRewardVerify();
    }

    KsRewardVideoAd(KsScene scene) { super(scene); }
    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) return;
        shown = true;
        RewardAdInteractionListener l = listener;
        Ads.post(l::onVideoPlayStart, l::onRewardVerify, l::onVideoPlayEnd, l::onPageDismiss);
    }
}
