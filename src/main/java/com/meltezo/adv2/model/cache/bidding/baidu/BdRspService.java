/*
 * Chooses the Baidu video reporting path and supplies the object and prices it needs.
 * reportToVideoBd sends winners whose ad type starts with 1099, 1289 or 1101 to
 * BaiduBaseReportService.bdWin; any other winner goes to bdLost with a Baidu object from
 * getBaiduObj and coefficient key 1099. getBaiduObj prefers a loaded 1099 video from
 * DebugHitReportService.getAllVideoList. If there is none, it builds a new RewardVideoAd from the
 * first 1099 entry in adCfEcpmVoMap. setRealPrice turns Baidu's ECPM level text into the config's
 * ecpm.
 */
package com.meltezo.adv2.model.cache.bidding.baidu;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.AdCfVo;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.Collection;
import java.util.List;

public class BdRspService {

    public static void reportToVideoBd(CAdVideoData winData) {

        try {
            String adType = winData.getAdType()+"";
            // Because && binds tighter than ||, a type matching any one of the three prefixes
            // takes the win path; for example, 1289 from BdBidReqService.sendFullVideoReard
            // reaches bdWin.
            if (adType != null && adType.startsWith("1099") || adType.startsWith("1289") || adType.startsWith("1101")){
                BaiduBaseReportService.bdWin(winData);
            }else {
                // getBaiduObj can return null, and then bdLost only logs the loss without sending
                // it.
                BaiduBaseReportService.bdLost(getBaiduObj(),1099,winData,"directWin");
            }
        } catch (Exception e) {
            ALog.d("adSdk 上报百度错误 ",e);
        }

    }

    public static RewardVideoAd getBaiduObj(){
        RewardVideoAd obj = null;
        //获取缓存中百度广告 的对象
        List<CAdVideoData> videoList = DebugHitReportService.getAllVideoList();

        for (CAdVideoData data : videoList){
            String adType = data.getAdType()+"";
            // The first loaded video with a 1099 prefix is reused, and its entity is cast to
            // RewardVideoAd.
            if (adType != null && adType.startsWith("1099")){
                return (RewardVideoAd) data.getAdEntity();
            }
        }

        //一个都没有载入过 新构造对象
        AdCfVo cfVo = null;
         BaseAdRequestConfig config = null;

        // The inner break stops at the first 1099 entry in a list, and the outer break stops once
        // a config exists, so only the first match in the map's value order is used.
        Collection<List<AdCfVo>> values = AdConfigData.getInstance().getConfig().adCfEcpmVoMap.values();
         for (List<AdCfVo> list : values){
             for (AdCfVo vo : list){
                 String adType = vo.getAdType()+"";
                 if (adType != null && adType.startsWith("1099")){
                     cfVo = vo;
                     AdEntity.AdExt adExt = new AdEntity.AdExt(Double.valueOf(cfVo.getEcpm()));
                     config = new BaseAdRequestConfig.Builder()
                             .setAdId(cfVo.getAdId())
                             .setAdType(cfVo.getAdType())
                             .setAdPage("cache")
                             .setAdExt(adExt)
                             .setPositionId(cfVo.getPosId())
                             .build();
                     break;
                 }
             }

             if (config != null){
                 break;
             }
         }

        if (config != null) {
            System.currentTimeMillis();
            BidConfigObj bidObj = new BidConfigObj();
            bidObj.setAdId(config.getAdid());
            bidObj.setPosId(config.getPosId());
            bidObj.setAdType(config.getAdType());
            // Every listener callback is empty, so nothing reacts to the new object's events; it
            // is only returned to carry the loss report.
            obj = new RewardVideoAd(AdSdkV2.instance().getApplication(), config.getPosId(), new RewardVideoAd.RewardVideoAdListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {
                }


                @Override
                public void onAdClose(float v) {
                }


                @Override
                public void onVideoDownloadSuccess() {
                }


                @Override
                public void onVideoDownloadFailed() {

                }


                @Override
                public void playCompletion() {
                }

                @Override
                public void onAdSkip(float v) {
                }

                @Override
                public void onAdFailed(String s) {
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewardVerify(boolean b) {

                }
            }, false);
        }

        // null when neither the loaded videos nor adCfEcpmVoMap holds a 1099 entry.
        return obj;
    }


    /**
     * price stays 0 when the entity is neither Baidu type or the level text is blank, so ecpm is
     * then set to 0. Text that is not a number makes parseDouble throw NumberFormatException.
     */
    public static void setRealPrice(CAdVideoData data) {
        double price = 0;
        String realPrice = "";
        if (data.getAdEntity() instanceof RewardVideoAd){
            realPrice  = ((RewardVideoAd) data.getAdEntity()).getECPMLevel();
            if (!realPrice.trim().isEmpty()){
                price = Double.parseDouble(realPrice);
            }
        }

        if (data.getAdEntity() instanceof ExpressInterstitialAd){
            realPrice  = ((ExpressInterstitialAd) data.getAdEntity()).getECPMLevel();

            if (!realPrice.trim().isEmpty()){
                price = Double.parseDouble(realPrice);
            }
        }

        // Divides by 100 before rounding, the same as the other SDKs; for example, a level of
        // "350" becomes 3.5.
        data.getConfig().setEcpm(DoubleUtil.getDoubleByFour(price / 100));
    ALog.d("showSetRealPrice bd","price:"+realPrice+" |price:"+data.getConfig().getCoefEcpm());
    HitProperty.hit("showSetRealPrice").put("extend1","bd price:"+realPrice+" |price:"+data.getConfig().getCoefEcpm());
    }
}
