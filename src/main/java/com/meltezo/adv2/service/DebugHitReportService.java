/*
 * Gathers snapshots of the ad caches for debug reporting. It merges the per-id reward video lists
 * from AdCacheManagerV2 with BiddingCacheService's bid list, or takes the full-screen cache
 * instead. Entries are sorted by coefficient eCPM from highest to lowest and written as JSON with
 * type, eCPM, coefficient and cache flag. isSendDebugLog gates most entry points, and
 * reqAdCacheInfo sends the result as an AdData hit. Most methods catch exceptions and return "",
 * zero or null.
 */
package com.meltezo.adv2.service;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告bug上报
 */
public class DebugHitReportService {
    private DebugHitReportService(){

    }

    /**
     * Pref key for the stored switch read in isSendDebugLog.
     */
    private static String sendDebugLogKey = "sendDebugLog";

    /**
     * 是否开启上传debug日志
     */
    public static boolean isSendDebugLog(){
        // Any one of three sources turns reporting on: the stored pref flag (default false),
        // ALog.enableDebug, or remote config uploadDebug equal to 1. The check short-circuits, so
        // the config is not read when an earlier source is already true.
        return Pref.getBoolean(sendDebugLogKey, false) || ALog.enableDebug || AdConfigData.getInstance().getConfig().uploadDebug == 1;
    }

    /**
     * Builds and sends a debugReqEnv hit for the given ad. Nothing is sent when debug logging is
     * off, and any exception, such as one from a null adData, is printed and dropped.
     */
    public static void reqAdCacheInfo(CAdVideoData adData){
        try {
            if(!isSendDebugLog()){
                return;
            }
            // The JSON includes adData itself next to every cached entry, so the passed ad appears
            // in extend2 sorted among the others.
            String allVideoCacheJson = getCacheInfos(adData);
            HitProperty hitProperty =HitProperty.hit("AdData")
                    .put("ad_action", "debugReqEnv")
                    .put("extend1", adData.getAdType() + " ecpm:" + adData.getConfig().getCoefEcpm() + " isCache:" + adData.isCache())
                    .put("extend2", allVideoCacheJson)
                    .put("extend3", adData.getConfig().getCoefEcpm());
            hitProperty.send();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Summarizes the combined list from getAllVideoList as cache_queue_length plus max, min and
     * median coefficient eCPM. It is not gated by isSendDebugLog and returns "" on any exception.
     */
    public static String getAllRewardVideoCacheInfo(){
        try {
            List<CAdVideoData> allVideos = getAllVideoList();
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("cache_queue_length", allVideos.size());
            if(allVideos.isEmpty()){
                // An empty cache reports a length of 0 and all three figures as 0.0.
                jsonObject.addProperty("max_ecpm", 0.0);
                jsonObject.addProperty("min_ecpm", 0.0);
                jsonObject.addProperty("median_ecpm", 0.0);
            } else {
                // The list is sorted in descending order, so index 0 holds the maximum and the
                // last index the minimum.
                double max_ecpm = allVideos.get(0).getConfig().getCoefEcpm();
                double min_ecpm = allVideos.get(allVideos.size() -1).getConfig().getCoefEcpm();
                // With one entry the median stays equal to that single value.
                double median_ecpm = min_ecpm;
                if(allVideos.size() >= 2) {
                    // 中位数
                    // coefEcpm逆序，中位数直接下标查找
                    if (allVideos.size() % 2 == 0) {
                        // An even size averages the two middle entries: for 9, 7, 5, 3 it uses
                        // indices 1 and 2, giving (7+5)/2.0 = 6.0. An odd size such as 9, 7, 5
                        // takes index 1, giving 7.
                        median_ecpm = (allVideos.get(allVideos.size() / 2 -1 ).getConfig().getCoefEcpm() + allVideos.get(allVideos.size() / 2).getConfig().getCoefEcpm()) / 2.0;
                    } else {
                        median_ecpm = allVideos.get(allVideos.size() / 2).getConfig().getCoefEcpm();
                    }

                }
                jsonObject.addProperty("max_ecpm", max_ecpm);
                jsonObject.addProperty("min_ecpm", min_ecpm);
                jsonObject.addProperty("median_ecpm", median_ecpm);
            }
            return jsonObject.toString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Returns a new list of every cached reward video across all ad ids, plus the bidding list,
     * sorted by coefficient eCPM in descending order. Null or empty per-id lists are skipped.
     */
    public static List<CAdVideoData> getAllVideoList(){
        List<CAdVideoData> allVideos = new ArrayList<>();
        Map<Integer, List<CAdVideoData>> allVideosMap = AdCacheManagerV2.getInstance().getVideoCacheMapList();

        for (Integer adId : allVideosMap.keySet()) {
            List<CAdVideoData> videoDatas = allVideosMap.get(adId);
            if (videoDatas != null && videoDatas.size() > 0) {
                allVideos.addAll(videoDatas);
            }
            // Sorting inside the loop only reorders what has been gathered so far; the final sort,
            // done after the bid entries are added, sets the returned order.
            if (allVideos.size() > 1) {
                Collections.sort(allVideos, new Comparator<CAdVideoData>() {
                    @Override
                    public int compare(CAdVideoData o1, CAdVideoData o2) {
                        return Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm());
                    }
                });
            }
        }
        if (!BiddingCacheService.getInstance().bidDataList.isEmpty()) {
            allVideos.addAll(BiddingCacheService.getInstance().bidDataList);
        }

        if (allVideos.size() > 1) {
            Collections.sort(allVideos, (CAdVideoData o1, CAdVideoData o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
        }
        return allVideos;
    }

    /**
     * Sorts the caller's list in place, highest coefficient eCPM first, then writes one JSON
     * object per ad. It returns "" when debug logging is off, leaving the list unsorted, or on any
     * exception.
     */
    public static String getBidCacheInfos(List<CAdVideoData> bidCache){
        try {
            if (!isSendDebugLog()) {
                return "";
            }
            Collections.sort(bidCache, new Comparator<CAdVideoData>() {
                @Override
                public int compare(CAdVideoData o1, CAdVideoData o2) {
                    return Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm());
                }
            });

            JSONArray jsonArray = new JSONArray();
            for (CAdVideoData adData : bidCache) {
                JSONObject json = new JSONObject();
                json.put("adType", adData.getAdType());
                json.put("ecpm", adData.getConfig().getCoefEcpm());
                json.put("coef", adData.getConfig().getCoef());
                json.put("coefecpm", adData.getConfig().getCoefEcpm());
                json.put("isCache", adData.isCache());
                jsonArray.put(json);
            }
            return jsonArray.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Same as getBidCacheInfos but for CAdData lists, including the in-place sort of the argument.
     */
    public static String getBidCCacheInfos(List<CAdData> bidCache){
        try {
            if (!isSendDebugLog()) {
                return "";
            }
            Collections.sort(bidCache, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
            JSONArray jsonArray = new JSONArray();
            for (CAdData adData : bidCache) {
                JSONObject json = new JSONObject();
                json.put("adType", adData.getAdType());
                json.put("ecpm", adData.getConfig().getCoefEcpm());
                json.put("coef", adData.getConfig().getCoef());
                json.put("coefecpm", adData.getConfig().getCoefEcpm());
                json.put("isCache", adData.isCache());
                jsonArray.put(json);
            }
            return jsonArray.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Highest coefficient eCPM among the per-id video caches only, without the bidding entries. It
     * returns 0 when the caches are empty or an error occurs, and is not gated by isSendDebugLog.
     */
    public static double getMaxAdEcpm(){
        List<CAdVideoData> listAll = new ArrayList<>();
        try {
            Map<Integer, List<CAdVideoData>> videoCacheData = AdCacheManagerV2.getInstance().getVideoCacheMapList();
            for (Integer adId : videoCacheData.keySet()) {
                List<CAdVideoData> videoDatas = videoCacheData.get(adId);
                if(videoDatas != null && videoDatas.size()>0){
                    listAll.addAll(videoDatas);
                }
            }
            if (listAll.size()>1){
                Collections.sort(listAll, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
            }
            if(listAll.size()>0){
                return listAll.get(0).getConfig().getCoefEcpm();
            }
        }catch (Exception e){
            ALog.d("adSdk 获取max ecpm错误",e);
        }
        return 0;
    }

    /**
     * Writes adData (when not null), all per-id cached videos and the bid list into one JSON array
     * in descending order. Here ecpm holds the original eCPM, while the other serializers put the
     * coefficient value there. The method has no gate of its own; reqAdCacheInfo checks the switch
     * before calling it.
     */
    public static String getCacheInfos(CAdVideoData adData){
        try {
            List<CAdVideoData> listAll = new ArrayList<>();
            if (adData != null) {
                listAll.add(adData);
            }
            Map<Integer, List<CAdVideoData>> videoCacheData = AdCacheManagerV2.getInstance().getVideoCacheMapList();
            for (Integer adId : videoCacheData.keySet()) {
                List<CAdVideoData> videoDatas = videoCacheData.get(adId);
                if(videoDatas != null && videoDatas.size()>0){
                    listAll.addAll(videoDatas);
                }
                if (listAll.size()>1){
                    Collections.sort(listAll, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
                }
            }
            if(!BiddingCacheService.getInstance().bidDataList.isEmpty()){
                listAll.addAll(BiddingCacheService.getInstance().bidDataList);
            }
            if (listAll.size()>1){
                Collections.sort(listAll, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
            }
            JSONArray jsonArray = new JSONArray();
            for (CAdVideoData iAdData : listAll) {
                JSONObject json = new JSONObject();
                json.put("adType", iAdData.getAdType());
                json.put("ecpm", iAdData.getConfig().getOriginalEcpm());
                json.put("coef", iAdData.getConfig().getCoef());
                json.put("coefecpm", iAdData.getConfig().getCoefEcpm());
                json.put("isCache", iAdData.isCache());
                jsonArray.put(json);
            }
            return jsonArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Returns the cached entry with the highest coefficient eCPM across the per-id caches and the
     * bid list. It returns null when debug logging is off, when nothing is cached, or on an
     * exception.
     */
    public static CAdVideoData getMaxCacheAd(){
        try {
            if (!isSendDebugLog()) {
                return null;
            }
            List<CAdVideoData> listAll = new ArrayList<>();
            Map<Integer, List<CAdVideoData>> videoCacheData = AdCacheManagerV2.getInstance().getVideoCacheMapList();
            for (Integer adId : videoCacheData.keySet()) {
                List<CAdVideoData> videoDatas = videoCacheData.get(adId);
                if(videoDatas != null && videoDatas.size()>0){
                    listAll.addAll(videoDatas);
                }
            }

            if(BiddingCacheService.getInstance().bidDataList !=null && BiddingCacheService.getInstance().bidDataList.size()>0 ){
                listAll.addAll(BiddingCacheService.getInstance().bidDataList);
            }

            if (listAll.size()>1){
                Collections.sort(listAll, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
            }
            if (listAll.size()>0){
                return listAll.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getCacheInfos, but it draws on the full-screen cache's map values instead of the reward
     * video and bidding caches, and it is gated by isSendDebugLog. adData, when not null, is
     * included in the sorted output.
     */
    public static String getFullCacheInfos(CAdVideoData adData){
        try {
            if (!isSendDebugLog()) {
                return "";
            }
            List<CAdVideoData> listAll = new ArrayList<>();
            if (adData != null) {
                listAll.add(adData);
            }
            listAll.addAll(FullScreenAdCacheManager.getInstance().getHmap().values());
            if (listAll.size()>1){
                Collections.sort(listAll, (o1, o2) -> Double.compare(o2.getConfig().getCoefEcpm(), o1.getConfig().getCoefEcpm()));
            }
            JSONArray jsonArray = new JSONArray();
            for (CAdVideoData iAdData : listAll) {
                JSONObject json = new JSONObject();
                json.put("adType", iAdData.getAdType());
                json.put("ecpm", iAdData.getConfig().getCoefEcpm());
                json.put("coef", iAdData.getConfig().getCoef());
                json.put("coefecpm", iAdData.getConfig().getCoefEcpm());
                json.put("isCache", iAdData.isCache());
                jsonArray.put(json);
            }
            return jsonArray.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
