// Stand-in for Baidu ExpressInterstitialListener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onAdCacheSuccess();
    void onADLoaded();
    void onAdClick();
    void onADExposed();
    void onAdCacheFailed();
    void onADExposureFailed();
    void onAdClose();
    void onAdFailed(int code, String msg);
    void onLpClosed();
    void onNoAd(int code, String msg);
}
