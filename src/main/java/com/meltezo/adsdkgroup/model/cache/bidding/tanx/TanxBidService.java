/*
 * Loads reward-video ads for ad type 1500 positions through CAdVideoTanxReward and, when the ad is
 * an ITanxRewardExpressAd, turns its bidding price into the shared config's ecpm.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.tanx;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adsdkgroup.model.video.CAdVideoTanxReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class TanxBidService {

    /**
     * Builds a config on page tanxBidding with posId and adId from obj and both ad type and bid
     * adm fixed to 1500; the load result reaches the caller through videoDataAdCallback.
     */
    public static void sendVideoReward(BidConfigObj obj, long startTime, AdCallBack<CAdVideoData> videoDataAdCallback) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdPage("tanxBidding")
                .build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(obj.getPosId());
        config.setAdid(obj.getAdId());
        config.setAdType(1500);
        config.setBidAdm("1500");


        CAdVideoTanxReward videoReward = new CAdVideoTanxReward(config, videoDataAdCallback);
        videoReward.loadAd();
    }

    public static void setRealPrice(CAdVideoData cAdVideoData) {

        if (!(cAdVideoData.getAdEntity() instanceof ITanxRewardExpressAd)) {
            return;
        }

        ITanxRewardExpressAd iTanxRewardExpressAd = (ITanxRewardExpressAd) cAdVideoData.getAdEntity();
        TanxBiddingInfo tanxBiddingInfo=iTanxRewardExpressAd.getBiddingInfo();
        // Missing bidding info counts as price 0, so unlike a failed type check, the config ecpm
        // is then overwritten with 0.0.
        long adValueInt=(tanxBiddingInfo==null)?0:tanxBiddingInfo.getAdPrice();
        // Dividing by 100.0 keeps the fraction: an adPrice of 1234 becomes 12.34, where integer
        // division would give 12.
        double adpriceDouble = adValueInt/100.0;
        cAdVideoData.getConfig().setEcpm(adpriceDouble);
        // The log and hit show the raw long price, not the divided value.
        ALog.d("showSetRealPrice tanx", "price:" + adValueInt + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice")
                .put("extend1", "tanx price:" + adValueInt + " |price:" + cAdVideoData.getConfig().getCoefEcpm());

    }


}
