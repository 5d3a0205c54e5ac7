/*
 * Static helpers decide which ad types to request for the cache and whether a newly loaded ad may
 * enter it. gettoRunTypes and getToRunTypesV2 narrow a requested type list to the eCPM tiers in
 * the configured adCfEcpmVoMap. The first measures tiers against the highest eCPM already cached;
 * the second uses a percentile of the combined bidding and waterfall pools. pushAble uses the same
 * percentile to turn away low-value ads once the pools reach a configured size. Other helpers
 * group type keys by their first four characters, count refill slots below per-network cache
 * counts, split lists into chunks and check the first cached ad for expiry.
 */
package com.meltezo.adv2.model.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.log.AdSession;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdCachePointer {
    /**
     * Both counters start at zero and are shared by every pushAble call: adPushCount counts all
     * calls, adNotPushCount counts rejections, and both go into the report sent every 40th call.
     */
    private static long adPushCount, adNotPushCount = 0;

    /**
     * Only static members, so the class is never instantiated.
     */
    private AdCachePointer() {

    }

    /**
     * 获取需要加载的广告
     *
     * @param types 默认需要加载的广告
     * @return 实际需要加载的广告
     */
    public static List<String> gettoRunTypes(List<String> types) {
        // Filtering is on only when reqTai is 1; otherwise the caller's list comes back as the
        // same object.
        if (AdConfigData.getInstance().getConfig().reqTai != 1) {
            return types;

        }
        // The reference level is the higher of the bidding pool's max and the waterfall pool's
        // max, with a null waterfall max counted as 0.
        double maxBiddingEcpm = BiddingCacheService.getInstance().getMaxEcpm();
        Double maxCurEcpm = AdCacheManagerV2.getInstance().getMaxEcpm();
        if (maxCurEcpm == null) {
            maxCurEcpm = 0d;
        }
        // The cap on tiers above the reference comes from the first type only: prefix 1015 uses
        // reqCsjNum, 1018 uses reqKsNum, anything else uses reqHgNum.
        int hgNum = AdConfigData.getInstance().getConfig().reqHgNum;
        if (types.size() > 0 && types.get(0).startsWith("1015")) {
            hgNum = AdConfigData.getInstance().getConfig().reqCsjNum;
        } else if (types.size() > 0 && types.get(0).startsWith("1018")) {
            hgNum = AdConfigData.getInstance().getConfig().reqKsNum;
        }
        // The waterfall max is narrowed to float before the comparison.
        double maxEcpm = Math.max(maxCurEcpm.floatValue(), maxBiddingEcpm);
        try {
            // The TreeSet sorts tier keys ascending and drops duplicates, so the tiers closest
            // above the reference are taken first.
            Set<Float> expms = new TreeSet<>(new Comparator<Float>() {
                public int compare(Float o1, Float o2) {
                    return o1.compareTo(o2);
                }
            });
            expms.addAll(AdConfigData.getInstance().getConfig().adCfEcpmVoMap.keySet());
            Set<Float> choiseSet = new TreeSet<>();
            int count = 0;
            for (Float float1 : expms) {

                // Tiers at or below the reference are always kept. Tiers above it are kept while
                // count <= hgNum, which allows hgNum + 1 of them. For example, with hgNum 2,
                // reference 10 and tiers 5,12,15,20,30, the method keeps 5,12,15,20 and drops 30.
                if (float1 > maxEcpm) {
                    if (count <= hgNum) {
                        count++;
                        choiseSet.add(float1);
                    } else {
                        ALog.d("adSdk 本次拉取丢弃 " + float1 + " 层");
                    }
                } else {
                    choiseSet.add(float1);
                }
            }
            // Every ad type in the chosen tiers becomes a string so it can be matched against the
            // incoming type strings.
            List<String> toContrianTypes = new ArrayList<>();
            for (Float float1 : choiseSet) {
                for (AdCfVo adCfVo : AdConfigData.getInstance().getConfig().adCfEcpmVoMap.get(float1)) {
                    toContrianTypes.add("" + adCfVo.getAdType());
                }
            }

            // Keeps the caller's order and any duplicates, dropping only types that belong to no
            // chosen tier.
            List<String> sTypes = new ArrayList<>();
            for (String type : types) {
                if (toContrianTypes.contains(type)) {
                    sTypes.add(type);
                }
            }
            List<String> ret = new ArrayList<>();
            ret.addAll(sTypes);
            ALog.d("adSdk 当前拉取层为 " + GsonUtils.toJSONString(ret));
            return ret;
        } catch (Exception e) {
            return types;
        }
    }

    /**
     * 根据用户ecpm分位拉取广告
     *
     * @param types      拉取广告类型集合
     * @param percentile 最大拉取层数（不大于0时默认100）
     * @return 根据调节因子过滤后的拉取广告类型集合
     */
    public static List<String> getToRunTypesV2(List<String> types, int percentile) {
        // A null or empty input returns a new empty list, not the input.
        List<String> toContrianTypes = new ArrayList<>();
        if (types == null || types.isEmpty()) {
            return toContrianTypes;
        }
        // 配置为空时默认50分位
        double p;
        // Chooses the percentile that sets the threshold, not a tier count; adCacheFilterPercent
        // is expected in 0..100, and values outside that make the threshold 0.
        if (AdConfigData.getInstance().getConfig() == null) {
            p = 50;
        } else {
            p = AdConfigData.getInstance().getConfig().adCacheFilterPercent;
        }
        // 竞价广告池ecpm
        List<Double> bidCoefEcpmList = BiddingCacheService.getInstance().getBidCoefEcpmList();
        // 瀑布流广告池ecpm
        List<Double> tgEcpmList = AdCacheManagerV2.getInstance().getAllCoefEcpm();
        boolean isBidEmpty = bidCoefEcpmList.isEmpty();
        boolean isCurEmpty = tgEcpmList.isEmpty();
        // 所有广告池为空时，无法计算指定分位ecpm，全量请求
        if (isBidEmpty && isCurEmpty) {
            ALog.d("AdCachePointer 竞价广告&瀑布流缓存 empty，无法计算指定分位 eCPM，全量请求；percentile=" + p);
            return types;
        }
        try {
            // Example: pooled eCPMs 2,4,6,10 at p = 50 give a threshold of 5.
            double coefEcpm = calculatePercentileEcpm(bidCoefEcpmList, tgEcpmList, p);
            Map<Float, List<AdCfVo>> ecpmVoMap = AdConfigData.getInstance().getConfig().adCfEcpmVoMap;
            // 对广告ecpm集合升序排序
            Set<Float> ecpms = new TreeSet<>(new Comparator<Float>() {
                @Override
                public int compare(Float o1, Float o2) {
                    return o1.compareTo(o2);
                }
            });
            ecpms.addAll(ecpmVoMap.keySet());
            // 未指定时最大请求数量默认100
            int maxReqNum = percentile <= 0 ? 100 : percentile;
            int existNum = 0;
            Set<Float> choiseSet = new TreeSet<>();
            for (Float ecpm : ecpms) {
                // Tiers below the threshold are dropped and logged. Qualifying tiers are taken in
                // ascending order while existNum <= maxReqNum, which allows maxReqNum + 1, and the
                // rest are skipped without a log. For example, with threshold 8, tiers 5,8,12 and
                // a cap of 1, the method keeps 8 and 12.
                if (ecpm >= coefEcpm) {
                    if (existNum <= maxReqNum) {
                        choiseSet.add(ecpm);
                        existNum++;
                    }
                } else {
                    ALog.d("AdCachePointer 本次拉取丢弃 " + ecpm + " 层");
                }
            }
            for (Float float1 : choiseSet) {
                List<AdCfVo> adCfVoList = ecpmVoMap.get(float1);
                // A tier key with no list adds no types instead of throwing.
                if (adCfVoList != null) {
                    for (AdCfVo adCfVo : adCfVoList) {
                        toContrianTypes.add("" + adCfVo.getAdType());
                    }
                }
            }

            List<String> sTypes = new ArrayList<>();
            for (String type : types) {
                if (toContrianTypes.contains(type)) {
                    sTypes.add(type);
                }
            }
            List<String> ret = new ArrayList<>(sTypes);
            ALog.d("AdCachePointer: " + p + "分位, coefECPM=" + coefEcpm + ", " + "原始拉取层为:" + GsonUtils.toJSONString(types) + ", 最终拉取层为:" + GsonUtils.toJSONString(ret));
            return ret;
        } catch (Exception e) {
            return types;
        }
    }

    /**
     * Groups each key of obj under its first four characters and returns temp, which is created
     * when null; for example, "101501" goes under "1015", and keys of four or fewer characters are
     * their own group. It appends to existing groups, so passing the same temp twice duplicates
     * entries.
     */
    public static ConcurrentHashMap<String, List<String>> getNeedLoadStrc(JsonObject obj, ConcurrentHashMap<String, List<String>> temp) {
        Set<String> keys = obj.keySet();
        if (temp == null) {
            temp = new ConcurrentHashMap<>();
        }
        // Iterates over a snapshot copy of the key set.
        for (String type : new CopyOnWriteArrayList<>(keys)) {
            String simpleType = type;
            if (type.length() > 4) {
                simpleType = type.substring(0, 4);
            }
            if (temp.containsKey(simpleType)) {
                // Appends to the existing group list, so that list must be mutable; the lists
                // created here are ArrayLists.
                temp.get(simpleType).add(type);
            } else {
                List<String> strings = new ArrayList<>();
                strings.add(type);
                temp.put(simpleType, strings);
            }
        }

        return temp;
    }

    /**
     * Flattens all group lists into one list; group order follows ConcurrentHashMap iteration,
     * which is unordered.
     */
    public static CopyOnWriteArrayList<String> getNeedCacheTypes(ConcurrentHashMap<String, List<String>> temp) {
        CopyOnWriteArrayList<String> ttTypes = new CopyOnWriteArrayList<>();

        for (List<String> item : temp.values()) {
            ttTypes.addAll(item);
        }
        return ttTypes;
    }

    /**
     * For each key with cached ads, the key is added once for each slot missing below its
     * network's count, grouped by four-character prefix. For example, with TT_CACHE_COUNT 3, key
     * 101501 holding one ad adds "101501" twice under "1015". Keys with null or empty lists, and
     * prefixes other than 1015, 1008 and 1018, add nothing.
     */
    public static ConcurrentHashMap<String, List<String>> getNeedLoadAginStrc(ConcurrentHashMap<Integer, List<CAdVideoData>> mapHashMap) {
        ConcurrentHashMap<String, List<String>> temp = new ConcurrentHashMap<>();
        Set<Integer> keys = mapHashMap.keySet();
        for (Integer key : keys) {
            if (mapHashMap.get(key) == null || mapHashMap.get(key).size() <= 0) continue;
            int size = mapHashMap.get(key).size();
            int needCounts = 0;
            String sKey = String.valueOf(key);
            boolean needload = false;
            String simpleType = sKey;
            if (sKey.length() > 4) {
                simpleType = sKey.substring(0, 4);
            }
            if (String.valueOf(key).startsWith(String.valueOf(1015))) {
                if (size < AdCacheManagerV2.getInstance().TT_CACHE_COUNT) {
                    needCounts = AdCacheManagerV2.getInstance().TT_CACHE_COUNT - size;
                    needload = true;
                }
            } else if (String.valueOf(key).startsWith(String.valueOf(1008))) {
                if (size < AdCacheManagerV2.getInstance().GDT_CACHE_COUNT) {
                    needCounts = AdCacheManagerV2.getInstance().GDT_CACHE_COUNT - size;
                    needload = true;
                }
            }else if (String.valueOf(key).startsWith(String.valueOf(1018))) {
                if (size < AdCacheManagerV2.getInstance().KS_CACHE_COUNT) {
                    needCounts = AdCacheManagerV2.getInstance().KS_CACHE_COUNT - size;
                    needload = true;
                }
            }
            if (needload) {
                // needCounts is positive whenever needload is set, because it is the gap below the
                // count.
                for (int i = 0; i < needCounts; i++) {
                    if (temp.get(simpleType) == null) {
                        List<String> strings = new ArrayList<>();
                        strings.add(sKey);
                        temp.put(simpleType, strings);
                    } else {
                        temp.get(simpleType).add(sKey);
                    }
                }
            }
        }

        return temp;
    }

    /**
     * maxSize is the chunk length, source size / groupSize rounded down, so the number of chunks
     * can exceed groupSize. For example, 10 items with groupSize 3 give chunks of 3,3,3,1. The
     * chunks are subList views backed by source.
     */
    public static <T> List<List<T>> splitList(List<T> source, int groupSize) {
        try {
            if (source == null || source.isEmpty()) {
                return Collections.emptyList();
            }
            // A groupSize of 1 or less, or a list no longer than groupSize, returns one group
            // holding source itself.
            if (groupSize <= 1 || source.size() <= groupSize) {
                List<List<T>> oneList = new ArrayList<>();
                oneList.add(source);
                return oneList;
            }
            int maxSize = source.size() / groupSize;
            List<List<T>> dstList = new ArrayList<>();
            int remainder = source.size();
            // Ceiling division of the total size by the chunk length.
            int times = (remainder + maxSize - 1) / maxSize;
            for (int i = 0; i < times; i++) {
                int fromIndex = i * maxSize;
                int toIndex = (i + 1) * maxSize;
                if (toIndex > remainder) {
                    toIndex = remainder;
                }
                dstList.add(source.subList(fromIndex, toIndex));
            }
            return dstList;
        } catch (Exception e) {
            List<List<T>> oneList = new ArrayList<>();
            oneList.add(source);
            return oneList;
        }
    }

    /**
     * Returns false only for a resume event or a refresh, with loadStg 1 and a type starting 1093,
     * 1094 or 1095; every other case returns true.
     */
    public static boolean isNeedOVLoad(AdConfig.CacheConfig cacheConfig, int type, CacheEventType eventType, boolean isFromRef) {
        boolean isNeed = true;
        if (CacheEventType.resume.equals(eventType) || isFromRef) {
            if (AdConfigData.getInstance().getConfig().loadStg == 1) {
                String sKey = String.valueOf(type);
                if (sKey.startsWith(String.valueOf(1093))) {
                    return false;
                } else if (sKey.startsWith(String.valueOf(1094))) {
                    return false;
                } else if (sKey.startsWith(String.valueOf(1095))) {
                    return false;
                }
            }

        }
        return isNeed;
    }

    /**
     * Returns false for a null list and true for an empty one. Otherwise the first ad may be
     * removed from the caller's list in place when it has expired, and the remaining size is
     * compared with the network's cache count.
     */
    public static boolean isNeedLoad(List<CAdVideoData> itemData, AdConfig.CacheConfig cacheConfig, int type, CacheEventType eventType, boolean isFromRef) {
        boolean isNeed = false;
        if (itemData == null) return false;
        if (itemData.size() == 0) isNeed = true;
        // 只检查首个缓存是否过期
        Iterator<CAdVideoData> iterator = itemData.iterator();
        if (iterator.hasNext()) {
            CAdVideoData adCacheVo = iterator.next();
            // timeout is in seconds; for example, 1800 means an ad older than 1,800,000 ms is
            // removed, and only the first ad is checked.
            if (System.currentTimeMillis() - adCacheVo.getCreateTime() > (cacheConfig.timeout * 1000)) {
                iterator.remove();
            }
        }
        String sKey = String.valueOf(type);
        int size = itemData.size();
        // Types without a 1015, 1008 or 1018 prefix need loading only when the list started empty.
        if (sKey.startsWith(String.valueOf(1015))) {
            if (size < AdCacheManagerV2.getInstance().TT_CACHE_COUNT) {
                isNeed = true;
            }
        } else if (sKey.startsWith(String.valueOf(1008))) {
            if (size < AdCacheManagerV2.getInstance().GDT_CACHE_COUNT) {
                isNeed = true;
            }
        }else if (sKey.startsWith(String.valueOf(1018))) {
            if (size < AdCacheManagerV2.getInstance().KS_CACHE_COUNT) {
                isNeed = true;
            }
        }

        return isNeed;
    }

    /**
     * Returns "available,total" memory as human-readable sizes, or an empty string on any failure.
     */
    public static String getAvailMemory() {
        try {
            ActivityManager am = (ActivityManager) AdSdkV2.instance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return Formatter.formatFileSize(AdSdkV2.instance().getApplication(), mi.availMem) + ","
                   + Formatter.formatFileSize(AdSdkV2.instance().getApplication(), mi.totalMem);// 将获取的内存大小规格化
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts every call. Below adCacheLimitMinSize pooled ads, everything is admitted. At or above
     * it, an ad is admitted only if its coefficient eCPM reaches the adCacheLimitPercent
     * percentile of the pools as they are before this ad is added.
     */
    public static boolean pushAble(CAdVideoData entity) {
        adPushCount++;
        if (getAllCacheSize() >= AdConfigData.getInstance().getConfig().adCacheLimitMinSize) {
            double p = getPercentileEcPmByAllCache(AdConfigData.getInstance().getConfig().adCacheLimitPercent);
            boolean bPushAble = entity.getConfig().getCoefEcpm() >= p;
            // Every 40th call reports counters, pool sizes, the limit, this ad's eCPM and the
            // threshold, before this call's own rejection is counted.
            if (adPushCount % 40 == 0) {
                String ecxp = "notPush(" + adNotPushCount + "/" + adPushCount + "): " + getAllCacheSize() + "(w-cache：" + AdCacheManagerV2.getInstance().getVideoCacheMapList().size() + ") | " + AdConfigData.getInstance().getConfig().adCacheLimitMinSize + " | " + entity.getConfig().getCoefEcpm() + " | " + p+"(水位)";
                new AdSession("featureAdCache").codeMsg(99699, ecxp).dumpAndReportLog();
            }
            if (!bPushAble) {
                adNotPushCount++;
                return false;
            }
        }
        return true;
    }

    // 根据竞价广告池+瀑布流广告池获取需要的百分位ecpm
    public static double getPercentileEcPmByAllCache(double p) {
        // 竞价广告ecpm
        List<Double> bidCoefEcpmList = BiddingCacheService.getInstance().getBidCoefEcpmList();
        // 瀑布流广告ecpm
        List<Double> tgEcpmList = AdCacheManagerV2.getInstance().getAllCoefEcpm();
        // Returns 0 when both pools are empty or p lies outside 0..100.
        return calculatePercentileEcpm(bidCoefEcpmList, tgEcpmList, p);
    }

    public static int getAllCacheSize() {
        // Total pooled ads: bidding entries plus waterfall entries.
        return BiddingCacheService.getInstance().bidDataList.size() + AdCacheManagerV2.getInstance().getVideoCacheMapList().size();
    }

    /**
     * 计算百分位ecpm
     *
     * @param localtiveList 本地普通瀑布流广告ecpm
     * @param bidEcpmList   竞价广告ecpm
     * @param percentile    分位
     * @return 百分位ecpm
     */
    private static double calculatePercentileEcpm(List<Double> bidEcpmList, List<Double> localtiveList, double percentile) {
        // Merges both pools into a new list so that the sort that follows never reorders the
        // services' own lists; either pool may be null.
        List<Double> ecpmList = new ArrayList<>();
        if (bidEcpmList != null) {
            ecpmList.addAll(bidEcpmList);
        }
        if (localtiveList != null) {
            ecpmList.addAll(localtiveList);
        }
        return calculatePercentileEcpm(ecpmList, percentile);
    }

    /**
     * 计算百分位ecpm
     *
     * @param ecpmList   ecpm集合
     * @param percentile 百分位
     * @return 对应百分位ecpm
     */
    private static double calculatePercentileEcpm(List<Double> ecpmList, double percentile) {
        // An empty list or a percentile outside 0..100 yields 0.
        if (ecpmList.isEmpty() || percentile < 0 || percentile > 100) {
            return 0;
        }
        // Sorts ascending in place; the 3-argument caller supplies a fresh list.
        Collections.sort(ecpmList);
        int size = ecpmList.size();
        if (size == 1) {
            return ecpmList.get(0);
        }
        // Linear interpolation between ranks. For example, sorted 2,4,6,10 at 50 gives rank 1.5
        // and 4 + 0.5 × (6 − 4) = 5; at 100 it gives rank 3 and the value 10.
        double rank = percentile / 100 * (size - 1);
        int lowerIndex = (int) rank;
        double fraction = rank - lowerIndex;
        if (fraction == 0) {
            return ecpmList.get(lowerIndex);
        }
        int upperIndex = lowerIndex + 1;
        // Guards the upper index against rounding at the top end of the list.
        if (upperIndex >= size) {
            return ecpmList.get(size - 1);
        }
        double lowerValue = ecpmList.get(lowerIndex);
        double upperValue = ecpmList.get(upperIndex);
        return lowerValue + fraction * (upperValue - lowerValue);
    }
}
