/*
 * Loads Taku reward videos for bidding and copies the loaded ad's reported ecpm onto its config.
 * sendVideoReward follows the other bid request builders with ad type 1400, but it sets no bid
 * flag and needs no activity. setRealPrice reads the price from the top ad info in the ad's
 * status.
 */
package com.meltezo.adv2.model.cache.bidding.taku;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.video.CAdVideoTakuReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class TakuBidService {

    public static void sendVideoReward(BidConfigObj option, long timeLen, AdCallBack<CAdVideoData> adCallBack){
        BaseAdRequestConfig cfg = new BaseAdRequestConfig.Builder().setAdPage("takuBidding").build();
        cfg.setAdExt(new AdEntity.AdExt());
        cfg.setPosId(option.getPosId());
        cfg.setAdid(option.getAdId());
        cfg.setAdType(1400);
        cfg.setBidAdm("1400");

        CAdVideoTakuReward cAdVideoTakuReward = new CAdVideoTakuReward( cfg , adCallBack);
        cAdVideoTakuReward.loadAd();
    }



    /**
     * Does nothing unless the entity is an ATRewardVideoAd and both the status and its top ad info
     * are non-null.
     */
    public static void setRealPrice(CAdVideoData cAdVideoData) {
        if(cAdVideoData.getAdEntity() instanceof ATRewardVideoAd){
            ATRewardVideoAd videoAd = (ATRewardVideoAd) cAdVideoData.getAdEntity();
            ATAdStatusInfo ts=videoAd.checkAdStatus();

            if(ts==null) return;

            ATAdInfo ad= ts.getATTopAdInfo();

            if(ad==null) return;

            // Unlike the Sigmob, Tanx and TT readers, this value is not divided by 100. A reported
            // ecpm of 8.5 is stored as 8.5 and logged as 850.0.
            double ecpmDouble = ad.getEcpm();

             double sdkEcpm = DoubleUtil.getDoubleByFour(ecpmDouble );

            cAdVideoData.getConfig().setEcpm(sdkEcpm);

            ALog.d("showSetRealPrice taku", "price:" + sdkEcpm * 100 + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "taku price:" + sdkEcpm * 100 + " |price:" + cAdVideoData.getConfig().getCoefEcpm());


        }

    }

}
