// Stand-in for Baidu ExpressInterstitialAd: load answers onADLoaded and onAdCacheSuccess; show exposes and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.Ads;

public class ExpressInterstitialAd extends BdAd {
    private ExpressInterstitialListener listener;
    InterAdDownloadWindowListener downloadListener;

    public interface InterAdDownloadWindowListener {
        void onADPermissionShow();
        void onADPermissionClose();
        void onADPrivacyClick();
        void onADPrivacyClose();
        void adDownloadWindowShow();
        void adDownloadWindowClose();
    }

    public ExpressInterstitialAd(Context context, String posId) { super(posId); }
    public void setDownloadListener(InterAdDownloadWindowListener l) { downloadListener = l; }
    public void setLoadListener(ExpressInterstitialListener l) { listener = l; }

    public void load() {
        ExpressInterstitialListener l = listener;
        if (l == null) return;
        load(() -> Ads.post(l::onADLoaded, l::onAdCacheSuccess), () -> l.onNoAd(3040, "no ad fill"));
    }

    public void show() {
        if (!isReady() || listener == null) return;
        shown = true;
        Ads.post(listener::onADExposed, listener::onAdClose);
    }
}
