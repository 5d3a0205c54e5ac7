package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

public class CAdVideoOppoReward extends CAdVideoBase<RewardVideoAd> {
    private final Activity activity;
    private String hitID;
    private long exposureTime;

    public CAdVideoOppoReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        super(null, config, callBack);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void loadAd() {
        final RewardVideoAd ad = new RewardVideoAd(activity, config.getPosId(), new IRewardVideoAdListener() {
            public void onAdSuccess() {
                hit("req_success_sdk", false);
                adCallBackBase.onAdLoad(CAdVideoOppoReward.this);
            }

            public void onAdFailed(int code, String msg) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@msg:" + msg + " code:" + code);
            }

            public void onAdClick(long currentPosition) {
                rewardVideoAdListener.onAdClick(null);
                hitClick("click", false, hitID);
            }

            public void onVideoPlayStart() {
                RewardTipUtil.getInstance().show();
                hitID = System.currentTimeMillis() + config.getPosId();
                exposureTime = System.currentTimeMillis();
                rewardVideoAdListener.onAdShowV2("oppo reward", hitID, true);
                new Handler().postDelayed(() -> AdCacheManagerV2.startExpToLoad(CacheEventType.exposure),
                        AdConfigData.getInstance().getConfig().delayLaMs);
            }

            public void onVideoPlayComplete() {
                rewardVideoAdListener.onVideoComplete();
                hit("video_end", false);
            }

            public void onVideoPlayError(String msg) {
                ALog.d("adSdk oppo onVideoPlayError " + msg);
            }

            public void onVideoPlayClose(long currentPosition) {
                RewardTipUtil.getInstance().cancel();
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                rewardVideoAdListener.onAdClose();
            }

            public void onReward(Object... data) {
                hitReward("reward", hitID);
                rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
            }
        });
        adEntity = ad;
        ad.loadAd();
    }

    @Override
    public void showAd(Fragment fragment) {
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        if (adEntity != null && adEntity.isReady()) adEntity.showAd();
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
