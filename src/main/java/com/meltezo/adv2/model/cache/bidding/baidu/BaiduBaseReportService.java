/*
 * Sends auction results to a Baidu RewardVideoAd through biddingSuccess or biddingFail. Each call
 * gets an ordered map with ecpm, adn, ad_t, ad_time and bid_t, and a loss also carries a reason.
 * bdWin takes the competing price from the highest-ecpm ad still held by AdCacheManagerV2. bdLost
 * takes the winner passed in by the caller. In both cases the price is the other ad's coefficient
 * ecpm divided by a coefficient, times 100.
 */
package com.meltezo.adv2.model.cache.bidding.baidu;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaiduBaseReportService {

    /**
     * Returns without reporting when the entity is not a RewardVideoAd. It also sends nothing when
     * the cache holds no ad.
     */
    public static void bdWin(CAdVideoData winData){
        RewardVideoAd baiduObj = null;

        if (winData.getAdEntity() instanceof RewardVideoAd){
            baiduObj = (RewardVideoAd) winData.getAdEntity();
        }


        if (baiduObj == null) return;

        try {
            // The highest-ecpm ad in AdCacheManagerV2 is reported as the price this ad had to
            // beat.
            CAdVideoData secondEcpmAd = AdCacheManagerV2.getInstance().getMaxEcpmAd();
            if (secondEcpmAd != null) {
                LinkedHashMap<String, Object> result = new LinkedHashMap();
                //竞胜
                double rankEcpm = DoubleUtil.getDoubleByFour(secondEcpmAd.getConfig().getCoefEcpm() / winData.getConfig().getCoef());
                rankEcpm = rankEcpm * 100;

                // A zero or negative price is raised to 1, so the reported ecpm is always at least
                // 1; the ternary widens 1 to 1.0 before Math.round.
                long secondEcpm = Math.round(rankEcpm <= 0 ? 1 : rankEcpm);
                result.put("ecpm", secondEcpm);
                result.put("adn", AdTypeUtils.getBDRspAdType(secondEcpmAd.getAdType()));
                result.put("ad_t", 4);
                // Sends milliseconds times 1000 here, while bdIstWin in BdIstReportService sends
                // milliseconds divided by 1000.
                result.put("ad_time", System.currentTimeMillis() * 1000);
                // bid_t is 3 only when the bidding flag equals 1; a null flag or any other value
                // sends 1.
                if (secondEcpmAd.getBiddingFlag() != null && secondEcpmAd.getBiddingFlag() == 1){
                    result.put("bid_t", 3);
                }else {
                    result.put("bid_t", 1);
                }


                baiduObj.biddingSuccess(result, new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean success, String msg, HashMap<String, Object> map) {
                        ALog.d("adSdk onBiddingResult-win: " + success + " msg信息：" + msg);
                    }
                });

            }

        } catch (Exception e) {
            // Any exception while building or sending the report is logged and swallowed, so a
            // failed report never reaches the caller.
            ALog.d("baidu回传第二竞价信息错误", e);
        }
    }

    /**
     * del selects the divisor through CoefTool.getCoef, and BdRspService passes 1099. Unlike
     * bdWin, the price is not raised to a minimum of 1. The map is built and logged even when
     * baiduObj is null, but it is only sent when baiduObj is not null.
     */
    public static void bdLost(RewardVideoAd baiduObj,int del,CAdVideoData winData,String error){

        double rankEcpm = DoubleUtil.getDoubleByFour(winData.getConfig().getCoefEcpm() / CoefTool.getCoef(del));
        rankEcpm = rankEcpm * 100;
        LinkedHashMap<String, Object> result = new LinkedHashMap();
        result.put("ecpm", Math.round(rankEcpm));
        result.put("adn", AdTypeUtils.getBDRspAdType(winData.getAdType()));
        result.put("ad_t", 4);
        result.put("ad_time", System.currentTimeMillis() * 1000);
        if (winData.getBiddingFlag() != null && winData.getBiddingFlag() == 1){
            result.put("bid_t", 3);
        }else {
            result.put("bid_t", 1);
        }
        // Every loss sent from here carries the fixed reason "203".
        result.put("reason","203");

        if (baiduObj != null){
            baiduObj.biddingFail(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> map) {
                    ALog.d("adSdk onBiddingResult-win: " + success + " msg信息：" + msg);
                }
            });
        }

        ALog.d("adSdk baidu上报 video "
                +GsonUtils.toJSONString(result)
                +" 失败 胜利方为 "+rankEcpm+" "+winData.getConfig().getPosId()+" "+winData.getConfig().getAdid());
    }

}
