/*
 * Adapts the lock-area reward video to CAdVideoBase. loadAd fetches an ad through
 * InnerDiyLock1SDK, stores it as adEntity and rewrites the request config with the ad's ids.
 * showAd then attaches an interaction listener, which reports each player event as a hit and
 * forwards it to rewardVideoAdListener, and launches the player. showAd must follow a successful
 * load, because an unset adEntity only produces a failure callback.
 */
package com.meltezo.adv2.innerdiylock.video;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.innerdiylock.InnerDiyLock1SDK;
import com.meltezo.adv2.innerdiylock.InnerLockRewardVideoAd;
import com.meltezo.adv2.innerdiylock.listener.RewardVideoAdListener;
import com.meltezo.adv2.model.video.CAdVideoBase;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class CAdVideoInnerDiyLock1Reward extends CAdVideoBase<InnerLockRewardVideoAd> {

    private String hitID;
    /**
     * Reset at each show, so close and completion durations are measured from the latest showAd
     * call.
     */
    private Long exposureTime = System.currentTimeMillis();

    public CAdVideoInnerDiyLock1Reward(BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdVideoData> adCallBack) {
        super(null, baseAdRequestConfig, adCallBack);
    }

    /**
     * Needs an attached activity; a detached fragment is ignored without any callback.
     */
    @Override
    public void showAd(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        if (adEntity != null) {
            // A long plus a String concatenates digits; for example, millis 1000 with posId 42
            // gives hitID 100042.
            hitID = System.currentTimeMillis() + config.getPosId();
            exposureTime = System.currentTimeMillis();

            adEntity.setRewardAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    rewardVideoAdListener.onAdShowV2(null, hitID, true);
                }

                @Override
                public void onVideoError() {

                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    // Duration example: shown at 5000 ms and closed at 12000 ms, the hit reports
                    // 7000.
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    rewardVideoAdListener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                    hitVideoClose("video_end", false, System.currentTimeMillis() - exposureTime, hitID);
                    rewardVideoAdListener.onVideoComplete();
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    hitReward("reward", "");
                    rewardVideoAdListener.onReward(null);
                }

                @Override
                public void onSkippedVideo() {
                    hit("skip", false);
                    rewardVideoAdListener.onSkipped();
                }
            }).showRewardVideoAd(activity);
        } else {
            ALog.e("adSdk", "CAdVideoInnerDiyLock1Reward adEntity is not InnerLockRewardVideoAd");
            if (adCallBack != null) {
                adCallBack.onAdFail("广告已经移除");
            }
        }
    }


    @Override
    public void loadAd() {
        // Built the same way as hitID before the ad is known; posId is then replaced by the ad's
        // own posId once it loads.
        config.setHid(System.currentTimeMillis() + config.getPosId());

        InnerDiyLock1SDK.loadRewardVideoAd(config, new RewardVideoAdListener() {

            @Override
            public void onRewardVideoAdLoad(final InnerLockRewardVideoAd ad) {
                hit("req_success_sdk", false);
                adEntity = ad;
                // Overwrites the caller's ids with those of the served ad. The cast narrows adId
                // to int, and the ad type becomes 1301 to match getAdType.
                config.setPosId(String.valueOf(ad.getLockAreaAd().posId));
                config.setAdid((int) ad.getLockAreaAd().adId);
                config.setAdType(1301);
                config.setBidAdm("1301");
                adCallBackBase.onAdLoad(CAdVideoInnerDiyLock1Reward.this);
            }

            @Override
            public void onError(int i, String msg) {
                // The error code and message are joined without a separator; for example, -1 and
                // http onFailure gives -1http onFailure.
                adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + i + msg);
                ALog.d("adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + i + msg);
            }
        });
    }

    @Override
    public int getAdType() {
        return 1301;
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
