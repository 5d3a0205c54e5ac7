/*
 * Describes a loaded rewarded video ad. It loads and is shown from an Activity or a Fragment,
 * reports whether its raw entity is still valid, and carries a listener, a bidding flag, a cache
 * flag, timing and an AdSession.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.log.AdSession;

public interface CAdVideoData<T> {

    void loadAd();

    void showAd(Activity activity);

    int getRenderType();

    String getTitle();

    void showAd(Fragment fragment);

    BaseAdRequestConfig getConfig();

    /**
     * IAdCacheManager.removeInvalidData takes an entity of this type, which ties this check to
     * cache cleanup.
     */
    boolean isAdEntityValid();

    void setRewardAdListener(RewardVideoAdListener pAdListener);

    int getSubAdType();

    boolean isCache();

    /**
     * The flag is a boxed Integer, so null is a possible value, separate from any number.
     */
    void setBiddingFlag(Integer biddingFlag);

    Integer getBiddingFlag();

    void setCache(boolean isCache);

    @AdType
    int getAdType();

    T getAdEntity();

    void setLoadTime(long time);

    long getCreateTime();

    void setAdSession(AdSession adSession);

    AdSession getAdSession();
}
