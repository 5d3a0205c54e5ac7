/*
 * Starts a bidding-time load of a rewarded or full-screen video through CAdVideoKsReward or
 * CAdVideoKsFull. Each method builds a fresh BaseAdRequestConfig with the ad page "ksbidding" and
 * the posId and adId of the BidConfigObj. Results come back through the supplied AdCallBack.
 */
package com.meltezo.adv2.model.cache.bidding.ks;

import android.app.Activity;

import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.model.video.CAdVideoKsReward;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class KSBidReqService {

    /**
     * 请求激励视频(竞价请求获取价格需要即使发送)
     */
    public static void sendVideoReard(BidConfigObj bidConfig, long rspTime, AdCallBack callBack, Activity activity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("ksbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidConfig.getPosId());
        config.setAdid(bidConfig.getAdId());
        // The numeric adType and the string bidAdm carry the same code. KSRspService.ksLost later
        // treats a winner whose ad type starts with "1018" as adnType 1.
        config.setAdType(1018);
        config.setBidAdm("1018");
        CAdVideoKsReward data = new CAdVideoKsReward(config, callBack);
        data.loadAd();
    }

    /**
     * 请求激励全屏视频(竞价请求获取价格需要即使发送)
     */
    public static void sendFullVideoReard(BidConfigObj bidConfig, long rspTime, AdCallBack callBack, boolean shake, Activity activity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("ksbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidConfig.getPosId());
        config.setAdid(bidConfig.getAdId());
        // 1019 marks the full-screen request, as 1018 marks the rewarded one.
        config.setAdType(1019);
        config.setBidAdm("1019");
        // The shake flag goes only to the full-screen wrapper.
        CAdVideoKsFull data = new CAdVideoKsFull(config, shake, callBack);
        data.loadAd();
    }
}
