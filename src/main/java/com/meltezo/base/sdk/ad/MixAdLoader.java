/*
 * Routes ad-loading requests to an agent that is set at runtime, behind a single shared instance.
 * Code calls getInstance, then setAdLoaderAgent with the real IAdLoader, and afterwards
 * loadSplash, loadInsertAd or loadVideo pass their arguments through unchanged. Calls made before
 * an agent is set are dropped.
 */
package com.meltezo.base.sdk.ad;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdLoader;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class MixAdLoader implements IAdLoader {
    private IAdLoader adLoaderAgent;

    public void setAdLoaderAgent(IAdLoader adLoaderAgent) {
        this.adLoaderAgent = adLoaderAgent;
    }

    private MixAdLoader() {
    }

    public static MixAdLoader getInstance() {
        return MixAdLoaderHolder.instance;
    }

    /**
     * If the agent is null, the callback is never invoked, so the caller gets neither onAdLoad nor
     * onAdFail.
     */
    @Override
    public void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadSplash(activity, config, callBack);
        }
    }

    @Override
    public void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> callBack) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadInsertAd(config, callBack);
        }
    }

    @Override
    public void loadVideo(BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadVideo(config, callBack);
        }
    }

    /**
     * The instance is created lazily, when getInstance first touches this holder class.
     */
    private static class MixAdLoaderHolder {
        private final static MixAdLoader instance = new MixAdLoader();
    }
}
