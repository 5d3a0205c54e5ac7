/*
 * Loads Tanx reward express videos for bidding with ad type 1500. After loading, setRealPrice
 * turns the ad's bidding price into the config ecpm.
 */
package com.meltezo.adv2.model.cache.bidding.tanx;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.video.CAdVideoTanxReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class TanxBidService {


    public static void sendVideoReward(BidConfigObj option, long timeLen, AdCallBack<CAdVideoData> adCallBack){
        BaseAdRequestConfig cfg = new BaseAdRequestConfig.Builder().setAdPage("tanxBidding").build();
        cfg.setAdExt(new AdEntity.AdExt());
        cfg.setPosId(option.getPosId());
        cfg.setAdid(option.getAdId());
        cfg.setAdType(1500);
        cfg.setBidAdm("1500");

        CAdVideoTanxReward cAdVideoTanxReward = new CAdVideoTanxReward(cfg , adCallBack);
        cAdVideoTanxReward.loadAd();
    }


    /**
     * Only ITanxRewardExpressAd entities are handled; any other entity leaves the config
     * unchanged.
     */
    public static void setRealPrice(CAdVideoData cAdVideoData) {
        if(cAdVideoData.getAdEntity() instanceof ITanxRewardExpressAd){
            ITanxRewardExpressAd videoAd=(ITanxRewardExpressAd) cAdVideoData.getAdEntity();
            TanxBiddingInfo biddingInfo = videoAd.getBiddingInfo();
            // Missing bidding info counts as price 0, so the stored ecpm becomes 0.0. The price is
            // divided by 100, so 1500 becomes 15.0, while the logs show the undivided 1500.
            long adPrice = biddingInfo==null?0:biddingInfo.getAdPrice();
            double sdkEcpm = adPrice/100.0;
            cAdVideoData.getConfig().setEcpm(sdkEcpm);

            ALog.d("showSetRealPrice tanx", "price:" + adPrice + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "tanx price:" + adPrice + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
        }
    }

}
