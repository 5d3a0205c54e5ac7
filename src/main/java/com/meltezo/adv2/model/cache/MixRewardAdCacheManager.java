/*
 * Static helpers that turn the current mix of reward video ads into a per-platform fetch quota,
 * and that purge one platform's ads when the config lists it as invalid. getAdTypePercentMap
 * combines the bidding list and the AdCacheManagerV2 cache, counts ads at or above a percentile
 * eCPM cutoff per platform, and scales each platform's share up to a request total.
 * getAdTypeMaxSize then reads one platform's quota from that map. The holder-based singleton
 * exists only to supply MAX_CACHE_SIZE.
 */
package com.meltezo.adv2.model.cache;

import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.log.AdSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MixRewardAdCacheManager {
    private static final String TAG = "MixRewardAdCacheManager";
    /**
     * Static and never reset, so it counts the ads below the eCPM cutoff across all calls.
     */
    private static long adNotAllocateCount = 0;
    private final CopyOnWriteArrayList<CAdVideoData> rewardAdCacheList = new CopyOnWriteArrayList<>();
    /**
     * Read once when the singleton is created; it falls back to 100 if the config has not loaded
     * by then.
     */
    private final int MAX_CACHE_SIZE = AdConfigData.getInstance().getConfig() == null ? 100 : AdConfigData.getInstance().getConfig().adCacheMaxSize;

    private MixRewardAdCacheManager() {
    }

    public static synchronized MixRewardAdCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 按当前缓存中各广告平台的占比计算每个平台的拉取数量
     */
    public static HashMap<String, Integer> getAdTypePercentMap() {
        // Returns null when both caches are empty, when the cache is already full, when there is
        // no config, or when no ad reaches the cutoff.
        HashMap<String, Integer> adTypeMap = new HashMap<>();
        List<CAdVideoData> cacheAdList = new ArrayList<>();
        // 当前使用的广告列表
        cacheAdList.addAll(BiddingCacheService.getInstance().bidDataList);
        cacheAdList.addAll(AdCacheManagerV2.getInstance().getAllCacheAdList());
        if (cacheAdList.isEmpty()) {
            return null;
        }
        // With a maximum of 100 and 60 cached ads, 40 slots remain.
        int remainSize = getInstance().MAX_CACHE_SIZE - cacheAdList.size();
        if (remainSize <= 0) {
            return null;
        }
        // 即将拉取的广告数量
        int totalReqCount = Integer.max(remainSize * 2, (int) (cacheAdList.size() / 5));
        // 参与统计的最低eCPM
        AdConfig adConfig = AdConfigData.getInstance().getConfig();
        if (adConfig == null) {
            return null;
        }
        double lowPriceEcpm = AdCachePointer.getPercentileEcPmByAllCache(adConfig.adCacheAllocatePercent);
        int csjCount = 0;
        int gdtCount = 0;
        int ksCount = 0;
        int bdCount = 0;
        // 统计实时广告配比
        for (CAdVideoData da : cacheAdList) {
            int adType = da.getAdType();
            String company = String.valueOf(adType);
            // Ads below the cutoff are left out of the shares, and an ad matching none of the four
            // platform checks is counted nowhere; the first matching check wins.
            if (da.getConfig().getCoefEcpm() >= lowPriceEcpm) {
                if (AdSdkUtils.isKs(company)) {
                    ksCount++;
                } else if (AdSdkUtils.isTT(company)) {
                    csjCount++;
                } else if (AdSdkUtils.isAnyGdt(company)) {
                    gdtCount++;
                } else if (AdSdkUtils.isBD(company)) {
                    bdCount++;
                }
            } else {
                adNotAllocateCount++;
            }
        }
        // 广告数量
        int cacheSizeTotal = csjCount + gdtCount + ksCount + bdCount;
        if (cacheSizeTotal == 0) {
            return null;
        }
        // 当前的广告比例
        double csjPercent = csjCount * 1.0 / cacheSizeTotal;
        double bdPercent = bdCount * 1.0 / cacheSizeTotal;
        double gdtPercent = gdtCount * 1.0 / cacheSizeTotal;
        double ksPercent = ksCount * 1.0 / cacheSizeTotal;
        // Each share is rounded up, so the quotas can sum to more than totalReqCount: 3 of 7 ads
        // with a total of 80 gives ceil(34.29) = 35.
        adTypeMap.put("csj", (int) Math.ceil(csjPercent * totalReqCount));
        adTypeMap.put("gdt", (int) Math.ceil(gdtPercent * totalReqCount));
        adTypeMap.put("ks", (int) Math.ceil(ksPercent * totalReqCount));
        adTypeMap.put("baidu", (int) Math.ceil(bdPercent * totalReqCount));

        String logMsg = TAG + ","
                + "totalReqCount=" + totalReqCount + ","
                + "totalCount=" + cacheSizeTotal + ","
                + "csjCount=" + csjCount + ","
                + "gdtCount=" + gdtCount + ","
                + "ksCount=" + ksCount + ","
                + "baiduCount=" + bdCount;
        String notAllocateMsg = "notAllocate(" + adNotAllocateCount + "): lowPriceECPM=" + lowPriceEcpm + ",msg=" + logMsg;
        ALog.d(logMsg);
        return adTypeMap;
    }

    /**
     * Returns 0 for a null or empty map, and -1 when the company matches no platform or its key is
     * missing. Unlike the counting loop, the TT check comes first here.
     */
    public static int getAdTypeMaxSize(HashMap<String, Integer> adTypeMap, String company) {
        if (adTypeMap == null || adTypeMap.isEmpty()) {
            return 0;
        }
        int maxSize = -1;

        if (AdSdkUtils.isTT(company)) {
            Integer csjSize = adTypeMap.get("csj");
            if (csjSize != null) {
                maxSize = csjSize;
            }
        } else if (AdSdkUtils.isAnyGdt(company)) {
            Integer gdtSize = adTypeMap.get("gdt");
            if (gdtSize != null) {
                maxSize = gdtSize;
            }
        } else if (AdSdkUtils.isKs(company)) {
            Integer ksSize = adTypeMap.get("ks");
            if (ksSize != null) {
                maxSize = ksSize;
            }
        } else if (AdSdkUtils.isBD(company)) {
            Integer bdSize = adTypeMap.get("baidu");
            if (bdSize != null) {
                maxSize = bdSize;
            }
        }
        return maxSize;
    }

    public static void tryClearCacheByAdType(String adCompanyName) {
        AdConfig adConfig = AdConfigData.getInstance().getConfig();
        // 一旦发现系配置表与广告商匹配，则清空所有该广告商在缓存池中的广告数据
        if (adConfig != null && adConfig.adInvalidRewardPlatforms != null && !adConfig.adInvalidRewardPlatforms.isEmpty()
                && adConfig.adInvalidRewardPlatforms.contains(adCompanyName)) {
            int bidRemoveSize = BiddingCacheService.getInstance().removeBidVideoByType(adCompanyName);
            int fallRemoveSize = AdCacheManagerV2.getInstance().removeCacheVideoByType(adCompanyName);
            int removeTotalCount = bidRemoveSize + fallRemoveSize;
            new AdSession("clearAdCache")
                    .code(3212)
                    .msg("[clearCacheByAdType]AdConfig 命中策略：" + "adInvalidRewardPlatforms=" + adConfig.adInvalidRewardPlatforms.toString() + ",adCompanyName=" + adCompanyName + ",removedCount=" + removeTotalCount + ",bidRemoveSize=" + bidRemoveSize + ",fallRemoveSize=" + fallRemoveSize)
                    .dumpAndReportLog();
        } else {
            // When there is no config, no list, or no match, nothing is removed and code 3211 is
            // reported.
            new AdSession("clearAdCache")
                    .code(3211)
                    .msg("[clearCacheByAdType]AdConfig 未命中策略：" + "adInvalidRewardPlatforms=" + (adConfig == null ? "null" : String.valueOf(adConfig.adInvalidRewardPlatforms)) + ",adCompanyName=" + adCompanyName)
                    .dumpAndReportLog();
        }
    }

    /**
     * The nested holder creates the singleton on its first use, when getInstance first reads
     * INSTANCE.
     */
    private static final class Holder {
        private static final MixRewardAdCacheManager INSTANCE = new MixRewardAdCacheManager();
    }
}
