/*
 * Loads a rewarded video bid through the elravo SDK, records that ad's price in its config, and
 * tells the SDK whether it won or lost the auction. sendVideoReard builds a request config from a
 * BidConfigObj and hands it to CAdVideoAliReward, which loads the ad and reports back through the
 * callback. setRealPrice divides the SDK price by 100 to get the config's ecpm. aliWin and aliLost
 * multiply by 100 again when they notify the SDK. Both notifications act only when the ad entity
 * is a RewardedVideoAd.
 */
package com.meltezo.adv2.model.cache.bidding.ali;

import android.app.Activity;

import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.video.CAdVideoAliReward;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.elravo.api.BiddingInfo;
import com.elravo.api.BiddingInfoList;
import com.elravo.api.RewardedVideoAd;

public class AliBidReqService {

    /**
     * Builds a config tagged with ad page "gdbidding" and copies the position id, ad id and ad
     * type from bidObj; the ad type is also stored as text in the bid adm. Load success or failure
     * reaches back through CAdVideoAliReward.
     */
    public static void sendVideoReard(BidConfigObj bidObj, long timeOut, AdCallBack back,Activity activity){
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("gdbidding").build();
        config.setAdExt(new AdEntity.AdExt());
        config.setPosId(bidObj.getPosId());
        config.setAdid(bidObj.getAdId());
        config.setAdType(bidObj.getAdType());
        config.setBidAdm(bidObj.getAdType() + "");
        new CAdVideoAliReward(activity,config,back).loadAd();
    }

    public static void setRealPrice(CAdVideoData data) {
        // Unlike aliWin there is no type check here, so the caller must pass data whose entity is
        // a RewardedVideoAd or the cast throws ClassCastException.
        double price = ((RewardedVideoAd) data.getAdEntity()).getPrice();
        // The SDK price is divided by 100 before DoubleUtil.getDoubleByFour; for example, a price
        // of 1250 becomes an ecpm of 12.5.
        data.getConfig().setEcpm(DoubleUtil.getDoubleByFour(price / 100));
        ALog.d("showSetRealPrice ali","price:"+price+" |price:"+data.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice").put("extend1","ali price:"+price+" |price:"+data.getConfig().getCoefEcpm());
    }

    public static void aliWin(CAdVideoData winData) {
        if (winData.getAdEntity() instanceof RewardedVideoAd){
            RewardedVideoAd ad = (RewardedVideoAd) winData.getAdEntity();
            // Converts back to the SDK's unit by multiplying by 100 and truncating to int; for
            // example, an original ecpm of 3.456 gives 345.6, which becomes 345.
            int ali = (int) (100 * winData.getConfig().getOriginalEcpm());

            //上报广告竞胜
            ad.sendWinNotification(ali);
            ALog.d("adSdk ali bidding竞胜 bidEcpm hid:"+winData.getConfig().getHid()+"  "+ali+"@rankWinEcpm"+ali);
        }

    }

    public static void aliLost(CAdVideoData fistData, CAdVideoData winData,boolean isVideo,String errorCode) {

        // The loss price is the winner's coefficient ecpm divided by this ad's own coefficient,
        // times 100 and truncated. For example, a winner at 20.0 against a coefficient of 2.0
        // gives 10.0, then 1000. This runs before the type check, so it is computed even when no
        // notification follows.
        int rankEcpm = (int) (100 * DoubleUtil.getDoubleByFour(winData.getConfig().getCoefEcpm() / fistData.getConfig().getCoef()));

        if (fistData.getAdEntity() instanceof RewardedVideoAd){
            RewardedVideoAd ad = (RewardedVideoAd) fistData.getAdEntity();
            //构造竞败信息
            BiddingInfo lossInfo = BiddingInfo.newBuilder()
                    .setAdnName(AdTypeUtils.getVideoAdTypeName(winData.getAdType()))    //排名比当前广告高的广告平台的获胜方渠道号
                    .setAdId(winData.getConfig().getAdid() + "")  //排名比当前广告高的广告平台的获胜方广告id
                    .setPrice(rankEcpm)    //竞败方出价。可以理解为，要想竞胜，最低需要多少分
                    .setPlacementId(winData.getConfig().getPosId())    //排名比当前广告高的广告平台的获胜方广告位id
                    .setResult("1")                                   //1：竞败，对应上面的方法
                    .build();

            // Sends a loss with rankEcpm as the price and reason code 1, plus a one-entry list
            // that describes the winner.
            ad.sendNotification(false, rankEcpm, 1, BiddingInfoList
                    .newBuilder()
                    .add(lossInfo)        //添加若干竞胜方信息，形成竞败信息
                    .build());
        }
    }
}
