/*
 * Reports GDT bidding outcomes back to the GDT SDK and records the price GDT quotes. Each method
 * checks whether the wrapped ad entity is a RewardVideoAD or a UnifiedInterstitialAD and calls the
 * matching SDK method; any other entity gets no notification. Prices sent to GDT are config eCPM
 * values times 100, cut to int.
 */
package com.meltezo.adv2.model.cache.bidding.gdt;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 *   gdt 竞价回传信息
 */
public class GDTRspService {
    public static void setRealPrice(CAdVideoData winData){

        // Stays 0 when the entity is neither GDT type, so the stored eCPM becomes 0.
        int price = 0;
        if(winData.getAdEntity() instanceof RewardVideoAD) {
             price = ((RewardVideoAD) winData.getAdEntity()).getECPM();
        }else if(winData.getAdEntity() instanceof UnifiedInterstitialAD) {
            price = ((UnifiedInterstitialAD) winData.getAdEntity()).getECPM();
        }

        // The SDK's eCPM is divided by 100 before it is stored; for example, 1234 becomes 12.34.
        winData.getConfig().setEcpm(DoubleUtil.getDoubleByFour(price /100.0));
        ALog.d("showSetRealPrice gdt", "price:"+price + " |price:"+ winData.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice").put("extend1", "gdt price:"+price + " |price:"+ winData.getConfig().getCoefEcpm());
    }
    public static void gdtLose(CAdVideoData bidWin, CAdVideoData adVideoData, GdtLoseType gdtLoseType, Integer adType, boolean isError,String errorb){
        String adFrom = "2";
        // adFrom is "1" when the ad type's string starts with 1008 or 1057 (for example 1008 or
        // 10571), and "2" otherwise.
        if(("" + adType).startsWith("1008")||(""+ adType).startsWith("1057")){
            adFrom = "1";
        }


        // An error overrides the given lose type, so the SDK receives reason 10001.
        if(isError){
            gdtLoseType = GdtLoseType.ERROR;
        }



        // The competitor's price is expressed in the winner's coefficient terms: coefEcpm 6.0 with
        // coef 1.5 gives 4.0, then 400. intValue below drops any fraction.
        double secondPrice = DoubleUtil.getDoubleByFour(adVideoData.getConfig().getCoefEcpm()/bidWin.getConfig().getCoef())*100.0;

        if(bidWin.getAdEntity() instanceof RewardVideoAD) {
            ((RewardVideoAD) bidWin.getAdEntity()).sendLossNotification(new Double(secondPrice).intValue(), gdtLoseType.getDesc(), adFrom);
        }else if(bidWin.getAdEntity() instanceof UnifiedInterstitialAD) {
            ((UnifiedInterstitialAD) bidWin.getAdEntity()).sendLossNotification(new Double(secondPrice).intValue(), gdtLoseType.getDesc(), adFrom);
        }

        ALog.d("adSdk bidding failed " +bidWin.getConfig().getCoefEcpm()*100.0 + " 胜方为："+ secondPrice*100.0);

    }

    public static void gdtWin(CAdVideoData winData){

        if(winData.getAdEntity() instanceof RewardVideoAD) {
            // originalEcpm 12.345 gives 1234.5, which is sent as 1234 after truncation.
            Float winPrice= new Float(winData.getConfig().getOriginalEcpm()*100.0);
            ((RewardVideoAD) winData.getAdEntity()).sendWinNotification(winPrice.intValue());
        }else if(winData.getAdEntity() instanceof UnifiedInterstitialAD){
            Float winPrice= new Float(winData.getConfig().getOriginalEcpm()*100.0);
            ((UnifiedInterstitialAD) winData.getAdEntity()).sendWinNotification(winPrice.intValue());
        }
    }

    public static void sendLoss(CAdVideoData winData){

        // Null data or a null entity sends nothing; otherwise the loss goes out with price 0,
        // reason 10001 and adFrom "1".
        if(winData !=null && winData.getAdEntity() != null) {

            if (winData.getAdEntity() instanceof RewardVideoAD) {
                ((RewardVideoAD) winData.getAdEntity()).sendLossNotification(0, 10001, "1");
            } else if (winData.getAdEntity() instanceof UnifiedInterstitialAD) {
                ((UnifiedInterstitialAD) winData.getAdEntity()).sendLossNotification(0, 10001, "1");
            }
        }

    }
}
