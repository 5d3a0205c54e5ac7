package com.meltezo.adv2.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/** 广点通开屏 1006 */
public class CAdDataGdtSplash implements CAdSplashData<SplashAD> {
    private final BaseAdRequestConfig config;
    private final long createTime = System.currentTimeMillis();
    private final SplashAD splashAD;
    private SplashAdListener listener;
    private boolean loaded, cache;

    public CAdDataGdtSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> adCallBack) {
        this.config = config;
        splashAD = new SplashAD(activity, config.getPosId(), new SplashADListener() {
            public void onADDismissed() {
                if (listener != null) listener.onAdTimeOver();
            }

            public void onNoAD(AdError adError) {
                String msg = "AdType:" + config.getAdType() + "  msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode();
                if (!loaded) {
                    adCallBack.onAdFail(msg);
                } else if (listener != null) {
                    listener.onError(msg);
                }
            }

            public void onADPresent() {
            }

            public void onADClicked() {
                if (listener != null) listener.onAdClicked();
            }

            public void onADTick(long millisUntilFinished) {
            }

            public void onADExposure() {
                if (listener != null) listener.onAdShow();
            }

            public void onADLoaded(long expireTimestamp) {
                loaded = true;
                adCallBack.onAdLoad(CAdDataGdtSplash.this);
            }
        }, 3500);
        splashAD.fetchAdOnly();
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        splashAD.showAd(container);
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public SplashAD getAdEntity() {
        return splashAD;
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
