/*
 * Records the real price of TT reward and full-screen video ads and reports a win or a loss back
 * to the SDK ad of the matching type. Entities of any other type get no price and no report.
 */
package com.meltezo.adv2.model.cache.bidding.tt;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import java.util.Map;

public class TTRspService {

    public static void setRealPrice(CAdVideoData cAdVideoData) {
        TTRewardVideoAd ttRewardVideoAd = null;
        TTFullScreenVideoAd ttFullScreenVideoAd = null;
        Map<String, Object> mediaExtraInfo = null;
        if(cAdVideoData.getAdEntity() instanceof TTRewardVideoAd) {
             ttRewardVideoAd = (TTRewardVideoAd) cAdVideoData.getAdEntity();
             mediaExtraInfo = ttRewardVideoAd.getMediaExtraInfo();
        }else if(cAdVideoData.getAdEntity() instanceof TTFullScreenVideoAd){
            ttFullScreenVideoAd = (TTFullScreenVideoAd) cAdVideoData.getAdEntity();
            mediaExtraInfo = ttFullScreenVideoAd.getMediaExtraInfo();
        }

        if(mediaExtraInfo!=null ){
            // The "price" entry must be a boxed Integer for the cast to work. For example, 2500
            // becomes 25.0 as the config ecpm.
            Object ecpm=mediaExtraInfo.get("price");
            if (ecpm != null){
                int ecpm1 = (int) ecpm;
                double ecpm3 = ecpm1/100.0;
                cAdVideoData.getConfig().setEcpm(DoubleUtil.getDoubleByFour(ecpm3));
                ALog.d("showSetRealPrice tt", "price:" + ecpm + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
                HitProperty.hit("showSetRealPrice").put("extend1", "tt price:" + ecpm + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
            }
        }
    }

    /**
     * cAdVideoData is the TT ad being told it lost, and cAdVideoData1 is the rival. The rival's
     * adjusted ecpm is divided by this ad's coefficient and multiplied by 100, so 20.0 / 1.25 *
     * 100 = 1600.0; with no rival the price is 0. adTypeStr picks the network name: TT types give
     * "csj", a "1018" prefix gives "ks", a "1008" or "1072" prefix gives "ylh", and anything else
     * gives an empty string.
     */
    public static void ttLose(CAdVideoData cAdVideoData, CAdVideoData cAdVideoData1  , TTLoseType ttLoseType, Integer adTypeStr, String type){

        double baiduPrice =cAdVideoData1 ==null?0 : cAdVideoData1.getConfig().getCoefEcpm() / cAdVideoData.getConfig().getCoef() * 100;

        String adType = String.valueOf(adTypeStr);
        String adn = "";
        if(AdSdkUtils.isTT(adType)){
            adn="csj";
        }else if(adType.startsWith("1018")){
            adn="ks";
        }else if(adType.startsWith("1008") || adType.startsWith("1072")){
            adn="ylh";
        }
        if(cAdVideoData.getAdEntity() instanceof TTRewardVideoAd) {
            ((TTRewardVideoAd) cAdVideoData.getAdEntity()).loss(baiduPrice,ttLoseType.desc,adn);
        }else if(cAdVideoData.getAdEntity() instanceof TTFullScreenVideoAd) {
            ((TTFullScreenVideoAd) cAdVideoData.getAdEntity()).loss(baiduPrice,ttLoseType.desc,adn);
        }
    }


    /**
     * Sends the original ecpm, not the coefficient-adjusted one, times 100 as the win price, so
     * 12.5 becomes 1250.0.
     */
    public static void ttWin(CAdVideoData cAdVideoData){
        if(cAdVideoData.getAdEntity()instanceof TTRewardVideoAd) {
            ((TTRewardVideoAd) cAdVideoData.getAdEntity()).win(cAdVideoData.getConfig().getOriginalEcpm()*100);
        }else if(cAdVideoData.getAdEntity() instanceof  TTFullScreenVideoAd){
            ((TTFullScreenVideoAd) cAdVideoData.getAdEntity()).win(cAdVideoData.getConfig().getOriginalEcpm()*100);
        }
    }

}
