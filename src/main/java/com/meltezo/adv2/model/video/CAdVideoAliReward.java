/*
 * Wraps a rewarded video from the RewardedVideoAd SDK in the CAdVideoBase contract. loadAd
 * registers one listener whose callbacks carry the ad through its life: a successful load stores
 * the SDK object in adEntity and reports it to adCallBackBase, and exposure, click, close, video
 * end and reward are passed on to rewardVideoAdListener. The exposure callback sets hitID and
 * exposureTime, which the later click, close and reward reports reuse, so those reports assume
 * exposure came first. showAd only plays an already loaded adEntity.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adbase.uitls.StringUtils;
import com.meltezo.adv2.baidu.BaiduReportService;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.utils.RewardTipUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.elravo.api.AdError;
import com.elravo.api.RewardedVideoAd;

public class CAdVideoAliReward extends CAdVideoBase<RewardedVideoAd> {

    private String showReason = "";
    private String hitID;
    private long exposureTime;

    public CAdVideoAliReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        // The base class gets null here; the activity is kept in this class's own field because
        // loadAd needs it to request the ad.
        super(null, config, callBack);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    private Activity activity;

    @Override
    public void loadAd() {
        // The SDK reports every outcome of the request through this listener, so this class keeps
        // no load state beyond adEntity.
        RewardedVideoAd.AdListener adListener = new RewardedVideoAd.AdListener() {

            @Override
            public void onAdLoaded(RewardedVideoAd rewardVideoAd) {
                hit("req_success_sdk", false);
                ALog.d("adSdk ali " + config.getAdType() + "加载成功");
                // adEntity is set before onAdLoad so that a caller who shows the ad straight from
                // that callback finds it in place.
                adEntity = rewardVideoAd;
                adCallBackBase.onAdLoad(CAdVideoAliReward.this);
            }

            @Override
            public void onAdError(AdError adError) {
                adCallBackBase.onAdFail("adSdk ali " + config.getAdType() + "@code" + adError.getErrorCode() + "@msg" + adError.getErrorMessage());
                ALog.d("adSdk ali onAdError " + config.getAdType() + "@code" + adError.getErrorCode() + "@msg" + adError.getErrorMessage());
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardVideoAd) {
                RewardTipUtil.getInstance().show();
                //优先取用阿里自己的sessionId
                hitID = rewardVideoAd.getSessionId();
                if (StringUtils.isEmpty(hitID)) {
                    // Fallback ID has the form "<current millis>-<posId>", so it stays distinct
                    // for each exposure of the same slot.
                    hitID = System.currentTimeMillis() + "-" + config.getPosId();
                }
                // Close reports the watch time as the time since this moment.
                exposureTime = System.currentTimeMillis();
                ALog.d("adSdk ali **** 视频曝光: " + config.getAdType() + " reqid:" + hitID);
                rewardVideoAdListener.onAdShowV2(showReason, hitID, true);
                // new Handler() binds to the looper of the thread running this callback; after
                // delayLaMs milliseconds the cache manager is told an exposure happened so it can
                // start loading the next ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onAdClosed(RewardedVideoAd rewardVideoAd) {
                RewardTipUtil.getInstance().cancel();
                // Duration and hitID both come from onAdShown.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onAdClicked(RewardedVideoAd rewardVideoAd) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
                // The flag is set only after the click has been reported.
                isClick = true;
            }

            @Override
            public void onVideoStart(RewardedVideoAd rewardVideoAd) {
                ALog.d("adSdk ali onVideoStart");
            }

            @Override
            public void onVideoEnd(RewardedVideoAd rewardVideoAd) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onRewarded(RewardedVideoAd rewardVideoAd) {
                // The 0 and empty string are passed as they stand; hitID links the reward to the
                // exposure that earned it.
                hitTTReward("reward", hitID, 0, "");
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }
            }
        };
        // The static call starts the request and returns; the result arrives later through
        // adListener.
        RewardedVideoAd.getAd(activity, config.getPosId(), adListener);
    }

    @Override
    public void showAd(Fragment fragment) {
        // A missing or detached fragment makes the call return quietly, with no failure callback.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }


    @Override
    public void showAd(Activity activity) {
        ALog.d("adSdk 开始播放阿里广告 ");
        // The activity parameter is not used; the SDK object plays itself. Any exception, a null
        // adEntity included, is only logged.
        try {
            adEntity.show();
        } catch (Exception e) {
            ALog.d("adSdk 播放阿里广告错误 " + e.getMessage());
        }
        // The exposure report runs even when show() threw.
        BaiduReportService.getInstance().addExposeToBaidu(5, this);
    }

    @Override
    public void showAd(Activity activity, AdCallBack back) {
        // The only show path that reports failure to the caller when no ad has been loaded.
        if (adEntity != null) {
            showAd(activity);
        } else {
            back.onAdFail("广告已经移除");
        }
    }

    /**
     * The value is passed to onAdShowV2 at exposure, so it has to be set before showAd.
     */
    public void setShowReason(String showReason) {
        this.showReason = showReason;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

}
