package com.meltezo.adv2.model.Insert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataBDInsert extends CAdBase<ExpressInterstitialAd> {

    private final AdCallBack<CAdData> adCallBack;

    public CAdDataBDInsert(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
        requestAd(activity);
    }

    private void requestAd(Activity activity) {
        ALog.d("adSdk **** 请求百度插屏 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(activity, config.getPosId());
        ad.setLoadListener(new ExpressInterstitialListener() {
            public void onAdCacheSuccess() {
            }

            public void onADLoaded() {
                adEntity = ad;
                adCallBack.onAdLoad(CAdDataBDInsert.this);
            }

            public void onAdClick() {
                hit("click", false);
                eventListener.onAdClick(null);
            }

            public void onADExposed() {
                Object requestId = ad.getAdDataForKey("request_id");
                hitShow("bd", requestId == null ? System.currentTimeMillis() + "" : requestId.toString());
                eventListener.onAdShow();
            }

            public void onAdCacheFailed() {
            }

            public void onADExposureFailed() {
                eventListener.onRenderFail();
            }

            public void onAdClose() {
                hit("close", false);
                eventListener.onAdClose();
            }

            public void onAdFailed(int code, String msg) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
            }

            public void onLpClosed() {
            }

            public void onNoAd(int code, String msg) {
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
            }
        });
        ad.load();
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        if (adEntity != null && adEntity.isReady()) adEntity.show();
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
