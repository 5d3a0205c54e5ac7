/*
 * Shared base for the platform ad wrappers. It holds the loaded platform object (adEntity) and the
 * request config, and supplies no-op render and lifecycle methods that subclasses override for
 * their format. Subclasses route platform SDK callbacks into eventListener. For click, show, skip
 * and close, it first reports to MidHitService with the time elapsed since loadTime, then forwards
 * to the listener the caller registered. hitShow and hit only clear shared first-exposure flags.
 */
package com.meltezo.adv2.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.utils.AdTypeGroupUtil;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdEventListener;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

@SuppressWarnings("WeakerAccess")
public abstract class CAdBase<T> implements CAdData<T> {
    /**
     * Null until a subclass's load callback stores the platform ad, so render methods must check
     * it.
     */
    protected T adEntity;
    protected BaseAdRequestConfig config;
    protected DislikeListener dislikeListener;
    /**
     * Set by the field initializer when the wrapper is constructed, before the constructor body
     * runs.
     */
    private final long createTime = System.currentTimeMillis();
    private boolean isCache;
    /**
     * Zero until setLoadTime is called. Elapsed times are computed as now minus loadTime, so
     * without a call the reported duration equals the current epoch milliseconds.
     */
    private long loadTime;
    protected boolean isClick;

    public CAdBase(T adEntity, BaseAdRequestConfig config) {
        this.adEntity = adEntity;
        this.config = config;
    }

    /**
     * One listener per wrapper. It reads the outer config, loadTime and getAdType() at event time,
     * not when it is created.
     */
    protected final AdEventListenerBase eventListener = new AdEventListenerBase();

    /**
     * The render hooks do nothing here; each subclass overrides only the one that fits its format
     * (template or full screen).
     */
    @Override
    public void renderDraw(ViewGroup container) {

    }

    @Override
    public void renderTemplate(ViewGroup container) {
    }

    @Override
    public void renderScreen(Activity activity) {

    }

    @Override
    public void setAdEventListener(AdEventListener adEventListener) {
        // Replaces any earlier listener. Null is allowed, because every forward checks for it.
        eventListener.setInnerAdEventListener(adEventListener);
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }

    @Override
    public void destroy() {

    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    @Override
    public void resume() {

    }

    @Override
    public String getImageUrl() {
        return null;
    }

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
     * Clears AdSdkV2.isFirstExposure_video and stores false under "isTtMDefault" in RAMModels. The
     * arguments do not affect what is stored.
     */
    protected void hitShow(String ver, String reqId) {
        AdSdkV2.isFirstExposure_video = false;
        RAMModels.getInstance().putValue("isTtMDefault",false);
    }

    /**
     * The only effect is clearing AdSdkV2.isFirstExposure_image when action is "exposure"; any
     * other action changes nothing.
     */
    protected void hit(String action, boolean isFull) {
        int adType = config.getAdType();
        if ("exposure".equals(action)) {
            AdSdkV2.isFirstExposure_image = false;
        }
    }

    protected void hit(String action) {

    }


    /**
     * Chooses the AdData action from the ad type group and from where the ad came from. For
     * example, group 2 served from cache sends "image_exposure_ad_from_cache", while group 3 fresh
     * from the SDK sends "insert_exposure_ad_from_SDK". Groups other than 1, 2 and 3 send nothing.
     */
    private void hitExposureFromCacheOrSDK() {
        int adTypeGroup = AdTypeGroupUtil.getAdTypeGroup(config.getAdType());
        if (isCache()) {
            if (adTypeGroup == 1) {
                HitProperty.hit("AdData")
                        .put("ad_action", "banner_exposure_ad_from_cache")
                        .send();
            } else if (adTypeGroup == 2) {
                HitProperty.hit("AdData")
                        .put("ad_action", "image_exposure_ad_from_cache")
                        .send();
            } else if (adTypeGroup == 3) {
                HitProperty.hit("AdData")
                        .put("ad_action", "insert_exposure_ad_from_cache")
                        .send();
            }
        } else {
            if (adTypeGroup == 1) {
                HitProperty.hit("AdData")
                        .put("ad_action", "banner_exposure_ad_from_SDK")
                        .send();
            } else if (adTypeGroup == 2) {
                HitProperty.hit("AdData")
                        .put("ad_action", "image_exposure_ad_from_SDK")
                        .send();
            } else if (adTypeGroup == 3) {
                HitProperty.hit("AdData")
                        .put("ad_action", "insert_exposure_ad_from_SDK")
                        .send();
            }
        }
    }


    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }


    /**
     * Non-static inner class, so it shares the outer wrapper's config, loadTime and cache state.
     */
    public class AdEventListenerBase implements AdEventListener {
        private AdEventListener innerAdEventListener;

        public void setInnerAdEventListener(AdEventListener innerAdEventListener) {
            this.innerAdEventListener = innerAdEventListener;
        }

        /**
         * Reports the click before forwarding, so the report is sent even when no listener is
         * registered.
         */
        @Override
        public void onAdClick(View view) {
            MidHitService.v2HitAdClick(
                    config, getAdType(),
                    System.currentTimeMillis() - loadTime,
                    null);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdClick(view);
            }
        }

        /**
         * Clears the first-image-exposure flag, as hit("exposure") does, then reports with the bid
         * adm or "default" as extra.
         */
        @Override
        public void onAdShow() {
            AdSdkV2.isFirstExposure_image = false;
            String extra = "";
            if (config.getBidAdm() != null) {
                extra = config.getBidAdm();
            } else {
                extra = "default";
            }
            // The request id is the current millis concatenated with the position id string; for
            // example, 5000 and "p1" give "5000p1".
            String reqId = System.currentTimeMillis() + config.getPosId();
            MidHitService.v2HitExposure(
                    config, getAdType(),
                    System.currentTimeMillis() - loadTime,
                    isCache(), extra,reqId,false);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdShow();
            }
        }

        /**
         * Reports the skip with elapsed time, then forwards.
         */
        @Override
        public void onAdSkip() {
            MidHitService.v2HitAdSkip(config, getAdType(),
                    System.currentTimeMillis() - loadTime);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdSkip();
            }
        }

        /**
         * timeOver and onRenderFail only forward; nothing is reported to MidHitService for them.
         */
        @Override
        public void timeOver() {
            if (innerAdEventListener != null) {
                innerAdEventListener.timeOver();
            }
        }

        @Override
        public void onRenderFail() {
            if (innerAdEventListener != null) {
                innerAdEventListener.onRenderFail();
            }
        }

        /**
         * Reports the close with elapsed time, then forwards.
         */
        @Override
        public void onAdClose() {
            MidHitService.v2HitAdClose(config, getAdType(),
                    System.currentTimeMillis() - loadTime);
            if (innerAdEventListener != null) {
                innerAdEventListener.onAdClose();
            }
        }

    }

}
