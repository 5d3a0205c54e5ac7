package com.meltezo.adv2.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 穿山甲开屏(1001)与模板(1014)广告 */
public class TTManager {
    private static final int SPLASH_TIMEOUT = 3500;
    private final List<TTNativeExpressAd> templateAds = new CopyOnWriteArrayList<>();

    private static final class Holder {
        private static final TTManager INSTANCE = new TTManager();
    }

    public static TTManager getInstance() {
        return Holder.INSTANCE;
    }

    public void loadSplash(BaseAdRequestConfig config, AdCallBack<CAdSplashData> adCallBack) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.getPosId()).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).build();
        TTAdSdk.getAdManager().createAdNative(AdSdkV2.instance().getApplication()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            public void onError(int code, String message) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + message + " code:" + code);
            }

            public void onTimeout() {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt splash timeout");
            }

            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt splash null");
                } else {
                    adCallBack.onAdLoad(new SplashAd(ad, config));
                }
            }
        }, SPLASH_TIMEOUT);
    }

    public void loadTemplateAd(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.getPosId()).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(config.getAdWidth(), 0).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt template onError:" + message);
            }

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt template no ad");
                    return;
                }
                templateAds.add(ads.get(0));
                adCallBack.onAdLoad(new TemplateAd(ads.get(0), config));
            }
        });
    }

    public void release() {
        for (TTNativeExpressAd ad : templateAds) {
            ad.destroy();
        }
        templateAds.clear();
    }

    static class SplashAd implements CAdSplashData<TTSplashAd> {
        private final TTSplashAd ad;
        private final BaseAdRequestConfig config;
        private final long createTime = System.currentTimeMillis();
        private SplashAdListener listener;
        private boolean cache;

        SplashAd(TTSplashAd ad, BaseAdRequestConfig config) {
            this.ad = ad;
            this.config = config;
        }

        @Override
        public void renderSplash(Activity activity, ViewGroup container) {
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                public void onAdClicked(View view, int type) {
                    if (listener != null) listener.onAdClicked();
                }

                public void onAdShow(View view, int type) {
                    if (listener != null) listener.onAdShow();
                }

                public void onAdSkip() {
                    if (listener != null) listener.onAdSkip();
                }

                public void onAdTimeOver() {
                    if (listener != null) listener.onAdTimeOver();
                }
            });
            View view = ad.getSplashView();
            if (view == null || container == null) {
                if (listener != null) listener.onError("tt splash view null");
                return;
            }
            container.removeAllViews();
            container.addView(view);
        }

        @Override
        public BaseAdRequestConfig getConfig() {
            return config;
        }

        @Override
        public TTSplashAd getAdEntity() {
            return ad;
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

    static class TemplateAd extends CAdBase<TTNativeExpressAd> {
        private ViewGroup container;

        TemplateAd(TTNativeExpressAd ad, BaseAdRequestConfig config) {
            super(ad, config);
        }

        @Override
        public void renderTemplate(ViewGroup container) {
            this.container = container;
            adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                public void onAdClicked(View view, int type) {
                    hit("click", false);
                    eventListener.onAdClick(view);
                }

                public void onAdShow(View view, int type) {
                    hit("exposure", false);
                    eventListener.onAdShow();
                }

                public void onRenderFail(View view, String msg, int code) {
                    ALog.d("adSdk tt template render fail " + msg);
                    eventListener.onRenderFail();
                }

                public void onRenderSuccess(View view, float width, float height) {
                    TemplateAd.this.container.removeAllViews();
                    TemplateAd.this.container.addView(view);
                }
            });
            adEntity.render();
        }

        @Override
        public void destroy() {
            adEntity.destroy();
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getDesc() {
            return null;
        }

        @Override
        public int getRenderType() {
            return 3;
        }

        @Override
        public int getAdType() {
            return config.getAdType();
        }

        @Override
        public int getMaterialType() {
            return 10003;
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public InteractionType getInteractionType() {
            return null;
        }

        @Override
        public void registerClickView(Activity activity, ViewGroup mContent, List<View> registerViewList, List<View> notRegisterViewList) {
        }
    }
}
