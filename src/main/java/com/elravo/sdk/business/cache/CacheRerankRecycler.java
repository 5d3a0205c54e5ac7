/*
 * Takes a map of adapters to their cached ads and splits them by whether the request's cache
 * service takes each ad back. When the slot's noah_extral_switch is 2 or 3, adapters it rejects go
 * onto a recycle list. Ads returned by filterCachedAds are rebuilt into fresh adapters and added
 * to the same list. The list is then handed to InsuranceCacheManager, and the counts are reported
 * to stats.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheRerankRecycler implements RerankCacheFiller {

    @Override
    public <T> void fillRerankCache(AdRequestTask adRequestTask, AdnInfo adnInfo, Map<AdAdapter, CachedAd<T>> adapterAdEntityMap) {
        List<CachedAd<T>> cachedAds = new ArrayList<>();
        List<AdAdapter> cachedReadyAdAAdapters = new ArrayList<>();
        List<AdAdapter> adnRerankRecylerAdptaers = new ArrayList<>();

        for (AdAdapter adAdapter : adapterAdEntityMap.keySet()) {
            // 收集所有待回收的广告实体
            cachedAds.add(adapterAdEntityMap.get(adAdapter));
        }

        AdCacheService cacheService = AdCacheRegistry.getCacheForRequest(adRequestTask);
        // The ads returned here are rebuilt into adapters below, and their count is logged as the
        // removed count.
        List<CachedAd<T>> readyCacheAds = cacheService.filterCachedAds(adRequestTask, cachedAds);
        int rerankSwitchValue = adRequestTask.getAdContext().getSdkConfig().getIntConfig(adRequestTask.getSlotKey(), "noah_extral_switch", 0);
        // Any other switch value, including the default 0, keeps rejected adapters off the recycle
        // list.
        boolean isTcRerank = (rerankSwitchValue == 3 || rerankSwitchValue == 2);

        for (AdAdapter adAdapter : adapterAdEntityMap.keySet()) {

            CachedAd<T> adapter = adapterAdEntityMap.get(adAdapter);
            // A null map value is never accepted, so with the switch on its adapter is recycled as
            // an extra.
            if (adapter != null && cacheService.acceptRecycledAd(adRequestTask, adapter)) {
                cachedReadyAdAAdapters.add(adAdapter);
            }

            if (!cachedReadyAdAAdapters.contains(adAdapter)) {
                if (isTcRerank) {
                    adnRerankRecylerAdptaers.add(adAdapter);
                }
            }
        }

        // This is counted before the rebuilt adapters are appended. Example: 3 adapters with 1
        // accepted and switch 3 gives 2 here; if filterCachedAds returned 2 ads yielding one
        // adapter each, 4 adapters are recycled.
        int extralReadyAdCount = adnRerankRecylerAdptaers.size();
        int noReadyAdCount = readyCacheAds.size();

        for (CachedAd readyCacheAd : readyCacheAds) {
            // 把广告实体转化为adapter
            BaseAdn creator = AdnCreator.createAdnInstance(adnInfo, adRequestTask);
            if (creator != null) {
                try {
                    creator.generateAdAdapterByAdEntity(readyCacheAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adnRerankRecylerAdptaers.addAll(creator.getAdAdapters());
            }
        }

        RunLog.i("Noah-Cache",
                "run service: " + adnInfo.getSlotKey() + " " + adnInfo.getPlacementId() + " rerank cache remove " + noReadyAdCount + " ads and need recyle " + adapterAdEntityMap.size() +
                        " so rerank recyle " + cachedReadyAdAAdapters.size() + " ads and exl recyle " + extralReadyAdCount + " ads and exl total size = " + adnRerankRecylerAdptaers.size());

        // 对多余的广告进行回收
        InsuranceCacheManager.getInstance().recycleAds(adnRerankRecylerAdptaers, 7);

        WaStatsHelper.statDemandReuse(adRequestTask, adnInfo, adapterAdEntityMap.size(), cachedReadyAdAAdapters.size(), extralReadyAdCount);
    }
}
