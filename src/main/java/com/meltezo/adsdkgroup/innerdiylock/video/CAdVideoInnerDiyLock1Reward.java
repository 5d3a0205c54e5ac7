/*
 * Wraps a reward video from InnerDiyLock1SDK as a CAdVideoBase ad. loadAd requests the ad, keeps
 * it in adEntity, and rewrites the request config with the served ad's position, id and type
 * before handing this wrapper to the constructor's callback; load errors go to onAdFail instead.
 * Every showAd variant ends in showAd(Activity, AdCallBack), which attaches an interaction
 * listener and then shows the video. That listener records exposure, close, completion, reward and
 * skip hits and forwards each to rewardVideoAdListener; hitID and exposureTime are reset on each
 * show so that show's hits share one id and one start time.
 */
package com.meltezo.adsdkgroup.innerdiylock.video;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.innerdiylock.InnerDiyLock1SDK;
import com.meltezo.adsdkgroup.innerdiylock.InnerLockRewardVideoAd;
import com.meltezo.adsdkgroup.innerdiylock.listener.RewardVideoAdListener;
import com.meltezo.adsdkgroup.model.video.CAdVideoBase;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * 自渲染 激励视频广告
 */

public class CAdVideoInnerDiyLock1Reward extends CAdVideoBase<InnerLockRewardVideoAd> {

    private final AdCallBack adCallBack;
    /**
     * Start time of the current show; the close and completion hits subtract it from the clock to
     * get watch time in milliseconds.
     */
    private Long exposureTime = System.currentTimeMillis();
    /**
     * Id shared by the exposure, close and completion hits of one show, built as current
     * milliseconds followed by the posId, so 1000 with posId 55 gives "100055".
     */
    private String hitID;

    public CAdVideoInnerDiyLock1Reward(BaseAdRequestConfig config, AdCallBack adCallBack) {
        super(null, config);
        this.adCallBack = adCallBack;
    }

    @Override
    public void loadAd() {
        InnerDiyLock1SDK.loadRewardVideoAd(config, new RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adCallBack != null) {
                    // The type is read before any load rewrites it, and code and message are
                    // joined with no separator, so type 5, code 40001 and message "x" give "adSdk
                    // 5@msg40001x".
                    adCallBack.onAdFail("adSdk " + config.getAdType() + "@msg" + code + message);
                }
                ALog.d("" + "adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + code + message);
            }

            @Override
            public void onRewardVideoAdLoad(InnerLockRewardVideoAd ad) {
                CAdVideoInnerDiyLock1Reward.this.hit("req_success_sdk", false);
                adEntity = ad;
                // The served ad's ids overwrite the request config, so the hitID built in showAd
                // and later hits carry them; the type is forced to 1301 to match getAdType.
                config.setPosId(String.valueOf(ad.getLockAreaAd().posId)); //posId
                config.setAdid((int)ad.getLockAreaAd().adId);
                config.setAdType(1301);
                config.setBidAdm("1301");
                if (adCallBack != null) {
                    // The callback receives this wrapper, not the raw ad, and the caller shows it
                    // through showAd.
                    adCallBack.onAdLoad(CAdVideoInnerDiyLock1Reward.this);
                }
            }
        });
    }

    @Override
    public void showAd(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            // A null fragment, or one with no activity, makes this a silent no-op with no
            // callback.
            showAd(fragment.getActivity());
        }
    }

    @Override
    public void showAd(Activity activity) {
       // No callback is passed, so a missing ad is only logged here.
       showAd(activity,null);
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // adEntity is null until onRewardVideoAdLoad sets it, so showing before a successful load
        // takes the failure branch; the parameter adCallBack shadows the field, and only the
        // parameter receives that failure.
        if (adEntity != null) {
            hitID = System.currentTimeMillis() + config.getPosId();
            exposureTime = System.currentTimeMillis();
            adEntity.setRewardAdInteractionListener(new RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        CAdVideoInnerDiyLock1Reward.this.hitShow("exposure", hitID,true);
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onAdShow();
                        }
                    }


                    @Override
                    public void onAdClose() {
                        // Duration example: exposure at 1000 and close at 31000 give 30000 ms.
                        CAdVideoInnerDiyLock1Reward.this.hitVideoClose("close", false, System.currentTimeMillis() - exposureTime,hitID);
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onVideoComplete() {
                        CAdVideoInnerDiyLock1Reward.this.hitVideoClose("video_end", false, System.currentTimeMillis() - exposureTime,hitID);
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // The hit and onReward(null) fire whatever isRewardValid says; reward type
                        // and extra info are not passed on.
                        CAdVideoInnerDiyLock1Reward.this.hitReward("reward","");
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onReward(null);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        CAdVideoInnerDiyLock1Reward.this.hit("skip", false);
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onSkipped();
                        }
                    }

                 @Override
                 public void onAdVideoBarClick() {

                 }
             }).showRewardVideoAd(activity);
        } else {
            ALog.e("adSdk", "CAdVideoInnerDiyLock1Reward adEntity is not InnerLockRewardVideoAd");
            if(adCallBack != null){
                adCallBack.onAdFail("广告已经移除");
            }
        }
    }

    @Override
    public int getAdType() {
        // Same value that onRewardVideoAdLoad writes into the config.
        return 1301;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

}
