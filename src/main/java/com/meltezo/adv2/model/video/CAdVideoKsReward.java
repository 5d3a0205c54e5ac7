package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

import java.util.List;
import java.util.Map;

public class CAdVideoKsReward extends CAdVideoBase<KsRewardVideoAd> {
    private String hitID;
    private long exposureTime = System.currentTimeMillis();

    public CAdVideoKsReward(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
        super(null, config, adCallBackBase);
    }

    @Override
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isAdEnable();
    }

    @Override
    public void loadAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            public void onError(int errorCode, String msg) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
                ALog.d("adSdk ksreward " + getAdType() + "@" + errorCode + "@" + msg);
            }

            public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
            }

            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                if (adList != null && !adList.isEmpty()) {
                    hit("req_success_sdk", false);
                    adEntity = adList.get(0);
                    adCallBackBase.onAdLoad(CAdVideoKsReward.this);
                } else {
                    adCallBackBase.onAdFail("ks no ad");
                }
            }
        });
    }

    @Override
    public void showAd(Fragment fg) {
        if (fg == null || fg.getActivity() == null) {
            return;
        }
        showAd(fg.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        if (adEntity == null || !adEntity.isAdEnable()) {
            return;
        }
        hitID = System.currentTimeMillis() + config.getPosId();
        try {
            Map<String, Object> ext = adEntity.getMediaExtraInfo();
            if (ext != null && ext.get("llsid") != null) {
                hitID = "" + ext.get("llsid");
            }
        } catch (Exception e) {
            ALog.d("adSdk 获取快手llsid报错 ", e);
        }
        adEntity.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            public void onAdClicked() {
                rewardVideoAdListener.onAdClick(null);
                hitClick("click", false, hitID);
            }

            public void onPageDismiss() {
                RewardTipUtil.getInstance().cancel();
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                rewardVideoAdListener.onAdClose();
            }

            public void onVideoPlayError(int what, int extra) {
                ALog.d("adSdk ksreward " + getAdType() + "@" + what + "@" + extra);
            }

            public void onVideoPlayEnd() {
                rewardVideoAdListener.onVideoComplete();
                hit("video_end", false);
            }

            public void onVideoSkipToEnd(long playDuration) {
                rewardVideoAdListener.onSkipped();
                hit("skip", false);
            }

            public void onVideoPlayStart() {
                RewardTipUtil.getInstance().showDelay();
                exposureTime = System.currentTimeMillis();
                rewardVideoAdListener.onAdShowV2(null, hitID, true);
                new Handler().postDelayed(() -> AdCacheManagerV2.startExpToLoad(CacheEventType.exposure),
                        AdConfigData.getInstance().getConfig().delayLaMs);
            }

            public void onRewardVerify() {
                hitReward("reward", hitID);
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
            }
        });
        adEntity.showRewardVideoAd(activity, null);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
