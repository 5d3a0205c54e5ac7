/*
 * Reports auction outcomes for Sigmob reward videos and records their real price. setRealPrice
 * copies the ad's own ecpm string onto the shared config. segWin tells the loaded Sigmob ad it
 * won, sending its price and the highest losing price from BiddingCacheService. segLose runs when
 * another ad has won: it builds a fresh Sigmob request for the first configured position whose ad
 * type starts with "1094" and sends that request a loss notice with the winner's price and network
 * id. Every price handed to the SDK is the config value times 100.
 */
package com.meltezo.adv2.model.cache.bidding.sig;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.cache.AdCfVo;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegmbRspService {

    /**
     * Requires the ad entity to be a WindRewardVideoAd; any other type makes the cast throw
     * ClassCastException.
     */
    public static void setRealPrice(CAdVideoData cAdVideoData) {
        WindRewardVideoAd mSigmobAd = (WindRewardVideoAd) cAdVideoData.getAdEntity();
        String ecpm = mSigmobAd.getEcpm();

        // The ecpm string must be numeric, or parseDouble throws NumberFormatException. For
        // example, "1234" becomes 1234.0, and dividing by 100 stores 12.34 (passed through
        // DoubleUtil.getDoubleByFour) as the config ecpm.
        double ecpmDouble = Double.parseDouble(ecpm);
        cAdVideoData.getConfig().setEcpm(DoubleUtil.getDoubleByFour(ecpmDouble / 100.0));

        ALog.d("showSetRealPrice sig", "price:" + ecpmDouble + " |price:" + cAdVideoData.getConfig().getCoefEcpm());
        HitProperty.hit("showSetRealPrice").put("extend1", "sigmo price:" + ecpmDouble + " |price:" + cAdVideoData.getConfig().getCoefEcpm());

    }

    /**
     * Expects cAdVideoData to be the winning ad, since its adjusted price and its ad type are what
     * get sent as the auction price and the winner id.
     */
    public static void segLose(CAdVideoData cAdVideoData){
        //进行事件上报
        if(cAdVideoData == null) return;
        // Any exception from building or sending the notice is caught and logged instead of
        // thrown; a null config also ends the method silently.
        try {
          //过滤自己
            if((cAdVideoData.getAdType()+"").startsWith("1094")){
                ALog.d("adSdk sigmob SegmbRsp sigwin "+cAdVideoData.getAdType());
                return;
            }
            AdConfig adConfig = AdConfigData.getInstance().getConfig();
            if (adConfig != null) {
                //优先拿服务器的竞价广告位
                List<BidConfigObj> posBid=adConfig.gdtBidPos;
                // When the server sent no bid positions, they are rebuilt from adCfEcpmVoMap,
                // keeping only entries whose ad type starts with "1094". intValue drops the
                // fraction of the ecpm, so 12.9 becomes a start ecpm of 12.
                if(posBid == null){
                    posBid=new ArrayList<>();
                    //转换现有数据
                    Collection<List<AdCfVo>> collection = adConfig.adCfEcpmVoMap.values();
                    for (List<AdCfVo> ios : collection) {
                        if (ios == null) continue;
                        for (AdCfVo io : ios) {
                            //判断是不是归属的广告
                            if(!(io.getAdType()+"").startsWith("1094")) continue;
                            BidConfigObj bidConfigObj = new BidConfigObj();
                            bidConfigObj.setPosId(io.getPosId());
                            bidConfigObj.setAdType(io.getAdType());
                            bidConfigObj.setAdId(io.getAdId());
                            bidConfigObj.setStartEcpm(io.getEcpm().intValue());
                            posBid.add(bidConfigObj);
                        }
                    }
                }

                WindRewardVideoAd mSigmobAd = null;
                // Only the first matching position is used: a new WindRewardVideoAd is built for
                // its trimmed posId, with the user id as both the request user id and the "lance"
                // option, and then the loop breaks. That ad is never loaded here; it only carries
                // the loss notice.
                for (BidConfigObj option : posBid) {

                    ALog.d("adSdk SegmbRsp "+option.getAdType());

                    if(option.getAdType()==null||!(option.getAdType()+"").startsWith("1094")){
                        continue;
                    }

                    UserProperty userProperty = AdSdkV2.instance().getUserProperty();
                    Map<String, Object> options = new HashMap<>();
                    options.put("lance", userProperty.getUserid() + "");
                    WindRewardAdRequest rewardVideoAdRequest = new WindRewardAdRequest(option.getPosId().trim(), userProperty.getUserid() + "", options);
                    mSigmobAd = new WindRewardVideoAd(rewardVideoAdRequest);
                    break;
                }
                if(mSigmobAd!=null) {
                    //上传胜利渠道的价格
                    double mCurrentHighestPrice = 0;
                    double coef = CoefTool.getCoef(1094);
                    // The winner's coefficient-adjusted ecpm is divided by the coefficient
                    // CoefTool returns for 1094. For example, coefEcpm 15.0 with coef 1.5 gives
                    // 10.0, sent as AUCTION_PRICE 1000.0. A coefEcpm of zero or less leaves the
                    // price at 0.
                    if(cAdVideoData.getConfig().getCoefEcpm()>0) {
                        mCurrentHighestPrice = DoubleUtil.getDoubleByFour(cAdVideoData.getConfig().getCoefEcpm() / coef);

                    }else{
                        ALog.d("adSdk SegmbRsp 获胜方ecpm 获取失败 "+mCurrentHighestPrice);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", mCurrentHighestPrice * 100);
                    map.put("CURRENCY", "CNY");
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());//价格过低
                    map.put("ADN_ID", AdTypeUtils.getVideoAdTypeSg(cAdVideoData.getAdType()));//胜利方
                    mSigmobAd.sendLossNotificationWithInfo(map);
                    ALog.d("adSdk sigmob SegmbRsp 竞价失败回传 "+GsonUtils.toJSONString(map));
                }else{
                    ALog.d("adSdk sigmob  SegmbRsp "+"无bid配置 ");
                }
            }

        }catch (Exception e){
            ALog.d("adSdk sigmo los ",e);
        }

    }

    /**
     * Requires a WindRewardVideoAd entity; a null entity returns early. Both prices are multiplied
     * by 100, so an original ecpm of 12.5 and a cache maximum of 10.0 are sent as AUCTION_PRICE
     * 1250.0 and HIGHEST_LOSS_PRICE 1000.0.
     */
    public static void segWin(CAdVideoData cAdVideoData){

        WindRewardVideoAd mSigmobAd = (WindRewardVideoAd) cAdVideoData.getAdEntity();
        if(mSigmobAd==null) return;
        double mProfit = cAdVideoData.getConfig().getOriginalEcpm() * 100;
        double mHighestLossPrice = BiddingCacheService.getInstance().getMaxEcpm() * 100;

        // 竞价胜利回传
        Map<String, Object> map = new HashMap<>();
        map.put("AUCTION_PRICE", mProfit); // 本次竞价价格
        map.put("HIGHEST_LOSS_PRICE", mHighestLossPrice); // 竞败最高价
        map.put("CURRENCY", "CNY");

        mSigmobAd.sendWinNotificationWithInfo(map);

        ALog.d("adSdk sigmob "+" SegmbRsp "+"竞价胜利  "+GsonUtils.toJSONString(map));

    }



}
