/*
 * Starts Baidu bid loads by building a BaseAdRequestConfig from a BidConfigObj and passing it to a
 * loader that reports to the callback. Rewarded video uses CAdVideoBaiduReward with ad page
 * "bdbidding" and bidObj's ad type. Full-screen video uses CAdFullBaiduReward with ad page
 * "baiduistbidding" and a fixed ad type of 1289.
 */
package com.meltezo.adv2.model.cache.bidding.baidu;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdFullBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoBaiduReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class BdBidReqService {

    public static void sendVideoReard(BidConfigObj bidObj, long timeOut, AdCallBack back,Activity activity){
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("bdbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidObj.getPosId());
        config.setAdid(bidObj.getAdId());
        config.setAdType(bidObj.getAdType());
        config.setBidAdm(bidObj.getAdType() + "");
        new CAdVideoBaiduReward(activity,config,back).loadAd();
    }

    public static void sendFullVideoReard(BidConfigObj bidObj, long timeOut, AdCallBack back, Activity activity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("baiduistbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidObj.getPosId());
        config.setAdid(bidObj.getAdId());
        // The ad type is fixed at 1289 regardless of bidObj. BdRspService.reportToVideoBd sends ad
        // types starting with 1289 down the Baidu win path.
        config.setAdType(1289);
        config.setBidAdm(1289 + "");
        new CAdFullBaiduReward(activity,config,back).loadAd();
    }
}
