/*
 * Reports interstitial bidding outcomes to the Baidu ad library and records each report as an
 * "AdData" hit event. istBdRpt routes a finished ad: ad types whose decimal text starts with
 * "1101" go to bdIstWin, all others to bdLost. Both read getBdList, which joins the
 * InsertBiddingService bid list with the IstImageAdCacheManager video cache. bdIstWin takes its
 * price from the first entry of that list. bdLost needs an ExpressInterstitialAd that is either
 * found in the list or newly built from cache configs or istBidPos. Nothing is stored between
 * calls.
 */
package com.meltezo.adsdkgroup.model.cache.bidding.baidu;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.AdTypeUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BdIstReportService {

    public static void istBdRpt(CAdData adData) {
        // Any exception from either branch is caught and logged here, so reporting never breaks
        // the caller.
        try {
            // Concatenating with "" turns the numeric ad type into text for the prefix test; e.g.
            // type 11015 matches while 1201 does not.
            String adType = "" + adData.getAdType();
            if (adType != null && adType.startsWith("1101")) {
                bdIstWin(adData);
            } else {
                bdLost(adData, "bdlost");
            }
        } catch (Exception e) {
            ALog.d("adSdk 报错上报baidu ", e);
        }
    }

    /**
     * Passing false lets the lookup fall back to building a new object when the list has no
     * matching entry, so null comes back only when no config has a matching type either.
     */
    public static ExpressInterstitialAd getBaiduIstObj() {
        ExpressInterstitialAd ad = null;
        List<CAdData> list = getBdList();
        ad = getBaiduIstObj(list, false);
        return ad;
    }

    public static List<CAdData> getBdList() {
        // The returned instance is discarded; only the static bidDataList is read afterwards.
        InsertBiddingService.getInstance();
        // Copying into a new ArrayList keeps the append below from changing the bid list; bid
        // entries come first and cache values after, which decides what list.get(0) returns in
        // bdIstWin.
        List list = new ArrayList(InsertBiddingService.bidDataList);
        list.addAll(IstImageAdCacheManager.videoCacheMap.values());
        return list;
    }

    /**
     * Nothing is sent when no interstitial object can be found or built; only a log line records
     * that case.
     */
    public static void bdLost(CAdData adData, String reason) {
        // #1 获取baidu Obj
        ExpressInterstitialAd baiduObj = BdIstReportService.getBaiduIstObj();

        if (baiduObj != null) {
            // #2 计算ecpm
            Integer sryEcpm = new Double(adData.getConfig().getCoefEcpm() * 100).intValue();

            // #3 上报baidu
            LinkedHashMap fMap = new LinkedHashMap();
            fMap.put("ecpm", sryEcpm); //curAdObj ecpm
            fMap.put("adn", AdTypeUtils.getBDRspAdType(adData.getAdType())); //该curAdObj对象adn类型
            fMap.put("ad_t", 4); //参与媒体聚合竞价
            fMap.put("ad_time", System.currentTimeMillis() * 1000); //竞胜时间戳
            // getBidFlag returns a Boolean, checked for null before unboxing; only true reports
            // bidding (3).
            if (adData.getConfig().getBidFlag() != null && adData.getConfig().getBidFlag()) {
                fMap.put("bid_t", 3); //bidding竞价
            } else {
                fMap.put("bid_t", 1); //waterfall竞价
            }
            // The reason argument never reaches the library, which always receives "203"; the
            // argument is stored only as extend5.
            fMap.put("reason", "203");
            // The listener body is empty, so the library's answer is ignored.
            baiduObj.biddingFail(fMap, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean b, String s,
                                            HashMap<String, Object> hashMap) {
                }
            });

            // extend1 and extend4 both carry the losing ad's price, once truncated to an Integer
            // and once as the raw scaled double.
            HitProperty property = HitProperty.hit("AdData")
                    .put("ad_action", "bd_rpt")
                    .put("product", AdSDK.instance().getUserProperty().getProduct())
                    .put("ad_page", "flBidIst")
                    .put("ad_id", adData.getConfig().getAdid())
                    .put("ad_type", adData.getConfig().getAdType())
                    .put("pos_id", adData.getConfig().getPosId())
                    .put("extend1", sryEcpm);
            if (adData != null) {
                property
                        .put("extend2", adData.getConfig().getAdid())
                        .put("extend3", adData.getConfig().getAdType())
                        .put("extend4", adData.getConfig().getCoefEcpm() * 100)
                        .put("extend5", reason)
                        .put("extend6", GsonUtils.toJSONString(fMap));
            }
            property.send();
            ALog.d(
                    "adSdk baidu上报 ist  " + GsonUtils.toJSONString(fMap) + " 失败 胜利方为 " + adData
                            .getConfig().getCoefEcpm() * 100
                            + " " + adData.getConfig().getPosId() + " " + adData.getConfig()
                            .getAdid());
        } else {
            ALog.d(
                    "adSdk baidu上报 ist 对象为空 "
            );
        }
    }

    /**
     * The entity stays null when successData holds some other object; the list lookup still runs,
     * but then no report or event is sent.
     */
    public static void bdIstWin(CAdData successData) {
        ExpressInterstitialAd entity = null;
        if (successData.getAdEntity() instanceof ExpressInterstitialAd) {
            entity = (ExpressInterstitialAd) successData.getAdEntity();
        }
        try {
            // #2 竞价列表首位的ecpm
            List<CAdData> list = getBdList();
            // An empty list sends nothing, since there is no price to report.
            if (list != null && list.size() > 0) {

                // The first entry of the combined list sets the price; with an empty bid list that
                // is the first cache value in the map's iteration order.
                CAdData bdCAdWeight = list.get(0);
                // #3 第二竞价回传 分单位
                Integer fnEcpm = new Double(bdCAdWeight.getConfig().getCoefEcpm() * 100).intValue();
                LinkedHashMap fMap = new LinkedHashMap();
                fMap.put("ecpm", fnEcpm); //curAdObj ecpm 竞胜阈值 竞价结果cpm
                fMap.put("adn",
                         AdTypeUtils.getBDRspAdType(bdCAdWeight.getAdType())); //该curAdObj对象adn类型
                fMap.put("ad_t", 4); //参与媒体聚合竞价
                // ad_time here is milliseconds divided by 1000, i.e. whole seconds.
                fMap.put("ad_time", System.currentTimeMillis() / 1000); //竞胜时间戳

                if (bdCAdWeight.getConfig().getBidFlag() != null && bdCAdWeight.getConfig()
                        .getBidFlag()) {
                    fMap.put("bid_t", 3); //bidding竞价
                } else {
                    fMap.put("bid_t", 1); //waterfall竞价
                }
                if (entity != null) {
                    entity.biddingSuccess(fMap, new BiddingListener() {
                        @Override
                        public void onBiddingResult(boolean b, String s,
                                                    HashMap<String, Object> hashMap) {

                        }
                    });

                    HitProperty.hit("AdData")
                            .put("ad_action", "bd_rpt")
                            .put("ad_page", "bawin")
                            .put("ad_id", successData.getConfig().getAdid())
                            .put("ad_type", successData.getConfig().getAdType())
                            .put("pos_id", successData.getConfig().getPosId())
                            .put("product", AdSDK.instance().getUserProperty().getProduct())
                            .put("extend1", fnEcpm) //上报的cpm 竞胜阈值
                            .put("extend2",
                                 URLEncoder.encode(GsonUtils.toJSONString(fMap), "UTF-8"))
                            .send();
                    ALog.d(
                            "adSdk baidu上报 ist " + GsonUtils.toJSONString(fMap) + " 获胜方 " + fnEcpm
                                    + " " + successData.getConfig().getPosId() + " " + successData
                                    .getConfig().getAdid());
                }

            }
        } catch (Exception e) {
            // This catches the checked encoding exception along with any runtime failure and only
            // logs it.
            ALog.d("baidu回传第二竞价信息错误", e);
        }
    }

    /**
     * The first list entry whose ad type starts with "1101" is chosen, and its entity is cast to
     * ExpressInterstitialAd without a type check.
     */
    public static ExpressInterstitialAd getBaiduIstObj(List<CAdData> list, boolean isStop) {
        for (CAdData adData : list) {
            String adType = "" + adData.getAdType();
            if (adType != null && adType.startsWith("1101")) {
                return (ExpressInterstitialAd) adData.getAdEntity();
            }
        }

        ExpressInterstitialAd entity = null;
        // With isStop true the method never builds a new object and returns null when the list has
        // no match.
        if(isStop){
            return entity;
        }

        //没有竞价成功的就new一个baidu插屏对象
        Map<Integer, AdConfig.CacheConfig> cacheConfigMap = IstImageAdCacheManager
                .getInstance().getCacheConfigs();
        // This takes the first cache config key starting with "1101" in the map's iteration order
        // and builds a new interstitial from the application context and that config's posId.
        Iterator iterator = cacheConfigMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer next = (Integer) iterator.next();
            String adType = "" + next;
            if (adType != null && adType.startsWith("1101")) {
                entity = new ExpressInterstitialAd(AdSDK.instance().getApplication(),
                                                   cacheConfigMap.get(next).posId);
                break;
            }
        }
        // istBidPos is read even when an entity already exists, but it is only walked when the
        // cache configs gave no match.
        List<BidConfigObj> istBidPos = AdConfigData.getInstance().getConfig().istBidPos;
        if(entity == null){
            for (BidConfigObj iterator1 : istBidPos) {
                String adType = "" + iterator1.getAdType();
                if (adType != null && adType.startsWith("1101")) {
                    entity = new ExpressInterstitialAd(AdSDK.instance().getApplication(),
                                                       iterator1.getPosId());
                    break;
                }
            }
        }
        // Null is returned when neither the list, the cache configs nor istBidPos holds a "1101"
        // type.
        return entity;
    }

}
