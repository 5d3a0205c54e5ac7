package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.gdt.GDTIdService;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class CAdDataGDTFullScreenVideoInteraction extends CAdVideoBase<UnifiedInterstitialAD> {
    private final Activity mActivity;
    protected boolean isReward;
    private String hitID;
    private long exposureTime;

    public CAdDataGDTFullScreenVideoInteraction(Activity activity, BaseAdRequestConfig config, boolean isReward, AdCallBack<CAdVideoData> adCallBack) {
        super(null, config, adCallBack);
        this.mActivity = activity;
        this.isReward = isReward;
    }

    @Override
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isValid();
    }

    @Override
    public void loadAd() {
        ALog.d("adSdk fullcc **** 请求广点通全屏广告 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        final boolean isRd = isReward;
        adEntity = new UnifiedInterstitialAD(mActivity, config.getPosId(), new UnifiedInterstitialADListener() {
            public void onADReceive() {
                if (AdConfigData.getInstance().getConfig().isReatMove == 1 && GDTIdService.isGdtRepeat(adEntity, config)) {
                    adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg 重复广告过滤");
                    return;
                }
                adCallBackBase.onAdLoad(CAdDataGDTFullScreenVideoInteraction.this);
            }

            public void onVideoCached() {
            }

            public void onNoAD(AdError adError) {
                adCallBackBase.onAdFail("gdtfull " + config.getAdid() + "@" + getAdType() + "@" + adError.getErrorCode() + " Message:" + adError.getErrorMsg());
                hitInfo("flIf", false, "gdtfull " + getAdType() + "@" + adError.getErrorCode() + "@" + adError.getErrorMsg());
            }

            public void onADOpened() {
            }

            public void onADExposure() {
                hitID = GDTIdService.getGdtRid(adEntity);
                if (hitID == null) hitID = System.currentTimeMillis() + config.getPosId();
                exposureTime = System.currentTimeMillis();
                rewardVideoAdListener.onAdShowV2(null, hitID, isRd);
                if (isRd) {
                    new Handler().postDelayed(() -> AdCacheManagerV2.startExpToLoad(CacheEventType.exposure),
                            AdConfigData.getInstance().getConfig().delayLaMs);
                } else {
                    FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                }
            }

            public void onADClicked() {
                hit("click", false);
                rewardVideoAdListener.onAdClick(null);
                isClick = true;
            }

            public void onADLeftApplication() {
            }

            public void onADClosed() {
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (isRd) {
                    hit("reward", false);
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
                rewardVideoAdListener.onAdClose();
            }

            public void onRenderSuccess() {
            }

            public void onRenderFail() {
            }
        });
        adEntity.loadFullScreenAD();
    }

    @Override
    public void showAd(Fragment fragment) {
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        if (adEntity != null) adEntity.showFullScreenAD(activity);
    }

    @Override
    public int getAdType() {
        return 1084;
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
