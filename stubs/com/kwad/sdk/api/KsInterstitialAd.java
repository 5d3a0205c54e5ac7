// Stand-in for Kuaishou KsInterstitialAd: show plays show, start, end, close, dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.Ads;

public class KsInterstitialAd extends KsAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdClosed();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onSkippedAd();
    }

    KsInterstitialAd(KsScene scene) { super(scene); }
    public void setAdInteractionListener(AdInteractionListener l) { listener = l; }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) return;
        shown = true;
        AdInteractionListener l = listener;
        Ads.post(l::onAdShow, l::onVideoPlayStart, l::onVideoPlayEnd, l::onAdClosed, l::onPageDismiss);
    }
}
