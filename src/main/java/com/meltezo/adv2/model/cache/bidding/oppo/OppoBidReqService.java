/*
 * Handles bidding for the RewardVideoAd rewarded video wrapped by CAdVideoOppoReward.
 * sendVideoReard builds a request config from the BidConfigObj, copying its ad type into both
 * adType and bidAdm, and starts the load. setRealPrice copies the SDK's eCPM into the config in
 * yuan. opWin and opLost tell the ad object whether it won or lost the ranking, with prices given
 * in fen.
 */
package com.meltezo.adv2.model.cache.bidding.oppo;

import android.app.Activity;

import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.video.CAdVideoOppoReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

public class OppoBidReqService {


    /**
     * oppo请求激励视频(竞价请求获取价格需要即使发送)
     */
    public static void sendVideoReard(BidConfigObj bidConfig, long reqTime, AdCallBack callBack, Activity activity) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("gdbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidConfig.getPosId());
        config.setAdid(bidConfig.getAdId());
        // Unlike KSBidReqService, the ad type comes from the bid config rather than a fixed code.
        config.setAdType(bidConfig.getAdType());
        config.setBidAdm(bidConfig.getAdType() + "");
        CAdVideoOppoReward data = new CAdVideoOppoReward(activity, config, callBack);
        data.loadAd();
    }

    /**
     * 设置OPPO实时报价
     */
    public static void setRealPrice(CAdVideoData adData) {
        // Callers must pass data whose entity is a RewardVideoAd; any other type makes this cast
        // throw ClassCastException.
        RewardVideoAd ad = (RewardVideoAd) adData.getAdEntity();
        int ecpm = ad.getECPM();
        //下游获取到价格：分（元为单位）
        double lastEcpm = DoubleUtil.getDoubleByFour(((double) ecpm) / 100.0);
        adData.getConfig().setEcpm(lastEcpm);
        ALog.d("showSetRealPrice oppo", "price:" + ecpm + " |ecpm:" + adData.getConfig().getCoefEcpm() + "");
        HitProperty.hit("showSetRealPrice").put("extend1", "oppo price:" + ecpm + " |price:" + adData.getConfig().getCoefEcpm());
    }

    /**
     * oppo竞价胜利
     */
    public static void opWin(CAdVideoData data) {
        if (data.getAdEntity() instanceof RewardVideoAd) {
            RewardVideoAd ksAd = (RewardVideoAd) data.getAdEntity();
            // Truncates yuan times 100 to whole fen, so 7.259 becomes 725. The same value goes to
            // setBidECPM and notifyRankWin.
            int bidEcpm = new Double(data.getConfig().getOriginalEcpm() * 100).intValue();
            ksAd.setBidECPM(bidEcpm);
            ksAd.notifyRankWin(bidEcpm);
            ALog.d("adSdk" + " oppo bidding竞胜 bidEcpm hid:" + data.getConfig().getHid() + "  " + bidEcpm + "@rankWinEcpm" + bidEcpm);
        }
    }

    /**
     * oppo竞价失败
     */
    public static void opLost(CAdVideoData data, CAdVideoData winData, boolean from, String msg) {
        if (data.getAdEntity() instanceof RewardVideoAd) {
            RewardVideoAd ksAd = (RewardVideoAd) data.getAdEntity();
            // winData must be non-null here, because its ad type and config are read without a
            // check.
            String adnName = AdTypeUtils.getVideoAdTypeName(winData.getAdType());
            double doublePrice = DoubleUtil.getDoubleByFour(winData.getConfig().getCoefEcpm() / data.getConfig().getCoef());
            // Example: a winner coefEcpm of 15.0 and a coef of 1.2 give 12.5 yuan, which becomes
            // 1250 fen.
            int price = (int) (doublePrice * 100);
            // The reason text puts the winner's ad type directly before the price, then the adn
            // name after a bar. The price in fen is also passed as the last argument.
            ksAd.notifyRankLoss(1, "|203|竞价失败|" + " " + winData.getAdType() + price + "|" + adnName, price);
        }
    }

}
