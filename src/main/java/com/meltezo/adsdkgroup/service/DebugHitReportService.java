/*
 * Gathers cached ad candidates from AdCacheManager, FullScreenAdCacheManager and
 * BiddingCacheService and orders them by coef eCPM, highest first. It either returns them or
 * serializes them as a JSON array for debug hits, where each entry holds adType, ecpm, coef,
 * coefecpm and isCache. Several methods are gated by isSendDebugLog and return "" or null when it
 * is off; getCacheInfos, getAllVideoList and getMaxAdEcpm are not. reqAdCacheInfo combines the
 * gate, getCacheInfos and an AdData hit.
 */
package com.meltezo.adsdkgroup.service;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adsdkgroup.model.cache.AdCacheManager;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugHitReportService {
    /**
     * Preference key read by isSendDebugLog. A stored true turns debug reporting on whatever the
     * build flag or remote config say.
     */
    private static String sendDebugLogKey = "sendDebugLog";

    /**
     * Sorts the caller's list in place, descending by coef eCPM, and then serializes it. For
     * example, entries at 12.5 and 30 come out as 30, then 12.5. Returns "" when the gate is off
     * or when anything throws, such as a null list or an entry without a config.
     */
    public static String getBidCacheInfos(List<CAdVideoData> bidList) {
        try {
            if (!isSendDebugLog()) {
                return "";
            }

            Collections.sort(bidList, new Comparator<CAdVideoData>() {
                @Override
                public int compare(CAdVideoData o1, CAdVideoData o2) {
                    // The arguments are swapped, o2 before o1, which makes the order descending.
                    return Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm());
                }
            });

            JSONArray array = new JSONArray();
            for (CAdVideoData data : bidList) {
                JSONObject object = new JSONObject();
                object.put("adType", data.getAdType());
                // Here both ecpm and coefecpm carry the coef eCPM; only getFullCacheInfos writes
                // the original eCPM under ecpm.
                object.put("ecpm", data.getConfig().getCoefEcpm());
                object.put("coef", data.getConfig().getCoef());
                object.put("coefecpm", data.getConfig().getCoefEcpm());
                object.put("isCache", data.isCache());
                array.put(object);
            }
                return array.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Does the same as getBidCacheInfos for plain ad data: gated, sorted in place from highest to
     * lowest, with the same five fields per entry.
     */
    public static String getBidCCacheInfos(List<CAdData> skitList) {
        try {
            if (!isSendDebugLog()) {
                return "";
            }

            Collections.sort(skitList ,(t1,t2)->{
                double bid = t1.getConfig().getCoefEcpm();
                return Double.compare( t2.getConfig().getCoefEcpm(),bid);
            });

            JSONArray array = new JSONArray();
            for (CAdData data : skitList) {
                JSONObject object = new JSONObject();
                object.put("adType", data.getAdType());
                object.put("ecpm", data.getConfig().getCoefEcpm());
                object.put("coef", data.getConfig().getCoef());
                object.put("coefecpm", data.getConfig().getCoefEcpm());
                object.put("isCache", data.isCache());
                array.put(object);
            }
            return array.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Not gated. Builds the list from the optional adData, then every non-empty position list in
     * the video cache, then the bidding list, and sorts the whole list descending. As a result,
     * adData lands wherever its eCPM ranks rather than staying first. On any exception it prints
     * the stack trace and returns "".
     */
    public static String getCacheInfos(CAdVideoData adData) {
        try {
            List<CAdVideoData> cAdVideoDataList = new ArrayList<>();
            if (adData != null){
                cAdVideoDataList.add(adData);
            }
            Map<Integer, List<CAdVideoData>> videoCacheMap = AdCacheManager.getInstance().getVideoCacheMapList();
            for (Integer adpos : videoCacheMap.keySet()) {
                List<CAdVideoData> videoDataList = videoCacheMap.get(adpos);
                if (videoDataList != null && videoDataList.size() > 0) {
                    cAdVideoDataList.addAll(videoDataList);
                }

                // Sorting inside the loop only reorders what has been gathered so far. The final
                // sort, after the bidding entries are added, decides the order that is returned.
                if (cAdVideoDataList.size()>1){
                    Collections.sort(cAdVideoDataList, (t1, t2) -> {
                        double bid1 = t1.getConfig().getCoefEcpm();
                        return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                    });
                }
            }

            //查询bid广告中是否存在更高的ecpm
            if (BiddingCacheService.getInstance().bidDataList != null &&
                    BiddingCacheService.getInstance().bidDataList.size() > 0) {   //先判断bid的
                cAdVideoDataList.addAll(BiddingCacheService.getInstance().bidDataList);
            }
            // A list of zero or one entries is left as is, since there is nothing to order.
            if (cAdVideoDataList.size()>1){
                Collections.sort(cAdVideoDataList, (t1, t2) -> {
                    double bid1 = t1.getConfig().getCoefEcpm();
                    return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                });
            }

            JSONArray array = new JSONArray();
            for (CAdVideoData data : cAdVideoDataList) {
                JSONObject object = new JSONObject();
                object.put("adType", data.getAdType());
                object.put("ecpm", data.getConfig().getCoefEcpm());
                object.put("coef", data.getConfig().getCoef());
                object.put("coefecpm", data.getConfig().getCoefEcpm());
                object.put("isCache", data.isCache());
                array.put(object);
            }

            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns all cached video ads plus bidding ads, descending by coef eCPM. It has no debug gate
     * and no try block, so an exception from a cache or a config reaches the caller.
     */
    public static List<CAdVideoData> getAllVideoList(){
        List<CAdVideoData> cAdVideoDataList = new ArrayList<>();
        Map<Integer, List<CAdVideoData>> videoCacheMap = AdCacheManager.getInstance().getVideoCacheMapList();
        for (Integer adpos : videoCacheMap.keySet()) {
            List<CAdVideoData> videoDataList = videoCacheMap.get(adpos);
            if (videoDataList != null && videoDataList.size() > 0) {
                cAdVideoDataList.addAll(videoDataList);
            }
            if (cAdVideoDataList.size()>1){
                Collections.sort(cAdVideoDataList, new Comparator<CAdVideoData>() {
                    @Override
                    public int compare(CAdVideoData t1, CAdVideoData t2) {
                        double bid1 = t1.getConfig().getCoefEcpm();
                        return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                    }
                });
            }
        }

        //查询bid广告中是否存在更高的ecpm
        if (BiddingCacheService.getInstance().bidDataList != null &&
                BiddingCacheService.getInstance().bidDataList.size() > 0) {   //先判断bid的
            cAdVideoDataList.addAll(BiddingCacheService.getInstance().bidDataList);
        }
        if (cAdVideoDataList.size()>1){
            Collections.sort(cAdVideoDataList, (t1, t2) -> {
                double bid1 = t1.getConfig().getCoefEcpm();
                return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
            });
        }

        return cAdVideoDataList;
    }

    /**
     * Gated like the other serializers. Merges the optional adData with every value in the
     * full-screen cache map, sorts the result descending by coef eCPM and serializes it.
     */
    public static String getFullCacheInfos(CAdVideoData adData) {
        try {
            if (!isSendDebugLog()) {
                return "";
            }

            List<CAdVideoData> cAdVideoDataList = new ArrayList<>();
            if (adData != null){
                cAdVideoDataList.add(adData);
            }

            Collection<CAdVideoData> values = FullScreenAdCacheManager.getInstance().getHmap().values();
            cAdVideoDataList.addAll(values);

            if (cAdVideoDataList.size()>1){
                Collections.sort(cAdVideoDataList, (t1, t2) -> {
                    double bid1 = t1.getConfig().getCoefEcpm();
                    return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                });
            }

            JSONArray array = new JSONArray();
            for (CAdVideoData data : cAdVideoDataList) {
                JSONObject object = new JSONObject();
                object.put("adType", data.getAdType());
                // Here ecpm is the original eCPM and coefecpm the adjusted one, so the effect of
                // coef can be read per entry.
                object.put("ecpm", data.getConfig().getOriginalEcpm());
                object.put("coef", data.getConfig().getCoef());
                object.put("coefecpm", data.getConfig().getCoefEcpm());
                object.put("isCache", data.isCache());
                array.put(object);
            }

                return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Not gated. Returns the highest coef eCPM among video-cache ads only, ignoring bidding ads.
     * For example, cached values 8.0 and 15.0 give 15.0. It returns 0.0 when the cache is empty or
     * reading it throws.
     */
    public static double getMaxAdEcpm(){
        double ecpm = 0.0;
        List<CAdVideoData> cAdVideoDataList = new ArrayList<>();
        try {
            Map<Integer, List<CAdVideoData>> videoCacheMap = AdCacheManager.getInstance().getVideoCacheMapList();
            for (Integer adpos : videoCacheMap.keySet()) {
                List<CAdVideoData> videoDataList = videoCacheMap.get(adpos);
                if (videoDataList != null && videoDataList.size() > 0) {
                    cAdVideoDataList.addAll(videoDataList);
                }
            }

            if (cAdVideoDataList.size()>1){
                Collections.sort(cAdVideoDataList, (t1, t2) -> {
                    double bid1 = t1.getConfig().getCoefEcpm();
                    return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                });
            }
            if (cAdVideoDataList.size()>0){
                ecpm = cAdVideoDataList.get(0).getConfig().getCoefEcpm();
            }
        }catch (Exception e){
            ALog.d("adSdk 获取max ecpm错误", e);
        }
        return ecpm;
    }

    /**
     * The argument must be non-null, because extend1 reads its type, eCPM and cache flag; a null
     * ends in the catch and no hit is sent. extend2 carries the full ranked cache JSON and extend3
     * the argument's coef eCPM.
     */
    public static void reqAdCacheInfo(CAdVideoData cAdVideoData){
        try {
            if (isSendDebugLog()) {
                String cacheInfos = DebugHitReportService.getCacheInfos(cAdVideoData);
                HitProperty.hit("AdData")
                        .put("ad_action", "debugReqEnv")
                        .put("product", AdSDK.instance().getUserProperty().getProduct())
                        .put("extend1", cAdVideoData.getAdType() + " ecpm:" + cAdVideoData.getConfig().getCoefEcpm() + " isCache:" + cAdVideoData.isCache())
                        .put("extend2", cacheInfos)
                        .put("extend3", cAdVideoData.getConfig().getCoefEcpm())
                        .send();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否发送debug埋点
     * 1. pref 存入true
     * 2. 调试模式
     * 3. 配置开启上传debug
     * @return 是否发送
     */
    public static boolean isSendDebugLog() {
        // The checks short-circuit in order, so the remote config is read only when both the
        // preference and the ALog debug flag are false.
        return Pref.getBoolean(sendDebugLogKey, false) || ALog.enableDebug
                || AdConfigData.getInstance().getConfig().uploadDebug == 1;
    }

    /**
     * Gated. Returns the single highest coef eCPM ad across the video cache and the bidding list.
     * Returns null when the gate is off, when both sources are empty, or when reading throws.
     */
    public static CAdVideoData getMaxCacheAd() {
        try {
            if (!isSendDebugLog()) {
                return null;
            }
            List<CAdVideoData> cAdVideoDataList = new ArrayList<>();
            Map<Integer, List<CAdVideoData>> videoCacheMap = AdCacheManager.getInstance().getVideoCacheMapList();
            for (Integer adpos : videoCacheMap.keySet()) {
                List<CAdVideoData> videoDataList = videoCacheMap.get(adpos);
                if (videoDataList != null && videoDataList.size() > 0) {
                    cAdVideoDataList.addAll(videoDataList);
                }
            }

            //查询bid广告中是否存在更高的ecpm
            if (BiddingCacheService.getInstance().bidDataList != null &&
                    BiddingCacheService.getInstance().bidDataList.size() > 0) {   //先判断bid的
                cAdVideoDataList.addAll(BiddingCacheService.getInstance().bidDataList);
            }

            if (cAdVideoDataList.size() > 1) {
                Collections.sort(cAdVideoDataList, (t1, t2) -> {
                    double bid1 = t1.getConfig().getCoefEcpm();
                    return Double.compare(t2.getConfig().getCoefEcpm(), bid1);
                });
            }
            if (cAdVideoDataList.size() > 0) {
                return cAdVideoDataList.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
