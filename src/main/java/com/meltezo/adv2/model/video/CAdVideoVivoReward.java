/*
 * Loads and shows a vivo reward video using the Activity given at construction. loadAd builds the
 * SDK ad with two listeners; onAdReady stores it in adEntity and reports the load. Each showing
 * makes a new hitID from the current time and position ID, records exposureTime, shows a reward
 * tip and schedules the cache manager to load again after a configured delay. vivoCloseFlag
 * decides where a close is reported: at 1 it comes from the SDK's onAdClose, otherwise from video
 * completion. Durations in close hits are measured from exposureTime.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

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
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class CAdVideoVivoReward extends CAdVideoBase<UnifiedVivoRewardVideoAd> {

    /**
     * Used only to construct the SDK ad in loadAd; showAd uses the activity passed to it.
     */
    private Activity activity;
    /**
     * Assigned in loadAd before loading starts, while adEntity gets the same object only in
     * onAdReady; showAd checks this field, not adEntity.
     */
    private UnifiedVivoRewardVideoAd vivoVideoAd;
    /**
     * Millisecond timestamp taken in onAdShow; close and completion hits send the time elapsed
     * since then.
     */
    private long exposureTime;
    private String hitID;
    /**
     * Sent as the first argument of onAdShowV2 on each showing.
     */
    private String showReason="vivo reward";

    public CAdVideoVivoReward(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        super(null, config, callBack);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void loadAd() {
        MediaListener videoListener = new MediaListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                // A playback error is reported through the load-failure callback.
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@" + "msg: videoError !!!" + vivoAdError.getMsg());
            }

            @Override
            public void onVideoCompletion() {
                // For example, with exposure at 1000 ms and completion at 31000 ms, the hit
                // carries 30000.
                hitVideoClose("vivo_complete", false, System.currentTimeMillis() - exposureTime, hitID);
                ALog.d("adSdk **** vivo onVideoClose: " + config.getAdType());
                // When the flag is not 1, completion counts as the close; onAdClose then sends
                // only its own hit. So each flag value has exactly one path that calls onAdClose.
                if (AdConfigData.getInstance().getConfig().vivoCloseFlag != 1) {
                    RewardTipUtil.getInstance().cancel();
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    ALog.d("adSdk **** vivo onVideoClose: " + config.getAdType());
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClose();
                    }
                }

            }

            @Override
            public void onVideoCached() {

            }
        };
        UnifiedVivoRewardVideoAdListener listener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                hit("req_success_sdk", false);
                // adEntity is filled only once the SDK reports the ad ready.
                adEntity = vivoVideoAd;
                adCallBackBase.onAdLoad(CAdVideoVivoReward.this);
            }

            @Override
            public void onAdClose() {
                hitVideoClose("vivo_complete_close", false, System.currentTimeMillis() - exposureTime, hitID);
                if (AdConfigData.getInstance().getConfig().vivoCloseFlag==1){
                    RewardTipUtil.getInstance().cancel();
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    ALog.d("adSdk **** vivo onVideoClose: " + config.getAdType());
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClose();
                    }
                }

            }

            @Override
            public void onAdShow() {
                RewardTipUtil.getInstance().show();
                // A long is joined to a String here, so time 1000 and position "p1" give "1000p1".
                hitID = System.currentTimeMillis() + config.getPosId();
                exposureTime = System.currentTimeMillis();
                ALog.d("adSdk **** vivo 曝光: " + config.getAdType());
                rewardVideoAdListener.onAdShowV2(showReason,hitID, true);
                // The no-argument Handler binds to the calling thread's looper; after delayLaMs
                // milliseconds the cache manager is asked to load again, tagged as an exposure
                // event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                    }
                }, AdConfigData.getInstance().getConfig().delayLaMs);
            }

            @Override
            public void onAdClick() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
                // Records the click in the inherited flag after the click hit is sent.
                isClick = true;
            }

            @Override
            public void onRewardVerify() {
                hitReward("reward", hitID);
                ALog.d("adSdk **** vivo onVideoClose: " + config.getAdType());
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                }

            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "@" + "msg:vivo onNetError loadRewardVideoAd fail !!!" + vivoAdError.getMsg());
            }
        };
        String unifiedVideoAdId = config.getPosId();
        // The position ID is used as the vivo ad unit ID; no other parameters are set.
        AdParams adParams = new AdParams.Builder(unifiedVideoAdId)
                .build();
        vivoVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, listener);
        vivoVideoAd.setMediaListener(videoListener);
        // 加载广告
        vivoVideoAd.loadAd();
    }

    @Override
    public void showAd(Fragment fragment) {
        if (null == fragment || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        if (vivoVideoAd != null) {
            vivoVideoAd.showAd(activity);
            // Each show that reaches the SDK also sends an exposure report for this object.
            BaiduReportService.getInstance().addExposeToBaidu(5, this);
        }
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
