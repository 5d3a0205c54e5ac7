package com.meltezo.adv2.model.Insert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataKSInterstitical extends CAdBase<KsInterstitialAd> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataKSInterstitical(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
        requestAd();
    }

    private void requestAd() {
        ALog.d("adSdk **** 请求快手插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            public void onError(int code, String msg) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
            }

            public void onRequestResult(int adNumber) {
            }

            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:ks no ad");
                    return;
                }
                adEntity = adList.get(0);
                adCallBack.onAdLoad(CAdDataKSInterstitical.this);
            }
        });
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        if (adEntity == null) return;
        adEntity.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            public void onAdClicked() {
                hit("click", false);
                eventListener.onAdClick(null);
            }

            public void onAdShow() {
                hitShow("ks", System.currentTimeMillis() + config.getPosId());
                eventListener.onAdShow();
            }

            public void onAdClosed() {
                hit("close", false);
                eventListener.onAdClose();
            }

            public void onPageDismiss() {
            }

            public void onVideoPlayError(int code, int extra) {
            }

            public void onVideoPlayEnd() {
                eventListener.timeOver();
            }

            public void onVideoPlayStart() {
            }

            public void onSkippedAd() {
                hit("skip", false);
                eventListener.onAdSkip();
            }
        });
        adEntity.showInterstitialAd(activity, null);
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
        return 4;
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
