/*
 * Holds the shared state and listener plumbing for video ad objects. Subclasses fill adEntity,
 * drive the loading SDK and feed its callbacks into rewardVideoAdListener. That wrapper reports
 * show, click, reward and close events through PickAdManager or MidHitService, timing each one
 * from loadTime. It then forwards the event to the caller listener set by setRewardAdListener.
 * Most hit methods and both showAd variants are empty here, so their behavior comes from subclass
 * overrides, and isAdEntityValid answers true unless a subclass checks the real ad object.
 * setLoadTime should be called before the ad is shown, or the elapsed times are measured from
 * zero.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.meltezo.base.sdk.log.AdSession;

abstract public class CAdVideoBase<T> implements CAdVideoData<T> {
    /**
     * Both subclasses pass null here and assign the loaded SDK object only after their load step
     * succeeds.
     */
    protected T adEntity;
    protected final BaseAdRequestConfig config;
    protected final AdCallBack<CAdVideoData> adCallBackBase;
    protected AdSession adSessionInner;
    /**
     * This is an inner-class instance, so it reads this object's config, loadTime and getAdType.
     * There is one wrapper per ad object, which also ties its hasReward flag to that single ad.
     */
    protected final CAdVideoBase.RewardVideoAdListenerBase rewardVideoAdListener = new CAdVideoBase.RewardVideoAdListenerBase();
    /**
     * Stamped once when the object is constructed and never changed afterwards.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Baseline for every elapsed time the wrapper reports. It stays 0 until setLoadTime is called,
     * and in that case each reported duration equals the current epoch milliseconds.
     */
    private long loadTime;
    private boolean isCache;

    public CAdVideoBase(T adEntity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBackBase) {
        this.adEntity = adEntity;
        this.config = config;
        this.adCallBackBase = adCallBackBase;
    }


    @Override
    public int getSubAdType() {
        return config.getSubAdType();
    }

    @Override
    public void setAdSession(AdSession session) {
        adSessionInner = session;
    }

    @Override
    public AdSession getAdSession() {
        return adSessionInner;
    }

    @Override
    public boolean isAdEntityValid() {
        // Default for subclasses that cannot inspect their SDK object; both subclasses override it
        // with a null-and-validity check.
        return true;
    }

    @Override
    public void setRewardAdListener(RewardVideoAdListener rewardAdListener) {
        // Only swaps the forwarding target; the wrapper itself stays the object given to the SDK
        // callbacks.
        rewardVideoAdListener.setInnerRewardVideoAdListener(rewardAdListener);
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }

    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }


    /**
     * Empty at this level; the real show logic lives in subclass overrides.
     */
    @Override
    public void showAd(Activity activity) {

    }

    public void showAd(Activity activity, AdCallBack adCallBack) {

    }

    /**
     * When id is "exposure", sets the global AdSdkV2.isFirstExposure_video flag to false. Every
     * other id does nothing here unless a subclass overrides this method.
     */
    protected void hit(String id, boolean isc) {
        if ("exposure".equals(id)) {
            AdSdkV2.isFirstExposure_video = false;
        }
    }

    public void hitVideoClose(String id, boolean isc, long showTime, String adInfo) {

    }

    protected void hitClick(String id, boolean isc, String adInfo) {

    }

    protected void hitReward(String id, String reward) {

    }

    protected void gdtHitReward(String id, String reward, String adInfo) {

    }

    protected void hitTTReward(String id, String reward, Integer errorCode, String msg) {

    }

    protected void hitInfo(String id, boolean isc, String info) {

    }

    /**
     * Sends a download-related event straight to SdkHit with the package, its source, this ad's
     * placement fields from config and getAdType. Unlike the other hit methods, it needs no
     * override.
     */
    public void hitDownloadAbout(String id, boolean isc, String pkg, String who) {
        SdkHit.hit(pkg, who, id, config.getPosId(),
                config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                isc, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }


    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    public class RewardVideoAdListenerBase implements RewardVideoAdListener {

        protected RewardVideoAdListener innerRewardVideoAdListener;

        protected RewardVideoAdListenerBase() {
        }

        /**
         * Null is allowed: each callback checks for it and, when it is null, only does its own
         * reporting.
         */
        public void setInnerRewardVideoAdListener(RewardVideoAdListener innerRewardVideoAdListener) {
            this.innerRewardVideoAdListener = innerRewardVideoAdListener;
        }

        @Override
        public void onAdShow() {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onAdShow();
            }
        }

        @Override
        public void onAdShowV2(String bidAdm, String rid, boolean isReward) {
            PickAdManager.getInstance().onAdExposure(config, getAdType(),
                    System.currentTimeMillis() - loadTime, isCache(), bidAdm, rid, isReward);

            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onAdShowV2(bidAdm, rid, isReward);
            }
        }

        @Override
        public void onAdClick(AdInfoEntity adInfoEntity) {
            MidHitService.v2HitAdClick(config, getAdType(),
                    System.currentTimeMillis() - loadTime, adInfoEntity);
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onAdClick(adInfoEntity);
            }
        }

        /**
         * Set by onReward and read by onAdClose. It is never cleared, so once any reward has fired
         * it stays true for this ad object.
         */
        private boolean hasReward = false;

        @Override
        public void onReward(AdInfoEntity adInfoEntity) {
            hasReward = true;
            MidHitService.v2HitAdReward(config, getAdType(),
                    System.currentTimeMillis() - loadTime, adInfoEntity);
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onReward(adInfoEntity);
            }
        }

        /**
         * The order of events decides the report: a reward that arrived before close makes this
         * count as a close, otherwise the same close counts as a skip. Subclasses therefore have
         * to deliver onReward before onAdClose.
         */
        @Override
        public void onAdClose() {
            if (hasReward) {
                MidHitService.v2HitAdClose(config, getAdType(),
                        System.currentTimeMillis() - loadTime);
            } else {
                MidHitService.v2HitAdSkip(config, getAdType(),
                        System.currentTimeMillis() - loadTime);
            }
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onAdClose();
            }
        }

        /**
         * This callback and the ones below only forward; no reporting happens for completion, skip
         * or download events.
         */
        @Override
        public void onVideoComplete() {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onVideoComplete();
            }
        }

        @Override
        public void onSkipped() {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onSkipped();
            }
        }

        @Override
        public void onDownloadStart() {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onDownloadStart();
            }
        }

        @Override
        public void onDownloadFinished() {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onDownloadFinished();
            }
        }

        @Override
        public void onDownloadNotInstall(ApkEntity apkEntity) {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onDownloadNotInstall(apkEntity);
            }
        }

        @Override
        public void onInstalled(ApkEntity apkEntity) {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onInstalled(apkEntity);
            }
        }

        @Override
        public void onDownLoading(long current, long total) {
            if (this.innerRewardVideoAdListener != null) {
                this.innerRewardVideoAdListener.onDownLoading(current, total);
            }
        }

    }

    @Override
    public String getTitle() {
        return "";
    }

    protected boolean isClick, isDownloadFinish, isStartDownLoad, isInstallFinish;

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Null until setBiddingFlag is called, and stored exactly as given.
     */
    private Integer biddingFlag;

    @Override
    public Integer getBiddingFlag() {
        return biddingFlag;
    }

    @Override
    public void setBiddingFlag(Integer biddingFlag) {
        this.biddingFlag = biddingFlag;
    }
}
