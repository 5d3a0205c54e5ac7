package com.meltezo.adv2.model.cache.bidding.vivo;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdVideoVivoReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class VVBidReqService {

    /**
     * vivo请求激励视频(竞价请求获取价格需要即使发送)
     */
    public static void sendVideoReard(BidConfigObj bidConfig, long reqTime, AdCallBack callBack, Activity activity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("vvbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidConfig.getPosId());
        config.setAdid(bidConfig.getAdId());
        config.setAdType(bidConfig.getAdType());
        config.setBidAdm(bidConfig.getAdType() + "");
        new CAdVideoVivoReward(activity, config, callBack).loadAd();
    }
}
