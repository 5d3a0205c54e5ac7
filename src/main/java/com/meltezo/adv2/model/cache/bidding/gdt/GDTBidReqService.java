/*
 * Builds GDT bidding requests for rewarded and full-screen video from a bid config, and starts
 * loading right away. Each method fills a fresh BaseAdRequestConfig with the ad page "gdbidding",
 * a new AdExt, and the position and ad ids. It also writes the bid config's ad type, as a decimal
 * string, into the bid adm field. It then passes the config, the caller's Activity and the
 * callback to a video ad object and calls loadAd.
 */
package com.meltezo.adv2.model.cache.bidding.gdt;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoGdtReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class GDTBidReqService {

    public static void sendVideoReard(BidConfigObj bidConfigObj, long startReqTime, AdCallBack adCallBack, Activity activity) {
        final BaseAdRequestConfig.Builder builder = new BaseAdRequestConfig.Builder();
        BaseAdRequestConfig baseAdRequestConfig = builder.setAdPage("gdbidding").build();
        baseAdRequestConfig.setAdExt(new AdEntity.AdExt());
        baseAdRequestConfig.setPosId(bidConfigObj.getPosId());
        baseAdRequestConfig.setAdid(bidConfigObj.getAdId());
        // The ad type is fixed at 1008 here, while the bid config's own type still goes into the
        // bid adm string.
        baseAdRequestConfig.setAdType(1008);
        baseAdRequestConfig.setBidAdm(bidConfigObj.getAdType() + "");
        CAdVideoGdtReward cAdDataGDTReward = new CAdVideoGdtReward(activity, baseAdRequestConfig, adCallBack);
        cAdDataGDTReward.loadAd();
    }

    public static void sendFullVideoReard(BidConfigObj bidConfigObj, long startReqTime, AdCallBack adCallBack,boolean show,Activity activity) {
        final BaseAdRequestConfig.Builder builder = new BaseAdRequestConfig.Builder();
        BaseAdRequestConfig baseAdRequestConfig = builder.setAdPage("gdbidding").build();
        baseAdRequestConfig.setAdExt(new AdEntity.AdExt());
        baseAdRequestConfig.setPosId(bidConfigObj.getPosId());
        baseAdRequestConfig.setAdid(bidConfigObj.getAdId());
        baseAdRequestConfig.setAdType(bidConfigObj.getAdType());
        baseAdRequestConfig.setBidAdm(bidConfigObj.getAdType()+"");
        // The show flag is passed through to the full-screen ad object, along with the bid
        // config's ad type.
        CAdDataGDTFullScreenVideoInteraction cAdDataGDTReward = new CAdDataGDTFullScreenVideoInteraction(activity, baseAdRequestConfig,show, adCallBack);
        cAdDataGDTReward.loadAd();
    }
}
