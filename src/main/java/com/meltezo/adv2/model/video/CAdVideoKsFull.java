/*
 * Loads and shows a full-screen video ad, treated as rewarded or not by the isReward flag given at
 * construction. loadAd requests ads for the numeric position id and keeps the first one returned.
 * showAd then derives a hit id, installs an interaction listener that feeds the inherited wrapper
 * listener and hit methods, and displays the ad. In rewarded mode the reward is granted when the
 * page is dismissed, followed by the close. Otherwise a close arrives without a reward, so the
 * wrapper counts it as a skip.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Map;

public class CAdVideoKsFull extends CAdVideoBase<KsFullScreenVideoAd> {
    private String hitID;
    protected boolean isReward;
    /**
     * Overwritten in showAd; until then it holds the construction time.
     */
    private Long exposureTime = System.currentTimeMillis();

    public CAdVideoKsFull(BaseAdRequestConfig config, boolean isReward, AdCallBack<CAdVideoData> adCallBackBase) {
        super(null, config, adCallBackBase);
        this.isReward = isReward;
    }


    @Override
    public boolean isAdEntityValid() {
        return adEntity != null && adEntity.isAdEnable();
    }


    @Override
    public void loadAd() {
        // Long.parseLong throws NumberFormatException on a non-numeric position id. That happens
        // before any listener is registered, so neither onAdLoad nor onAdFail is called.
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getPosId())).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                adCallBackBase.onAdFail("AdType:" + config.getAdType() + "  msg:" + msg);
                ALog.d("adSdk fullcc ksfull " + getAdType() + "@" + errorCode + "@" + msg);
                hitInfo("flIf", false, "ksfull " + getAdType() + "@" + errorCode + "@" + msg);
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                // Only the first ad is kept; a null or empty list is reported as a failure.
                if (null != adList && adList.size() > 0) {
                    adEntity = adList.get(0);
                    adCallBackBase.onAdLoad(CAdVideoKsFull.this);
                    ALog.d("adSdk fullsc " + getAdType() + " load");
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
        // Returns without notice for an unloaded or disabled ad; no callback is told.
        if (adEntity == null || !adEntity.isAdEnable()) {
            return;
        }
        // The fallback id is a long-plus-String concatenation; for example, time 5000 and position
        // id "77" give "500077".
        hitID = System.currentTimeMillis() + config.getPosId();
        try {
            // A llsid present in the media extras replaces the fallback. A non-Long value throws
            // ClassCastException, which is caught and logged, leaving the fallback id in place.
            Map<String, Object> ext = adEntity.getMediaExtraInfo();
            if (ext != null) {
                Object llsid = ext.get("llsid");
                if (llsid != null) {
                    ALog.d("adSdk ks rewardid " + llsid);
                    hitID = "" + (Long) llsid;
                }
            }
        } catch (Exception e) {
            ALog.d("adSdk 获取快手llsid报错 ", e);
        }

        exposureTime = System.currentTimeMillis();
        // Copied at show time, so this listener keeps the mode that was in effect when showAd ran.
        boolean isRd = isReward;
        adEntity.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (rewardVideoAdListener != null)
                    rewardVideoAdListener.onAdClick(null);
                hit("click", false);
            }

            @Override
            public void onPageDismiss() {
                if (rewardVideoAdListener != null) {

                    // The reward is sent before onAdClose, so the wrapper's hasReward is already
                    // true and the close is counted as a close. Without isRd, the same close is
                    // counted as a skip.
                    if (isRd) {
                        hitReward("reward", "");
                        rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                    }
                    rewardVideoAdListener.onAdClose();
                }
                // Duration runs from the exposureTime set in showAd, and it is reported even when
                // the wrapper check above fails.
                hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                ALog.d("adSdk fullcc ksfull " + getAdType() + "@" + what + "@" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
                hitVideoClose("video_end", false, System.currentTimeMillis() - exposureTime, hitID);
            }

            @Override
            public void onVideoPlayStart() {
                // Goes through the wrapper, so PickAdManager receives the exposure with the time
                // since loadTime.
                rewardVideoAdListener.onAdShowV2(null, hitID, isRd);
                if (isRd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                        }
                    }, AdConfigData.getInstance().getConfig().delayLaMs);
                } else {
                    // Non-rewarded mode calls FullScreenAdCacheManager right away instead of the
                    // delayed AdCacheManagerV2 call.
                    FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (rewardVideoAdListener != null)
                    rewardVideoAdListener.onSkipped();
                hit("skip", false);
            }
        });

        // A null activity still installs the listener but shows nothing.
        if (activity != null) {
            adEntity.showFullScreenVideoAd(activity, null);
        }


    }

    @Override
    public int getAdType() {
        return 1019;
    }


    @Override
    public int getRenderType() {
        return 1;
    }

}
