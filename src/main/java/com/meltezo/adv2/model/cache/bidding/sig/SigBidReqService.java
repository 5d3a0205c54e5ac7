/*
 * Starts a bidding load of a Sigmob reward video for one bid position. The position and ad ids are
 * copied from the BidConfigObj into a fresh request config, which CAdVideoSigmobReward loads with
 * the caller's activity and callback.
 */
package com.meltezo.adv2.model.cache.bidding.sig;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdVideoSigmobReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class SigBidReqService {

    public static void sendSigReard(BidConfigObj option, long timeLen, AdCallBack adCallBack, Activity activity){

        // The config is marked as a bid request with ad type 1094 and the same value as its bid
        // adm string. Load results arrive only through adCallBack.
        BaseAdRequestConfig cfg = new BaseAdRequestConfig.Builder().setAdPage("sigbidding").build();
        cfg.setAdExt(new AdEntity.AdExt());
        cfg.setPosId(option.getPosId());
        cfg.setAdid(option.getAdId());
        cfg.setBidFlag(true);
        cfg.setAdType(1094);
        cfg.setBidAdm("1094");

        CAdVideoSigmobReward cAdVideoSigmobReward = new CAdVideoSigmobReward(activity,cfg , adCallBack);
        cAdVideoSigmobReward.loadAd();

    }

}
