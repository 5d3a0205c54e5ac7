/*
 * Turns a bid config into an interstitial ad object for one of four SDKs. Every method first
 * builds the request config through getAdConfig, then calls sendReqPoi with the bid config and
 * start time, and then constructs the SDK-specific ad with the caller's Activity and callback. No
 * load call is made here, so any loading is left to those constructors. Only sendBdInsert hands
 * the created object back to the caller.
 */
package com.meltezo.adv2.model.cache.bidding.insert;

import android.app.Activity;

import com.meltezo.adv2.model.CAdDataTTInteraction;
import com.meltezo.adv2.model.Insert.CAdDataBDInsert;
import com.meltezo.adv2.model.Insert.CAdDataGDTInsert;
import com.meltezo.adv2.model.Insert.CAdDataKSInterstitical;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class InsertAdEnCs {
    public static void csTTInsert(BidConfigObj bidConfigObj, long startReqTime, AdCallBack adCallBack, Activity activity) {
        BaseAdRequestConfig baseAdRequestConfig = getAdConfig(bidConfigObj);
        sendReqPoi(bidConfigObj, startReqTime);
        CAdDataTTInteraction cAdDataCSJInteraction= new CAdDataTTInteraction(activity, baseAdRequestConfig, adCallBack);
    }

    public static void sendKsInsert(BidConfigObj bidConfigObj, long startReqTime, AdCallBack adCallBack, Activity activity) {
        BaseAdRequestConfig baseAdRequestConfig = getAdConfig(bidConfigObj);
        sendReqPoi(bidConfigObj, startReqTime);
        CAdDataKSInterstitical cAdDataKSInterstitical= new CAdDataKSInterstitical(activity, baseAdRequestConfig, adCallBack);
    }

    /**
     * Returns the BD ad object so the caller keeps a reference to it.
     */
    public static CAdDataBDInsert sendBdInsert(BidConfigObj bidConfigObj, long startReqTime, AdCallBack adCallBack, Activity activity) {
        BaseAdRequestConfig baseAdRequestConfig = getAdConfig(bidConfigObj);
        sendReqPoi(bidConfigObj, startReqTime);
        return new CAdDataBDInsert(activity, baseAdRequestConfig, adCallBack);
    }




    public static void sendGdtInsert(BidConfigObj bidConfigObj, long startReqTime,  AdCallBack adCallBack, Activity activity) {
        BaseAdRequestConfig baseAdRequestConfig = getAdConfig(bidConfigObj);
        sendReqPoi(bidConfigObj, startReqTime);
        CAdDataGDTInsert cAdDataGDTInsert= new CAdDataGDTInsert(activity, baseAdRequestConfig, adCallBack);
    }






    /**
     * Unlike the GDT video requests, no ad page is set here. Each call creates a new AdExt, and
     * the ad type goes both into the type field and, as a decimal string such as "1008", into the
     * bid adm field.
     */
    private static BaseAdRequestConfig getAdConfig(BidConfigObj bidConfigObj) {
        final BaseAdRequestConfig.Builder builder = new BaseAdRequestConfig.Builder();
        BaseAdRequestConfig baseAdRequestConfig = builder.build();
        baseAdRequestConfig.setAdExt(new AdEntity.AdExt());
        baseAdRequestConfig.setPosId(bidConfigObj.getPosId());
        baseAdRequestConfig.setAdid(bidConfigObj.getAdId());
        baseAdRequestConfig.setAdType(bidConfigObj.getAdType());

        baseAdRequestConfig.setBidAdm(bidConfigObj.getAdType()+"");
        return baseAdRequestConfig;
    }

    private static void sendReqPoi(BidConfigObj bidConfigObj, long startReqTime) {

    }

}
