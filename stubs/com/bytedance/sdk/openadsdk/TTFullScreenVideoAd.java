// Stand-in for CSJ TTFullScreenVideoAd: show plays show, complete, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Ads;

public class TTFullScreenVideoAd extends TTAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) { super(slot); }
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown || listener == null) return;
        shown = true;
        FullScreenVideoAdInteractionListener l = listener;
        // Always plays to the end here, never reporting a skip or bar click.
        Ads.post(l::onAdShow, l::onVideoComplete, l::onAdClose);
    }
}
