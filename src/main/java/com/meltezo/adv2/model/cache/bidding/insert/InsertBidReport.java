/*
 * Reports interstitial bidding results to the TT, KS and GDT SDKs. Win methods send the winner's
 * original eCPM times 100 to the winner's own SDK. Loss methods derive a second price from the
 * competitor's config and send it with a source label. Each SDK call happens only when the entity
 * is that SDK's interstitial type, and every method also passes the outcome to sendSucPoi or
 * sendHitLost.
 */
package com.meltezo.adv2.model.cache.bidding.insert;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.cache.bidding.gdt.GdtLoseType;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InsertBidReport {

    /*******************新竞价 start********************/

    public static void ttWin(CAdData bidWin){
        if(bidWin.getAdEntity() instanceof  TTNativeExpressAd) {
            ((TTNativeExpressAd) bidWin.getAdEntity()).win(bidWin.getConfig().getOriginalEcpm()*100.0);
        }
        sendSucPoi(bidWin);
    }

    public static void ksWin(CAdData bidWin){
        // KS takes an int, so originalEcpm 8.129 becomes 812.9 and is truncated to 812.
        if(bidWin.getAdEntity() instanceof KsInterstitialAd) {
            ((KsInterstitialAd) bidWin.getAdEntity()).setBidEcpm((int)(bidWin.getConfig().getOriginalEcpm()*100.0));
        }
        sendSucPoi(bidWin);
    }


    public static void gdtWin(CAdData bidWin){
        if(bidWin.getAdEntity() instanceof UnifiedInterstitialAD) {
            ((UnifiedInterstitialAD) bidWin.getAdEntity()).sendWinNotification((int)(bidWin.getConfig().getOriginalEcpm()*100.0));
        }
        sendSucPoi(bidWin);
    }

    /**
     * A BD win makes no SDK call; only sendSucPoi runs.
     */
    public static void bdWin(CAdData bidWin){
        sendSucPoi(bidWin);
    }

    // 参与ttbid
    public static void ttLost(CAdData bidWin, CAdData adVideoData, TTLoseType ttLoseType, Integer adType){
        /**
         * 第二名的报价 单位是分
         */
        double seconPrice =adVideoData == null ?0: DoubleUtil.getDoubleByFour(adVideoData.getConfig().getCoefEcpm()/bidWin.getConfig().getCoef())*100.0;;

        // The ad type picks the source label csj, ks or ylh; any other type leaves the label
        // empty.
        String adFrom ="";
        if(AdSdkUtils.isTT(""+adType)){
            adFrom ="csj";
        }else if(AdSdkUtils.isKs(""+adType)){
            adFrom ="ks";
        }else if(AdSdkUtils.isGDT(""+adType)){
            adFrom ="ylh";
        }

        if(bidWin.getAdEntity() instanceof  TTNativeExpressAd) {
            ((TTNativeExpressAd) bidWin.getAdEntity()).loss(seconPrice, ttLoseType.getDesc(), adFrom);
        }
        sendHitLost(bidWin,adVideoData,seconPrice, adFrom, ttLoseType.getDesc());
    }

    public static void ksLost(CAdData bidWin, CAdData adVideoData){
        AdExposureFailedReason adExposureFailedReason=new AdExposureFailedReason();
        // adVideoData must be non-null here. The second price is the competitor's coefEcpm over
        // the winner's coef, times 100.
        double secondPrice =  DoubleUtil.getDoubleByFour(adVideoData.getConfig().getCoefEcpm()/bidWin.getConfig().getCoef())*100.0;
        int customSdkBidType = 2;
        String adFrom = AdTypeUtils.getVideoKsAdTypeName(adVideoData.getAdType());
        int sdkType=2;
        // adnType is 1 when the competitor is KS and 2 for any other network.
        if(AdSdkUtils.isKs(""+adVideoData.getAdType())) sdkType = 1;

        adExposureFailedReason.winEcpm = (int)secondPrice; // 第二名的价格，单位为分
        adExposureFailedReason.adnName = adFrom; //第二名的 AdNetwork 名称
        adExposureFailedReason.adnType = sdkType; //第二名的 AdNetwork code， 快手sdk 是1

        if(bidWin.getAdEntity() instanceof  KsInterstitialAd) {
            ((KsInterstitialAd) bidWin.getAdEntity()).reportAdExposureFailed(customSdkBidType, adExposureFailedReason);
        }
        sendHitLost(bidWin,adVideoData,adExposureFailedReason.winEcpm, "", "");
    }

    public static void gdtLost(CAdData bidWin, CAdData adVideoData, GdtLoseType gdtLoseType, Integer adType, boolean isError, String errorb){
        String adFrom = "2";
        // adFrom is "1" for a GDT ad type and "2" otherwise; isError then forces reason 10001.
        if(AdSdkUtils.isGDT(""+adType)){
            adFrom = "1";
        }
        if(isError){
            gdtLoseType = GdtLoseType.ERROR;
        }

        // Here the competitor's coefEcpm is not divided by the winner's coef, so 3.456 becomes
        // 345.6 and then 345.
        int  secondprice =(int) (DoubleUtil.getDoubleByFour(adVideoData.getConfig().getCoefEcpm())*100.0);

        if(bidWin.getAdEntity() instanceof  UnifiedInterstitialAD) {
            ((UnifiedInterstitialAD) bidWin.getAdEntity()).sendLossNotification(secondprice, gdtLoseType.getDesc(), adFrom);
        }
        sendHitLost(bidWin,adVideoData,secondprice, "", "");
    }

    public static void bdLost(CAdData bidWin, CAdData adVideoData, boolean isError, String errorb){
        // A plain ratio of the two coefEcpm values with no scaling; for example, 3.0 against 6.0
        // gives 0.5.
        double secondprice = adVideoData.getConfig().getCoefEcpm()/bidWin.getConfig().getCoefEcpm();

        sendHitLost(bidWin,adVideoData,secondprice, "", "");
    }




    private static void sendHitLost(CAdData bidWin,CAdData adVideoData, double price, String adFrom, String stringtype) {

    }



    private static void sendSucPoi(CAdData bidWin) {

    }

    /*******************新竞价 end********************/


}
