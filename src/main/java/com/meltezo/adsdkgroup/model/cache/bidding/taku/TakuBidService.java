/*
 * Loads reward-video ads for ad type 1400 positions through CAdVideoTakuReward and, when the ad is
 * an ATRewardVideoAd, copies the top ad's ecpm from the AnyThink checkAdStatus result into the
 * shared config.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.taku;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adsdkgroup.model.video.CAdVideoTakuReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class TakuBidService {

    /**
     * Builds a config on page takuBidding with posId and adId from obj and both ad type and bid
     * adm fixed to 1400, then starts the load; results reach the caller through
     * videoDataAdCallback.
     */
    public static void sendVideoReward(BidConfigObj obj, long startTime, AdCallBack<CAdVideoData> videoDataAdCallback) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdPage("takuBidding")
                .build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(obj.getPosId());
        config.setAdid(obj.getAdId());
        config.setAdType(1400);
        config.setBidAdm("1400");

        CAdVideoTakuReward videoReward = new CAdVideoTakuReward(config, videoDataAdCallback);
        videoReward.loadAd();
    }

    public static void setRealPrice(CAdVideoData cAdVideoData) {

        // Each guard returns without touching the config, so an entity of another type, a null
        // status or a null top ad info keeps the previous ecpm.
        if (!(cAdVideoData.getAdEntity() instanceof ATRewardVideoAd)) {
            return;
        }

        ATAdStatusInfo atAdStatusInfo = ((ATRewardVideoAd) cAdVideoData.getAdEntity()).checkAdStatus();
        if (atAdStatusInfo == null) {
            return;
        }


        ATAdInfo adInfo = atAdStatusInfo.getATTopAdInfo();
        if (adInfo == null) {
            return;
        }

        // The SDK ecpm is stored without scaling after DoubleUtil.getDoubleByFour; only the logged
        // value is multiplied by 100, so 12.34 is stored and 1234.0 is logged.
        double dDouble = DoubleUtil.getDoubleByFour(adInfo.getEcpm());
        double adpriceDouble = 100 * dDouble;
        cAdVideoData.getConfig().setEcpm(dDouble);
        ALog.d("showSetRealPrice taku", "price:" + adpriceDouble + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice")
                .put("extend1", "taku price:" + adpriceDouble + " |price:" + cAdVideoData.getConfig().getCoefEcpm());

    }


}
