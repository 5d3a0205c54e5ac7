package com.meltezo.adv2.model.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/** 快手开屏 1071 */
public class CAdDataKsSplash implements CAdSplashData<KsSplashScreenAd> {
    private final BaseAdRequestConfig config;
    private final long createTime = System.currentTimeMillis();
    private KsSplashScreenAd splashAd;
    private SplashAdListener listener;
    private boolean cache;

    public CAdDataKsSplash(BaseAdRequestConfig config, AdCallBack<CAdSplashData> adCallBack) {
        this.config = config;
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            public void onError(int code, String msg) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg + " code:" + code);
            }

            public void onRequestResult(int adNumber) {
            }

            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                if (ad == null) {
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:ks splash null");
                    return;
                }
                splashAd = ad;
                adCallBack.onAdLoad(CAdDataKsSplash.this);
            }
        });
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }

            public void onAdShowError(int code, String msg) {
                if (listener != null) listener.onError(msg);
            }

            public void onAdShowEnd() {
                if (listener != null) listener.onAdTimeOver();
            }

            public void onAdShowStart() {
                if (listener != null) listener.onAdShow();
            }

            public void onSkippedAd() {
                if (listener != null) listener.onAdSkip();
            }
        });
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public KsSplashScreenAd getAdEntity() {
        return splashAd;
    }

    @Override
    public void setLoadTime(long time) {
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void setSplashAdListener(SplashAdListener adListener) {
        listener = adListener;
    }

    @Override
    public boolean isCache() {
        return cache;
    }

    @Override
    public void setCache(boolean isCache) {
        cache = isCache;
    }
}
