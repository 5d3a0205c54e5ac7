/*
 * Reports bidding results and prices for rewarded and full-screen video ad objects. ksWin gives
 * the config's original eCPM, scaled from yuan to fen, to setBidEcpm. ksLost turns the winner's
 * price into this ad's terms and reports a failed exposure. setRealPrice reads the SDK's getECPM
 * and stores it in the config in yuan. Each method branches on the runtime type of getAdEntity.
 */
package com.meltezo.adv2.model.cache.bidding.ks;

import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KSRspService {

    /**
     * 快手竞价胜利
     */
    public static void ksWin(CAdVideoData ad) {
        if (ad.getAdEntity() instanceof KsRewardVideoAd) {
            KsRewardVideoAd ksAd = (KsRewardVideoAd) ad.getAdEntity();
            // intValue truncates toward zero: an original eCPM of 12.345 yuan becomes 1234.5, then
            // 1234 fen.
            ksAd.setBidEcpm(new Float(ad.getConfig().getOriginalEcpm() * 100).intValue());
        } else if (ad.getAdEntity() instanceof KsFullScreenVideoAd) {
            KsFullScreenVideoAd ksAd = (KsFullScreenVideoAd) ad.getAdEntity();
            ksAd.setBidEcpm(new Float(ad.getConfig().getOriginalEcpm() * 100).intValue());
        }
    }

    /**
     * 快手竞价失败
     */
    public static void ksLost(CAdVideoData ad, CAdVideoData winData, String from) {
        int price = 0;
        if (winData != null) {
            // Divides the winner's coefficient-adjusted eCPM by this ad's coef. Example: 15.0 /
            // 1.2 = 12.5 yuan, which is sent as 1250 fen. With no winner, price stays 0.
            double doublePrice = DoubleUtil.getDoubleByFour(winData.getConfig().getCoefEcpm() / ad.getConfig().getCoef());
            price = (int) (doublePrice * 100);
        }
        // Only a rewarded entity with a non-null winner gets a loss report; a full-screen entity
        // sends nothing.
        if (ad.getAdEntity() instanceof KsRewardVideoAd) {
            KsRewardVideoAd ksAd = (KsRewardVideoAd) ad.getAdEntity();
            if (winData != null) {
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = price;
                failedReason.adnName = winData == null ? "" : AdTypeUtils.getVideoKsAdTypeName(winData.getAdType());
                // adnType starts at 2 and becomes 1 only when the winner's ad type starts with
                // "1018", the code KSBidReqService sets for rewarded requests.
                failedReason.adnType = 2;
                if (winData != null) {
                    if ((winData.getAdType() + "").startsWith("1018")) {
                        failedReason.adnType = 1;
                    }
                }
                ksAd.reportAdExposureFailed(2, failedReason);
            }
        }
    }

    public static void setRealPrice(CAdVideoData adData) {
        // Stays null for any other entity type, which skips the update below.
        Integer price = null;

        if (adData.getAdEntity() instanceof KsRewardVideoAd) {
            KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) adData.getAdEntity();
            price = ksRewardVideoAd.getECPM();
        } else if (adData.getAdEntity() instanceof KsFullScreenVideoAd) {
            KsFullScreenVideoAd ksRewardVideoAd = (KsFullScreenVideoAd) adData.getAdEntity();
            price = ksRewardVideoAd.getECPM();
        }

        if (price != null) {
            //下游获取到价格：分（元为单位）
            double ecpm = DoubleUtil.getDoubleByFour(((double) price) / 100.0);
            adData.getConfig().setEcpm(ecpm);
            //上报bidding
            ALog.d("showSetRealPrice ks", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "ks price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
        }
    }
}
