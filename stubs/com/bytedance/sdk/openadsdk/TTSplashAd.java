// Stand-in for CSJ TTSplashAd: its view, once on screen, shows and runs out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Ads;

public class TTSplashAd extends TTAd {
    private final FrameLayout view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        super(slot);
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown || listener == null) return;
                shown = true;
                AdInteractionListener l = listener;
                // Time over follows show at once here, with no real countdown.
                Ads.post(() -> l.onAdShow(this, 1), l::onAdTimeOver);
            }
        };
    }

    public void setSplashInteractionListener(AdInteractionListener l) { listener = l; }
    public View getSplashView() { return view; }
}
