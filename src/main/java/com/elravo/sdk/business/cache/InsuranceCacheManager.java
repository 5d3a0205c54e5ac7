/*
 * Singleton front for the per-slot cache services in AdCacheRegistry: supplies cached ads to
 * bidding, puts unused ads back into the pool and starts extra fallback requests. Building the
 * instance starts a CacheMaxSizeCalculator, whose memory callbacks return through updateMaxSize. A
 * per-slot switch from server config decides what fetchExtraAds does and whether getBidCacheAds
 * takes anything from the pool.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.DemandFetchAdExecutor;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCacheManager {

    private static final String NOAH_EXTRA_SWITCH = "noah_extral_switch";
    private static final String NOAH_EXTRA_GET_RATIO = "noah_extra_get_ratio";

    /**
     * The instance is created when the holder class is first loaded by getInstance, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class Holder {
        static InsuranceCacheManager INSTANCE = new InsuranceCacheManager();
    }

    private InsuranceCacheManager() {
        new CacheMaxSizeCalculator().init();
    }

    public static InsuranceCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<AdAdapter> getAds(AdRequestTask adRequestTask, int cacheSize) {

        RunLog.i("Noah-Insurance", "getAds: slotKey = " + adRequestTask.getSlotKey() + " require size = " + cacheSize);

        AdCacheService cacheService = AdCacheRegistry.getCacheService(adRequestTask.getSlotKey());
        return cacheService.getCachedAds(adRequestTask, cacheSize);
    }

    public void recycleAds(List<AdAdapter> ads, int status) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // The whole list goes to the service chosen by the first ad's slot key, so the ads passed
        // in should all belong to one slot.
        AdCacheService cacheService = AdCacheRegistry.getCacheService(ads.get(0).getAdnInfo().getSlotKey());
        cacheService.cacheAds(ads, status);
    }

    public static List<AdAdapter> fetchExtraAds(AdRequestTask adRequestTask,
                                                List<AdAdapter> bidAds,
                                                List<AdAdapter> revertedCacheAds,
                                                List<AdAdapter> canUseCacheAds,
                                                boolean isLoad) {
        List<AdAdapter> drainedAds = new ArrayList<>();
         // 尾部兜底功能是否开启
        int insuranceSwitchOn = adRequestTask.getAdContext().getServerConfig().getConfigIntOr(adRequestTask.getSlotKey(), NOAH_EXTRA_SWITCH, 0);
        // Switch values: 1 runs only the extra request, 2 runs both steps, 3 runs only the pool
        // return, 0 skips everything. Any other non-zero value only logs and recycles an empty
        // list.
        if (insuranceSwitchOn != 0) {
            // 回抽列表中未被使用的广告引入到缓存池
            if (insuranceSwitchOn == 2 || insuranceSwitchOn == 3) {
                for (AdAdapter item : revertedCacheAds) {
                    // An ad is returned to the pool only if it did not win a bid, is not usable
                    // cache, is not excluded, and has not already been added, which drops
                    // duplicates in revertedCacheAds.
                    if (!bidAds.contains(item)  && ! canUseCacheAds.contains(item) && ! CacheTypeResolver.isExcluded(item) && !drainedAds.contains(item)) {
                        drainedAds.add(item);
                    }
                }
            }
            // 尾部兜底
            if (insuranceSwitchOn == 1 || insuranceSwitchOn == 2) {
                // The resolver receives copies of the bid and reverted lists, so it never works on
                // the caller's list objects.
                CacheTypeResolver.requestExtraAds(adRequestTask, new ArrayList<AdAdapter>(bidAds), new ArrayList<AdAdapter>(revertedCacheAds), isLoad, new CacheTypeResolver.ResultCallback() {
                    @Override
                    public void onResult(int adType, List<CacheAdParams> waitingCacheAds) {
                        // The executor is created with 32 when loading and adType is 1, and with
                        // 30 otherwise.
                        DemandFetchAdExecutor adExecutor = new DemandFetchAdExecutor(adRequestTask, null, isLoad && adType == 1 ? 32 : 30);
                        adExecutor.startInsuranceAdn(waitingCacheAds);
                        RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
                        if (ruleEngineService != null){
                            ruleEngineService.onInsuranceSend(waitingCacheAds);
                        }
                    }
                });
            }
            RunLog.i("Noah-Insurance", "insuracne ad from recyle size = " + drainedAds.size());
            // Recycles with status 7; an empty list returns early in recycleAds.
            getInstance().recycleAds(drainedAds, 7);
        }
        return drainedAds;
    }

    /**
     * 返回时回抽广告
     */
    public static List<AdAdapter> revertAds(List<AdAdapter> canUseCacheAds, List<AdAdapter> bidAds, List<AdAdapter> revertedCacheAds) {
        // Ads that are usable cache but were neither reverted, bid nor excluded go back to the
        // pool with status -1. Unlike fetchExtraAds, this step does not drop duplicates.
        List<AdAdapter> drainedAds = new ArrayList<>();
        for (AdAdapter item : canUseCacheAds) {
            if (!revertedCacheAds.contains(item)  && ! bidAds.contains(item) && !CacheTypeResolver.isExcluded(item)) {
                drainedAds.add(item);
            }
        }
        RunLog.i("Noah-Insurance", "insuracne ad from revert size = " + drainedAds.size());

        getInstance().recycleAds(drainedAds, -1);
        return  drainedAds;
    }

    /**
     * 竞价时从池子中拿取缓存广告进行竞价
     */
    public List<AdAdapter> getBidCacheAds(AdRequestTask adRequestTask) {
        List<AdAdapter> cacheAdList = new ArrayList<>();
        int insuranceSwitchOn = adRequestTask.getAdContext().getServerConfig().getConfigIntOr(adRequestTask.getSlotKey(), NOAH_EXTRA_SWITCH, 0);
        if (insuranceSwitchOn != 0) {
            // 是否按请求数的两倍获取（竞价）
            int getBidExtra = adRequestTask.getAdContext().getServerConfig().getConfigIntOr(adRequestTask.getSlotKey(), NOAH_EXTRA_GET_RATIO, 1);
            // The request count comes from a reflective call to getRequestCount with signature
            // ()I, and the cast unboxes the result.
            int requestCount = (int) ReflectInvoker.invoke(adRequestTask.getRequestInfo(), new Object [] {}, "com.elravo.api.RequestInfo", "getRequestCount", "()I");
            cacheAdList = getInstance().getAds(adRequestTask, getBidExtra == 1 ? requestCount * 2 : requestCount);
            for (AdAdapter ads: cacheAdList) {
                // Each pooled ad has its touch service refreshed before it enters bidding.
                ads.updateTouchService();
                RunLog.i("Noah-Insurance", "start bid get from insurance cache" + " slotKey = " + adRequestTask.getSlotKey() + " adnId = " + ads.getAdnInfo().getAdnId() + " pid = " + ads.getAdnInfo().getPlacementId() + " fromInsuranceCache = " + ads.getAdData().isFromInsuranceCache()+ " fromRerankCache = " + ads.getAdData().isFromRerankCache() + " priority = " + ads.getAdData().getPriority() + " code = " + ads.hashCode()+ " price = " + ads.getPrice());
            }
        }
        return cacheAdList;
    }

    public List<CachedAd> queryCache(String slotKey, String adId, int count, List<String> names) {
        return AdCacheRegistry.getCacheService(slotKey).fetchCachedAds(slotKey, count, names);
    }

    public List<CachedAd> queryCacheByKey(String slotKey, String cacheKey) {
        // Looks up the slot's ads by cache key, passing null as the third argument.
        return AdCacheRegistry.getCacheService(slotKey).fetchCachedAdsByPlacement(slotKey, cacheKey, null);
    }

    public void updateMaxSize(float multiple) {
        AdCacheRegistry.changeMaxSize(multiple);
    }

    /**
     * Returns null when cache info reporting is disabled, so callers must handle null.
     */
    public synchronized String getCacheSnapshot() {
        if (!CacheStatsReporter.isCacheInfoReportEnabled()) {
            return null;
        }
        return AdCacheRegistry.getCacheStatsJson();
    }
}
