/*
 * Contract for a bidding ad source. It loads a reward video for a request config, reports whether
 * a reward was verified along with the ad id, bid config, a timestamp and the activity, and
 * records the real price of a loaded ad. Load and reward results go back through AdCallBack.
 */
package com.meltezo.base.sdk.ad.inter;

import android.app.Activity;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

public interface IBiddingService {
    void loadRewardVideo(Activity activity, BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> adCallBack);
    void sendVideoReward(boolean rewardVerify, Integer adId, BidConfigObj mConfig,
                         long currentTime, Activity activity,
                         AdCallBack<CAdVideoData> adCallBack);
    void setRealPrice(CAdVideoData ad);
}
