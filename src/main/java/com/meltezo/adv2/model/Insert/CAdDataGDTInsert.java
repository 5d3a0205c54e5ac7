package com.meltezo.adv2.model.Insert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adv2.gdt.GDTIdService;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CAdDataGDTInsert extends CAdBase<UnifiedInterstitialAD> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataGDTInsert(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
        requestAd(activity);
    }

    private void requestAd(Activity activity) {
        ALog.d("adSdk **** 请求广点通插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        adEntity = new UnifiedInterstitialAD(activity, config.getPosId(), new UnifiedInterstitialADListener() {
            public void onADReceive() {
                adCallBack.onAdLoad(CAdDataGDTInsert.this);
            }

            public void onVideoCached() {
            }

            public void onNoAD(AdError adError) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + adError.getErrorMsg() + " code:" + adError.getErrorCode());
            }

            public void onADOpened() {
            }

            public void onADExposure() {
                String requestId = GDTIdService.getGdtRid(adEntity);
                hitShow("gdt", requestId == null ? System.currentTimeMillis() + "" : requestId);
                eventListener.onAdShow();
            }

            public void onADClicked() {
                hit("click", false);
                eventListener.onAdClick(null);
            }

            public void onADLeftApplication() {
            }

            public void onADClosed() {
                hit("close", false);
                eventListener.onAdClose();
            }

            public void onRenderSuccess() {
            }

            public void onRenderFail() {
                eventListener.onRenderFail();
            }
        });
        adEntity.loadAD();
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        if (adEntity != null && adEntity.isValid()) adEntity.show(activity);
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
