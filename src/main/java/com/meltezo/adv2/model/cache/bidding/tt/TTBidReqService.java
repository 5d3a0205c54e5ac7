/*
 * Builds bidding load requests for the two TT video formats: reward video with ad type 1015 and
 * full-screen video with ad type 1083. Each method copies posId and adId from the BidConfigObj,
 * tags the page as "ttbidding" and hands the config, activity and callback to its loader, which
 * then loads.
 */
package com.meltezo.adv2.model.cache.bidding.tt;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoTTReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class TTBidReqService {

    public static void sendVideoReard(BidConfigObj option, long timeLen, AdCallBack adCallBack, Activity activity){

        BaseAdRequestConfig  cfg = new BaseAdRequestConfig.Builder().setAdPage("ttbidding").build();
        cfg.setAdExt(new AdEntity.AdExt());
        cfg.setPosId(option.getPosId());
        cfg.setAdid(option.getAdId());
        cfg.setAdType(1015);
        cfg.setBidAdm("1015");

        CAdVideoTTReward cAdVideoTTReward = new CAdVideoTTReward(activity, cfg , adCallBack);
        cAdVideoTTReward.loadAd();

    }

    /**
     * The cache flag goes to CAdDataTTFullScreenVideoInteraction unchanged. Neither method here
     * sets the bid flag that the Sigmob request sets.
     */
    public static void sendFullVideoReard(BidConfigObj option, long timeLen, AdCallBack adCallBack,  boolean cache, Activity activity) {

        BaseAdRequestConfig   cfg = new BaseAdRequestConfig.Builder().setAdPage("ttbidding").build();
        cfg.setAdExt(new AdEntity.AdExt());
        cfg.setPosId(option.getPosId());
        cfg.setAdid(option.getAdId());
        cfg.setAdType(1083);
        cfg.setBidAdm("1083");

        CAdDataTTFullScreenVideoInteraction cAdDataTTFullScreenVideoInteraction = new CAdDataTTFullScreenVideoInteraction(activity, cfg, cache , adCallBack );
        cAdDataTTFullScreenVideoInteraction.loadAd();

    }

}
