// Stand-in for GDT UnifiedInterstitialAD (interstitial and full-screen video): load answers onADReceive; show opens, exposes, closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.GdtAd;

import standin.Ads;

public class UnifiedInterstitialAD extends GdtAd {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() { load(() -> Ads.post(listener::onADReceive, listener::onRenderSuccess), listener::onNoAD); }
    public void loadFullScreenAD() { load(() -> Ads.post(listener::onADReceive, listener::onVideoCached, listener::onRenderSuccess), listener::onNoAD); }

    public void show(Activity activity) {
        if (!isValid()) return;
        shown = true;
        Ads.post(listener::onADOpened, listener::onADExposure, listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) { show(activity); }
}
