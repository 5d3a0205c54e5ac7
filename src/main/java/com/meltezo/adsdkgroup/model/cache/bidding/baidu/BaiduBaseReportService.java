/*
 * Reports reward-video bidding outcomes to the Baidu ad library and records each report as an
 * "AdData" hit event. bdWin tells a won RewardVideoAd the price of the current top cached ad from
 * AdCacheManager. bdLost tells a losing entity the winner's price with the coefficient taken back
 * out. Both build the same LinkedHashMap of ecpm, adn, ad_t, ad_time and bid_t, pass it to
 * biddingSuccess or biddingFail, and serialize it with GsonUtils into the hit event. The two
 * methods share no state and read config values afresh on each call.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.baidu;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.AdTypeUtils;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adsdkgroup.model.cache.AdCacheManager;
import com.meltezo.adv2.model.cache.bidding.DoubleUtil;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.util.GsonUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaiduBaseReportService {
    /**
     * Nothing is sent unless the ad entity of videoData is a RewardVideoAd; a null entity fails
     * the instanceof test and also returns early.
     */
    public static void bdWin(CAdVideoData videoData) {
        RewardVideoAd bdVideoRewardEntity;
        if (videoData.getAdEntity() instanceof RewardVideoAd) {
            bdVideoRewardEntity = (RewardVideoAd) videoData.getAdEntity();
        } else {
            bdVideoRewardEntity = null;
        }
        if (bdVideoRewardEntity == null) {
            return;
        }
        // Everything below is caught and only logged, including the checked exception URLEncoder
        // can throw, so a failure never reaches the caller.
        try {
            CAdVideoData maxEcpmAd = AdCacheManager.getInstance().getMaxEcpmAd();
            // With no max-ecpm ad in the cache, neither the library callback nor the hit event is
            // sent.
            if (maxEcpmAd != null) {
                LinkedHashMap map = new LinkedHashMap();
                // The price divides the top ad's coefficient-adjusted ecpm by this ad's own
                // coefficient, then scales the getDoubleByFour result by 100.
                double ecpm = DoubleUtil.getDoubleByFour(
                                 maxEcpmAd.getConfig().getCoefEcpm() / videoData.getConfig().getCoef())
                             * 100;
                // A non-positive result is sent as 1, so the reported price never drops to zero or
                // below.
                if (ecpm <= 0) {
                    ecpm = 1;
                }
                map.put("ecpm", ecpm); //curAdObj ecpm 竞胜阈值 竞价结果cpm
                map.put("adn", AdTypeUtils.getBDRspAdType(maxEcpmAd.getAdType())); //该curAdObj对象adn类型
                map.put("ad_t", 4); //参与媒体聚合竞价
                map.put("ad_time", System.currentTimeMillis() * 1000); //竞胜时间戳

                //广告顺利返回 标记3为bidding
                if (maxEcpmAd.getBiddingFlag() != null && maxEcpmAd.getBiddingFlag() == 1) {
                    map.put("bid_t", 3); //bidding竞价
                } else {
                    map.put("bid_t", 1); //waterfall竞价
                }

                bdVideoRewardEntity.biddingSuccess(map, new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean b, String s,
                                                HashMap<String, Object> hashMap) {
                        ALog.d("adSdk onBiddingResult-win: " + b + " msg信息：" + s);
                    }
                });
                // The event keeps this ad's original and adjusted prices in extend1 and the
                // URL-encoded report map in extend3, so it shows exactly what was sent.
                HitProperty.hit("AdData")
                        .put("ad_action", "bd_vd_rpt")
                        .put("ad_page", "bdVdWin")
                        .put("ad_id", videoData.getConfig().getAdid())
                        .put("ad_type", videoData.getConfig().getAdType())
                        .put("pos_id", videoData.getConfig().getPosId())
                        .put("product", AdSDK.instance().getUserProperty().getProduct())
                        .put("extend1",
                             "biddingAdVideoData getOriginalEcpm:" + videoData.getConfig()
                                     .getOriginalEcpm() + "|getCoefEcpm:"
                             + videoData.getConfig().getCoefEcpm() * 100 + "|getCoef:"
                             + videoData.getConfig().getCoef())
                        .put("extend2", ecpm) //cpm为：系数处理后的ecpm,的百分比cpm 竞胜阈值
                        .put("extend3",
                             "adType:" + maxEcpmAd.getConfig().getAdType() + " PosId:"
                             + maxEcpmAd.getConfig()
                                     .getPosId() + URLEncoder.encode(
                                     GsonUtils.toJSONString(map), "UTF-8")) //参数回传申明
                        .send();
            }
        } catch (Exception e) {
            ALog.d("baidu回传第二竞价信息错误", e);
        }
    }


    /**
     * Unlike bdWin, this runs without a try block, so an exception from the config or the hit
     * event reaches the caller.
     */
    public static void bdLost(RewardVideoAd entity, int coefType, CAdVideoData curVideoData,
                              String reason) {
        double ecpm = curVideoData.getConfig().getCoefEcpm();
        // Dividing by the coefficient for coefType removes it from the winner's adjusted ecpm
        // before the same ×100 scaling used in bdWin.
        double sryEcpm = ecpm/ CoefTool.getCoef(coefType);//胜利方当时的基准cpm
        double resEcpm = DoubleUtil.getDoubleByFour(sryEcpm) * 100;
        LinkedHashMap fMap = new LinkedHashMap();
        // Math.round turns the scaled double into a long, e.g. 999.6 becomes 1000, while the hit
        // event below keeps the unrounded resEcpm.
        fMap.put("ecpm", Math.round(resEcpm)); //curAdObj ecpm 竞胜阈值 竞价结果cpm
        fMap.put("adn", AdTypeUtils.getBDRspAdType(curVideoData.getAdType())); //该curAdObj对象adn类型
        fMap.put("ad_t", 4); //参与媒体聚合竞价
        fMap.put("ad_time", System.currentTimeMillis() * 1000); //竞胜时间戳

        if (curVideoData.getBiddingFlag() != null && curVideoData.getBiddingFlag() == 1) {
            fMap.put("bid_t", 3); //bidding竞价
        } else {
            fMap.put("bid_t", 1); //waterfall竞价
        }
        // The library always receives reason "203"; the reason argument only goes into the hit
        // event as extend5.
        fMap.put("reason", "203");
        // A null entity skips the library call, but the hit event and the log line are still sent.
        if (entity != null) {
            entity.biddingFail(fMap, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean b, String s,
                                            HashMap<String, Object> hashMap) {
                    ALog.d("adSdk onBiddingResult-win: " + b + " msg信息：" + s);
                }
            });
        }
        HitProperty.hit("AdData")
                .put("ad_action", "bd_vd_rpt")
                .put("product", AdSDK.instance().getUserProperty().getProduct())
                .put("ad_page", "bdVdFail")
                .put("extend1", curVideoData.getConfig().getAdType()) //广告类型
                .put("extend2", curVideoData.getConfig().getAdid()) //广告id
                .put("extend3",
                     "successVData getOriginalEcpm:" + curVideoData.getConfig().getOriginalEcpm()
                     + "|getCoefEcpm:" + curVideoData.getConfig().getCoefEcpm() * 100
                     + "|getCoef:" + curVideoData.getConfig().getCoef())
                .put("extend4", resEcpm) //胜利阈值
                .put("extend5", reason) //错误信息
                .put("extend6", GsonUtils.toJSONString(fMap))
                .send();
        ALog.d(
            "adSdk baidu上报 video " + GsonUtils.toJSONString(fMap) + " 失败 胜利方为 " + resEcpm + " "
            + curVideoData.getConfig().getPosId() + " " + curVideoData.getConfig().getAdid());
    }
}
