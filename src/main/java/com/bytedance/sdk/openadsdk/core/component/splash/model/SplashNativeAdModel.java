/*
 * Wraps an ad result for a splash, takes the first ad in its list as the base ad info and records
 * whether it came from cache; show, click, close and finish times start at 0 until callers set
 * them.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.model;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class SplashNativeAdModel extends SplashBaseInfo {

    private boolean fromCache;
    private com.bytedance.sdk.openadsdk.core.model.AdResult nativeAd;
    private long showTime;

    private long clickTime;
    private long closeTime;
    private long finishTime;

    public SplashNativeAdModel(com.bytedance.sdk.openadsdk.core.model.AdResult nativeAd, boolean fromCache) {
        this.nativeAd = nativeAd;
        // A null result or an empty list leaves adInfo null, and SplashRequestContext copies that
        // null. Ads after the first entry are ignored here.
        if (this.nativeAd != null && this.nativeAd.getAdList() != null && !this.nativeAd.getAdList().isEmpty()) {
            this.adInfo = (AdInfo) this.nativeAd.getAdList().get(0);
        }
        this.fromCache = fromCache;
    }

    public com.bytedance.sdk.openadsdk.core.model.AdResult getNativeAd() {
        return nativeAd;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }
}
