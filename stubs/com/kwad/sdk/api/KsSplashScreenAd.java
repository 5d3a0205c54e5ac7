// Stand-in for Kuaishou KsSplashScreenAd: its view, once on screen, starts and ends the show.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Ads;

public class KsSplashScreenAd extends KsAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String msg);
        void onAdShowEnd();
        void onAdShowStart();
        void onSkippedAd();
    }

    KsSplashScreenAd(KsScene scene) { super(scene); }

    public View getView(Context context, SplashScreenAdInteractionListener l) {
        return new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) return;
                shown = true;
                Ads.post(l::onAdShowStart, l::onAdShowEnd);
            }
        };
    }
}
