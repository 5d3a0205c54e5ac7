/*
 * Reads the real-time price that an interstitial ad SDK reports on a loaded ad object and stores
 * it in the ad's config as eCPM. Each method checks the runtime type of adData.getAdEntity() and
 * fetches that SDK's price. It divides the price by 100 to turn fen into yuan, rounds it through
 * DoubleUtil.getDoubleByFour, and calls setEcpm. Only after that does it log and send a
 * "showSetRealPrice" hit. An entity of any other type leaves the config unchanged.
 */
package com.meltezo.adv2.model.cache.bidding.insert;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.kwad.sdk.api.KsInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.Map;

public class InsertRealPrice {

    /**
     * 头条实时报价
     */
    public static void setTTRealPrice(CAdData adData) {
        // Stays null unless the entity is a TTFullScreenVideoAd, so the null check below skips the
        // whole update for every other type.
        Map<String, Object> mediaExtraInfo = null;
        if (adData.getAdEntity() instanceof TTFullScreenVideoAd) {
            TTFullScreenVideoAd ad = (TTFullScreenVideoAd) adData.getAdEntity();
            mediaExtraInfo = ad.getMediaExtraInfo();
        }
        if (mediaExtraInfo != null && mediaExtraInfo.get("price") != null) {
            Object price = mediaExtraInfo.get("price");
            if (price != null) {
                //下游获取到价格：分（元为单位）
                double ecpm = DoubleUtil.getDoubleByFour((double) price / 100);
                adData.getConfig().setEcpm(ecpm);
                ALog.d("showSetRealPrice tt ist", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
                HitProperty.hit("showSetRealPrice").put("extend1", "tt ist price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
            }
        }
    }

    /**
     * 快手实时报价
     */
    public static void setkSRealPrice(CAdData adData) {
        if (adData.getAdEntity() instanceof KsInterstitialAd) {
            KsInterstitialAd ad = (KsInterstitialAd) adData.getAdEntity();
            int price = ad.getECPM();
            //下游获取到价格：分（元为单位）
            double ecpm = DoubleUtil.getDoubleByFour(price / 100.0);
            adData.getConfig().setEcpm(ecpm);
            // getCoefEcpm is read after setEcpm, so the log and the hit both come after the new
            // eCPM is stored.
            ALog.d("showSetRealPrice ks ist", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "ks ist price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
        }
    }

    /**
     * 百度实时报价
     */
    public static void setBDRealPrice(CAdData adData) {
        if (adData.getAdEntity() instanceof ExpressInterstitialAd) {
            ExpressInterstitialAd ad = (ExpressInterstitialAd) adData.getAdEntity();
            String priceStr = ad.getECPMLevel();
            double price = 0;
            // A blank or empty level string leaves price at 0, so the stored eCPM becomes 0. Any
            // other text goes to Double.parseDouble, which throws NumberFormatException if it is
            // not numeric.
            if (!priceStr.trim().isEmpty()) {
                price = Double.parseDouble(priceStr);
            }
            //下游获取到价格：分（元为单位）
            double ecpm = DoubleUtil.getDoubleByFour(price / 100.0);
            adData.getConfig().setEcpm(ecpm);
            ALog.d("showSetRealPrice bd ist", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "bd ist price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
        }
    }

    /**
     * 广点通实时报价
     */
    public static void setGDTRealPrice(CAdData adData) {
        if (adData.getAdEntity() instanceof UnifiedInterstitialAD) {
            UnifiedInterstitialAD ad = (UnifiedInterstitialAD) adData.getAdEntity();
            int price = ad.getECPM();
            //下游获取到价格：分（元为单位）
            double ecpm = DoubleUtil.getDoubleByFour(price / 100.0);
            adData.getConfig().setEcpm(ecpm);
            ALog.d("showSetRealPrice gdt ist", "price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
            HitProperty.hit("showSetRealPrice").put("extend1", "gdt ist price:" + price + " |price:" + adData.getConfig().getCoefEcpm());
        }
    }
}
