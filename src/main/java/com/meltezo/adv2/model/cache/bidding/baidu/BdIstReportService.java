/*
 * Reports interstitial auction results to Baidu's ExpressInterstitialAd. istBdRpt looks at the
 * winner's ad type: a "1101" prefix means Baidu won, and the first entry of getBdList is sent as
 * the competing price. Otherwise bdLost reports the winner's price to a Baidu interstitial object.
 * That object comes from getBaiduIstObj, which checks the bid list and cache first, then the
 * cached configs, and last the local istBidPos config, building a new object in the last two
 * cases. getBdList joins InsertBiddingService's pending bids with the values of
 * IstImageAdCacheManager.videoCacheMap.
 */
package com.meltezo.adv2.model.cache.bidding.baidu;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.AdTypeUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 百度插屏专用 上报竞胜竞败
 */
public class BdIstReportService {

    public static void istBdRpt(CAdData winData){
        try {
            String adTypeStr = winData.getAdType() + "";

            // A prefix test, so any ad type whose digits begin with 1101 (for example 11012) takes
            // the win path.
            if (adTypeStr != null && adTypeStr.startsWith("1101")){ //百度
                //竞胜自己
                bdIstWin(winData);
            }else {
                //竞败
                bdLost(winData,"bdlost");
            }

        } catch (Exception e) {
            ALog.d("adSdk 报错上报baidu ",e);
        }
    }


    public static void bdLost(CAdData winData,String error){
        ExpressInterstitialAd baiduIstObj = getBaiduIstObj();
        if (baiduIstObj != null) {
            // Sends the winner's coefficient ecpm times 100, truncated, with no coefficient
            // division; for example, 8.5 gives 850.
            Integer del = new Double(winData.getConfig().getCoefEcpm() * 100).intValue();
            LinkedHashMap<String, Object> result = new LinkedHashMap();
            result.put("ecpm", del);
            result.put("adn", AdTypeUtils.getBDRspAdType(winData.getAdType()));
            result.put("ad_t", 4);
            result.put("ad_time", System.currentTimeMillis() * 1000);
            // Here the flag is a Boolean on the config; null or false sends bid_t 1.
            if (winData.getConfig().getBidFlag() != null && winData.getConfig().getBidFlag()){
                result.put("bid_t", 3);
            }else {
                result.put("bid_t", 1);
            }

            result.put("reason","203");

            baiduIstObj.biddingFail(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> map) {
                }
            });
            ALog.d("adSdk baidu上报 ist  "
                    +GsonUtils.toJSONString(result)+" 失败 胜利方为 "+winData.getConfig().getCoefEcpm() * 100+" "+winData.getConfig().getPosId()+" "+winData.getConfig().getAdid());
        }else {
            ALog.d("adSdk baidu上报 ist 对象为空 ");
        }
    }

    /**
     * When the entity is not an ExpressInterstitialAd the map is still built, but nothing is sent
     * or logged.
     */
    public static void bdIstWin(CAdData winData){
        ExpressInterstitialAd baiduIstObj = null;

        if (winData.getAdEntity() instanceof ExpressInterstitialAd){
            baiduIstObj = (ExpressInterstitialAd) winData.getAdEntity();
        }

        try {
            List<CAdData> bdList = getBdList();
            if (bdList != null && bdList.size() > 0){
                //读取排名第二的Ecpm
                CAdData secondEcpmAd = bdList.get(0);
                Integer de = new Double(secondEcpmAd.getConfig().getCoefEcpm() * 100).intValue();
                LinkedHashMap<String, Object> result = new LinkedHashMap();
                //竞胜
                result.put("ecpm", de);
                result.put("adn", AdTypeUtils.getBDRspAdType(secondEcpmAd.getAdType()));
                result.put("ad_t", 4);
                // Unlike the other reports, ad_time here is milliseconds divided by 1000, which
                // gives whole seconds.
                result.put("ad_time", System.currentTimeMillis() / 1000);
                if (secondEcpmAd.getConfig().getBidFlag() != null && secondEcpmAd.getConfig().getBidFlag()){
                    result.put("bid_t", 3);
                }else {
                    result.put("bid_t", 1);
                }
                if (baiduIstObj != null){
                    baiduIstObj.biddingSuccess(result, new BiddingListener() {
                        @Override
                        public void onBiddingResult(boolean success, String msg, HashMap<String, Object> map) {
                        }
                    });
                    ALog.d("adSdk baidu上报 ist "
                            +GsonUtils.toJSONString(result)+" 获胜方 "+de+" "+winData.getConfig().getPosId()+" "+winData.getConfig().getAdid());

                }
            }

        } catch (Exception e) {
            ALog.d("baidu回传第二竞价信息错误", e);
        }
    }

    /**
     * Passes hasCache false, so when the bid list has no Baidu entry the lookup falls back to
     * building a new object from the configs.
     */
    public static ExpressInterstitialAd getBaiduIstObj(){
        return getBaiduIstObj(getBdList(),false);
    }


    /**
     * list must not be null. The first entry whose ad type starts with 1101 has its entity cast to
     * ExpressInterstitialAd, which throws if that entity is another type. With hasCache true, the
     * search stops after the list.
     */
    public static ExpressInterstitialAd getBaiduIstObj(List<CAdData> list, final boolean hasCache){
        for (CAdData data : list){
            String adType = data.getAdType()+"";
            if (adType != null && adType.startsWith("1101")){
                return (ExpressInterstitialAd) data.getAdEntity();
            }
        }

        if (hasCache){
            return null;
        }
        //获取 缓存中百度广告 的对象 优先广告位
        ExpressInterstitialAd baiduIstObj = null;
        // Cache config keys are ad types. The first key in the key set's iteration order that
        // starts with 1101 supplies the position id for a new object.
        Set<Integer> cacheSet = IstImageAdCacheManager.getInstance().getCacheConfigs().keySet();

        for (Integer i : cacheSet){
            String s = "" + i;
            if (s != null && s.startsWith("1101")){
                baiduIstObj = new ExpressInterstitialAd(AdSdkV2.instance().getApplication(),IstImageAdCacheManager.getInstance().getCacheConfigs().get(i).posId);
                break;
            }
        }

        //本地广告位
        List<BidConfigObj> configObjs = AdConfigData.getInstance().getConfig().istBidPos;
        // Local istBidPos config is consulted only when no cached config matched.
        if (baiduIstObj == null){
            for (BidConfigObj obj : configObjs){
                String s = obj.getAdType()+"";
                if (s != null && s.startsWith("1101")) {
                    // The object is only constructed with the application context and position id;
                    // nothing is loaded here.
                    baiduIstObj = new ExpressInterstitialAd(AdSdkV2.instance().getApplication(),obj.getPosId());
                    break;
                }
            }
        }
        return baiduIstObj;
    }

    public static List<CAdData>  getBdList(){
        //list是竞价但没展示完成的 + 缓存缓存比对
        List<CAdData> list = new ArrayList<>(InsertBiddingService.getInstance().bidDataList);

        list.addAll(IstImageAdCacheManager.videoCacheMap.values());

        return list;
    }
}
