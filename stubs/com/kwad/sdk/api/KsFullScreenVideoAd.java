// Stand-in for Kuaishou KsFullScreenVideoAd: show plays start, end, dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.Ads;

public class KsFullScreenVideoAd extends KsAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int what, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onSkippedVideo();
    }

    KsFullScreenVideoAd(KsScene scene) { super(scene); }
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) return;
        shown = true;
        FullScreenVideoAdInteractionListener l = listener;
        // Plays nothing, unlike Kuaishou, which shows a full-screen video.
        Ads.post(l::onVideoPlayStart, l::onVideoPlayEnd, l::onPageDismiss);
    }
}
