/*
 * Starts a bidding reward-video load for an ad type 1094 position: it builds a request config from
 * the BidConfigObj, records a bid_req hit, then passes the activity, config and callback to
 * CAdVideoSigmobReward and calls loadAd.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.sig;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.video.CAdVideoSigmobReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class SigBidReqService {

    public static void sendSigReard(BidConfigObj obj, long startTime, AdCallBack callback, Activity currActivity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdPage("sigbidding")
                .build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(obj.getPosId());
        config.setAdid(obj.getAdId());
        // The request is marked as a bid, and both ad type and bid adm are fixed to 1094 whatever
        // obj.getAdType() holds.
        config.setBidFlag(true);
        config.setAdType(1094);
        config.setBidAdm("1094");

        // minus is the milliseconds elapsed since the caller's startTime, taken before the load
        // starts.
        HitProperty.hit("AdData")
                .put("ad_action", "bid_req")
                .put("product", AdSDK.instance().getUserProperty().getProduct())
                .put("element_name", "getSigReq")
                .put("ad_type", obj.getAdType())
                .put("pos_id", obj.getPosId())
                .put("ad_id", obj.getAdId())
                .put("ad_type", 1094)
                .put("minus", System.currentTimeMillis() - startTime)
                .send();


        CAdVideoSigmobReward videoReward = new CAdVideoSigmobReward(currActivity, config, callback);
        videoReward.loadAd();
    }
}
