/*
 * Keeps, per slot key, a history of bid-winning ads, recording the refresh count and time at which
 * each batch was cached, and passes batches to InsuranceCacheManager once they are far enough
 * behind in both refresh steps and milliseconds. onBidComplete appends a batch and then scans
 * every slot. onAdShown removes a shown ad from the history, and onAdDestroy either destroys an ad
 * or flags it and schedules a move for its slot. Moves run in the synchronized moveSlotToExload,
 * possibly on a ThreadManager thread, so the maps are ConcurrentHashMap and the lists are
 * CopyOnWriteArrayList. Switches and thresholds come from reflectively read RequestInfo fields or,
 * failing that, from per-slot server config.
 */
package com.elravo.sdk.business.cache;

import com.elravo.api.RequestInfo;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 缓存竞价胜出的广告，满足刷新步长和时间间隔后转入Exload复用
public class AdReuseCacheService {

    // key是slotKey，value是缓存信息列表，包含 adList 和放入缓存的时间戳
    private final Map<String, List<CacheInfo>> cacheInfoMap = new ConcurrentHashMap<>();

    // key是slotKey，value是最近一次竞价的请求信息
    private final Map<String, RequestInfo> requestInfoMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the JVM builds the single instance when getInstance first touches this class,
     * and class initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {

        static final AdReuseCacheService instance = new AdReuseCacheService();
    }

    /**
     * Private, so getInstance is the only way to reach the shared maps.
     */
    private AdReuseCacheService() {
    }

    public static AdReuseCacheService getInstance() {
        return AdReuseCacheService.InstanceHolder.instance;
    }

    /**
     * Records one bid round for the slot and then checks all slots for moves. Even when no winner
     * passes the filters, an empty batch is still appended, so the refresh-count chain keeps
     * advancing for later rounds.
     */
    public void onBidComplete(AdRequestTask adRequestTask, List<AdAdapter> winlist) {
        String slotKey = adRequestTask.getSlotKey();
        // When the slot's switch is off, its whole history is dropped, so no stale batch can be
        // moved later.
        if (!isReuseEnable(slotKey, adRequestTask.getRequestInfo())) {
            clearSlotCache(slotKey);
            RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " , isReuseEnable false, remove all cache ad, return");
            return;
        }
        RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " , start put to cache list");
        if (adRequestTask.getRequestInfo() != null) {
            // The stored RequestInfo is the fallback source of thresholds when a batch has no ad
            // whose engine could supply one.
            requestInfoMap.put(slotKey, adRequestTask.getRequestInfo());
        } else {
            requestInfoMap.remove(slotKey);
        }
        // Lists are created lazily per slot. CopyOnWriteArrayList lets moveSlotToExload remove
        // items while it iterates, and lets other threads read at the same time.
        List<CacheInfo> latestCacheInfoList = cacheInfoMap.get(slotKey);
        if (latestCacheInfoList == null) {
            latestCacheInfoList = new CopyOnWriteArrayList<>();
            cacheInfoMap.put(slotKey, latestCacheInfoList);
        }
        // 1、找refreshCount
        int latestRequestCount = getRefreshCount(adRequestTask, latestCacheInfoList);
        // 2、过滤，能复用的广告才放入缓存列表
        List<AdAdapter> filterWinAds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(winlist)) {
            for (AdAdapter winAd : winlist) {
                // Per-ADN switch for this slot, on by default.
                if (!isAdnReuseEnable(slotKey, winAd.getAdnInfo().getAdnId())) {
                    RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " ,adnId: " + winAd.getAdnInfo().getAdnId() + " , isAdnReuseEnable false, continue");
                    continue;
                }
                if (!isAdSupportReuse(winAd)) {
                    RunLog.d("AdReuseCacheService", "onBidComplete ad unSupportExl, remove, adnId: " + winAd.getAdnInfo().getAdnId() + " , adId: " + winAd.getAdData().getAssetId()+ " ,title: "+winAd.getAdData().getTitle()+" ,desc: " +winAd.getAdData().getDescription());
                    continue;
                }
                // contains relies on AdAdapter equality, so a winner listed twice is cached once.
                if (!filterWinAds.contains(winAd)) {// 防止重复加入
                    filterWinAds.add(winAd);
                }
            }
            RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " , filterWinAds size: " + filterWinAds.size());
        } else {
            RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " , winAds is empty");

        }
        // 3、加入缓存列表
        latestCacheInfoList.add(new CacheInfo(System.currentTimeMillis(), filterWinAds, latestRequestCount));
        RunLog.d("AdReuseCacheService", "onBidComplete, slotKey: " + slotKey + " , finish put to cache list, current cache info size: " + latestCacheInfoList.size());

        // The snapshot from getCacheAdArray already includes the batch just appended.
        Map<String,String> extra = buildStatsParams(adRequestTask.getSlotKey(), adRequestTask.getRequestInfo());
        extra.put("latest_refresh_count", latestRequestCount + "");
        WaStatsHelper.statReuseCache(adRequestTask, null, getCacheAdArray(slotKey), extra);
        // 4、检查缓存，决定是否把广告抽出到Exload中缓存
        checkCacheToExload();
    }

    private boolean isAdSupportReuse(AdAdapter adapter) {
        return !ExloadReuseChecker.isReuseUnsupported(adapter);
    }

    /**
     * Prefers rfc_per_start from the request's extraRequestInfoForStats map, read by reflection. A
     * missing or unparsable value gives -1, and so does a literal -1; in those cases the count
     * becomes the last batch's count plus one, or 1 when the list is empty. Example: the last
     * batch has refreshCount 4 and there is no rfc_per_start, so the result is 5.
     */
    private int getRefreshCount(AdRequestTask adRequestTask, List<CacheInfo> cacheInfoList) {
        int latestRequestCount = -1;
        String slotKey = adRequestTask.getSlotKey();
        if (!CollectionUtils.isMapEmpty((Map<?, ?>) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "extraRequestInfoForStats", "Ljava/util/Map;"))) {
            String countStr = ((Map<String, String>) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "extraRequestInfoForStats", "Ljava/util/Map;")).get("rfc_per_start");
            latestRequestCount = NumberUtils.parseInt(countStr, -1);
            RunLog.d("AdReuseCacheService", "getRefreshCount, slotKey: " + slotKey + " , get refreshCount from request info: " + latestRequestCount);
        }
        if (latestRequestCount == -1) {
            if (!cacheInfoList.isEmpty()) {
                CacheInfo currentCacheInfo = cacheInfoList.get(cacheInfoList.size() - 1);
                latestRequestCount = currentCacheInfo.refreshCount + 1;
                RunLog.d("AdReuseCacheService", "getRefreshCount, slotKey: " + slotKey + " , get refreshCount from latestCacheInfo: " + latestRequestCount);
            } else {// 列表为空时
                latestRequestCount = 1;
                RunLog.d("AdReuseCacheService", "getRefreshCount, slotKey: " + slotKey + " , set refreshCount 1");
            }
        }
        return latestRequestCount;
    }

    /**
     * Scans every slot, not only the one that just completed a bid. Each slot's RequestInfo comes
     * from the engine of the first ad in its newest batch, or from requestInfoMap when that batch
     * is empty.
     */
    private void checkCacheToExload() {
        if (CollectionUtils.isMapEmpty(cacheInfoMap)) {
            RunLog.d("AdReuseCacheService", "checkMoveToExload, mCacheInfoMap is empty, return");
            return;
        }
        RunLog.d("AdReuseCacheService", "checkMoveToExload, start check");

        Iterator<Map.Entry<String, List<CacheInfo>>> iterator = cacheInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<CacheInfo>> next = iterator.next();
            String slotKey = next.getKey();
            AdAdapter latestAdapter = null;
            List<CacheInfo> mList = next.getValue();
            if (mList != null) {
                int size = mList.size();
                // Same as checking that the list is non-empty. Only the newest batch is consulted
                // for the RequestInfo.
                if (size - 1 >= 0) {
                    CacheInfo cacheInfo = mList.get(size - 1);
                    List<AdAdapter> adapters = cacheInfo.adList;
                    if (!adapters.isEmpty()) {
                        latestAdapter = adapters.get(0);
                    }
                }
            }
            RequestInfo requestInfo = latestAdapter == null ? requestInfoMap.get(slotKey) : latestAdapter.getEngine().getRequestInfo();
            if (!isReuseEnable(slotKey, requestInfo)) {
                // On a ConcurrentHashMap entry-set iterator this removes the whole slot mapping.
                iterator.remove();
                RunLog.d("AdReuseCacheService", "checkMoveToExload, slotKey: " + slotKey + " , isReuseEnable false, remove all cache ad, continue");
                continue;
            }
            // Passes the live list, so moves change the slot's real history.
            scheduleExload(slotKey, next.getValue());
        }
    }

    /**
     * Async by default. In both branches the same synchronized method runs, only on a different
     * thread.
     */
    private void scheduleExload(final String slotKey, final List<CacheInfo> cacheInfoList) {
        if (isMoveToExloadAsync()) {
            ThreadManager.post(3, new Runnable() {

                @Override
                public void run() {
                    moveSlotToExload(slotKey, cacheInfoList);
                }
            });
        } else {
            moveSlotToExload(slotKey, cacheInfoList);
        }
    }

    private boolean isMoveToExloadAsync() {
        // Config default 1 means async when the key is absent.
        return SdkConfigContext.getAdContext().getServerConfig().getInt("is_reuse_move_to_exl_async", 1) == 1;
    }

    /**
     * Uses the newest batch's refreshCount as the reference and walks the batches from oldest to
     * newest. Batches are appended in time order with growing counts, so the first batch failing
     * either threshold ends the walk. Example: reuseStep 2 and latest count 5; a batch at 3 passes
     * (5-3=2), a batch at 4 stops the loop. With the default 120000 ms interval, a batch cached
     * 100 s ago also stops it.
     */
    private synchronized void moveSlotToExload(String slotKey, List<CacheInfo> cacheInfoList) {
        if (CollectionUtils.isEmpty(cacheInfoList)) {
            RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " , cacheInfoList is empty, continue");
            return;
        }
        CacheInfo latestCache = cacheInfoList.get(cacheInfoList.size() - 1);
        int latestRequestCount = latestCache.refreshCount;
        List<AdAdapter> adList = latestCache.adList;
        // Thresholds are resolved once per call from the newest batch, so every batch is judged by
        // the same values.
        RequestInfo requestInfo = adList.isEmpty() ? requestInfoMap.get(slotKey) : adList.get(0).getEngine().getRequestInfo();
        int reuseStep = getReusePageInterval(slotKey, requestInfo);
        int reuseTimeInterval = getReuseTimeInterval(slotKey, requestInfo);
        RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " , latestRequestCount: " + latestRequestCount + " ,config reuseStep: " + reuseStep + " ,config reuseTimeInterval: " + reuseTimeInterval);

        // The for-each runs over a CopyOnWriteArrayList snapshot, so removing item inside the loop
        // does not throw.
        for (CacheInfo item : cacheInfoList) {
            if (latestRequestCount - item.refreshCount < reuseStep) {// 不满足复用步长，则后面都不满足
                RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,find first less than step, break, cacheTime: " + item.cacheTime + " ,refreshCount: " + item.refreshCount + " ,latestRequestCount: " + latestRequestCount);
                break;
            }
            long timeInterval = System.currentTimeMillis() - item.cacheTime;
            if (timeInterval < reuseTimeInterval) {// 不满足复用时间间隔，则后面都不满足，break
                RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,find first less than time interval, break, cacheTime: " + item.cacheTime + " ,timeInterval: " + timeInterval + " ,refreshCount: " + item.refreshCount);
                break;
            }
            RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, add to exload, slotKey: " + slotKey + " ,cacheTime: " + item.cacheTime + " ,refreshCount: " + item.refreshCount);
            if (!CollectionUtils.isEmpty(item.adList)) {
                // addToExloadCache removes the ads it moved from item.adList itself, so the
                // emptiness check that follows tells whether the whole batch went.
                List<AdAdapter> exloadCacheList = addToExloadCache(item.adList, item.refreshCount, item.cacheTime, latestRequestCount);
                if (CollectionUtils.isEmpty(item.adList)) {// cache移除完了，直接移除该item
                    RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + item.refreshCount + ", is all cache to exload, remove");
                    // CacheInfo does not override equals, so this removes this exact batch object.
                    cacheInfoList.remove(item);
                } else if (!CollectionUtils.isEmpty(exloadCacheList)) {// 一部分移除了
                    RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + item.refreshCount + ", is partly cache to exload, left size: " + item.adList.size());
                }
            } else {
                RunLog.d("AdReuseCacheService", "checkMoToExloadSingleSlot, slotKey: " + slotKey + " ,refreshCount: " + item.refreshCount + ", adList is empty, remove");
                // An empty batch is discarded only once it meets both thresholds, so until then it
                // still counts toward the refresh-count chain.
                cacheInfoList.remove(item);// adList为空，直接移除
            }
        }
    }

    /**
     * Only the ad history is cleared; the slot's RequestInfo entry stays.
     */
    private void clearSlotCache(String slotKey) {
        cacheInfoMap.remove(slotKey);
    }

    /**
     * Removes the shown adapter from every batch of its slot, so it is no longer offered for
     * reuse, then reports it with event "1". shownAdInfo is set to each non-empty batch visited,
     * so the report carries the count and time of the last such batch.
     */
    public void onAdShown(AdAdapter adapter) {
        String slotKey = adapter.getEngine().getSlotKey();
        if (!isReuseEnable(slotKey, adapter.getEngine().getRequestInfo())) {
            RunLog.d("AdReuseCacheService", "onAdShown, slotKey: " + slotKey + " , isReuseEnable false, remove all cache ad, return");
            clearSlotCache(slotKey);
            return;
        }
        // Such ads were never admitted to a batch by onBidComplete, so there is nothing to remove.
        if (!isAdSupportReuse(adapter)) {// 不支持复用的广告直接return
            RunLog.d("AdReuseCacheService", "onAdShown, slotKey: " + slotKey + " , supportReuse false, return，" + " adnId: " + adapter.getAdnInfo().getAdnId()+" , adId: "+adapter.getAdData().getAssetId());
            return;
        }
        RunLog.d("AdReuseCacheService", "onAdShown, slotKey: " + slotKey + " , adnId: " + adapter.getAdnInfo().getAdnId() + " , adId: " + adapter.getAdData().getAssetId()+ " , is from reuse: "+adapter.getAdData().isFromReuse()+" , title: "+adapter.getAdData().getTitle()+" ,desc: "+adapter.getAdData().getDescription());
        List<CacheInfo> currentCacheList = cacheInfoMap.get(slotKey);
        // 1、更新缓存状态，从列表中删除已展示的广告
        CacheInfo shownAdInfo = null;
        if (!CollectionUtils.isEmpty(currentCacheList)) {
            // 广告展示了从缓存里移除该广告，移除后可以避免下次被复用
            for (CacheInfo cacheInfo : currentCacheList) {
                if (cacheInfo != null && !CollectionUtils.isEmpty(cacheInfo.adList)) {
                    cacheInfo.adList.remove(adapter);// 由于是同一对象，此处可以移除
                    RunLog.d("AdReuseCacheService", "onAdShown, find and remove shownAd, adId: " + adapter.getAdData().getAssetId());
                    shownAdInfo = cacheInfo;
                }
            }
        }
        // 2、上报
        if (shownAdInfo != null) {
            JSONArray cacheList = new JSONArray();
            JSONObject jsonObj = buildAdJson(adapter, "1", shownAdInfo.refreshCount, shownAdInfo.cacheTime);
            if (jsonObj != null) {
                cacheList.put(jsonObj);
            }
            Map<String, String> extra = buildStatsParams(slotKey, adapter.getEngine().getRequestInfo());
            WaStatsHelper.statReuseCache(adapter.getEngine(), cacheList, getCacheAdArray(slotKey), extra);
        }
    }

    /**
     * Both thresholds as strings. Capacity 4 leaves room for the latest_refresh_count that callers
     * add.
     */
    private Map<String, String> buildStatsParams(String slotKey, RequestInfo requestInfo) {
        Map<String, String> extra = new HashMap<>(4);
        extra.put("config_reuse_page_interval", getReusePageInterval(slotKey, requestInfo)+"");
        extra.put("config_reuse_time_interval", getReuseTimeInterval(slotKey, requestInfo)+"");
        return extra;
    }

    /**
     * Moves the ads in adapterList that are non-null, not destroyed, ADN-enabled and canReuse into
     * InsuranceCacheManager. It removes them from adapterList in place, reports them with each
     * ad's reuse event, and only then sets key 1114 back to 0, the same key onAdDestroy sets to 1.
     * Returns the moved ads, or an empty list when none qualify.
     */
    private List<AdAdapter> addToExloadCache(List<AdAdapter> adapterList, int refreshCount, long cacheTime, int latestRefreshCount) {
        List<AdAdapter> needCacheAdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(adapterList)) {
            for (AdAdapter adapter : adapterList) {
                if (adapter == null) {
                    RunLog.d("AdReuseCacheService", "addToExloadCache ad is null, continue");
                    continue;
                }
                if (adapter.isDestroyed()) {
                    RunLog.d("AdReuseCacheService", "addToExloadCache ad is destroyed, continue");
                    continue;
                }
                if (!isAdnReuseEnable(adapter.getEngine().getSlotKey(), adapter.getAdnInfo().getAdnId())) {
                    RunLog.d("AdReuseCacheService", "addToExloadCache adnId: " + adapter.getAdnInfo().getAdnId() + " , isAdnReuseEnable false, continue");
                    continue;
                }
                if (!adapter.getAdData().canReuse()) {
                    RunLog.d("AdReuseCacheService", "addToExloadCache, canReuse false, adnId: " + adapter.getAdnInfo().getAdnId() + " , adId: " + adapter.getAdData().getAssetId()+ " ,title: "+adapter.getAdData().getTitle()+" ,desc: " +adapter.getAdData().getDescription()+" ,continue");
                    continue;
                }
                needCacheAdList.add(adapter);
                // Shown state is cleared on each moved ad before it is handed over.
                adapter.clearShown();
                RunLog.d("AdReuseCacheService", "addToExloadCache, can reuse true, adnId: " + adapter.getAdnInfo().getAdnId() + " , adId: " + adapter.getAdData().getAssetId()+" ,title: " +adapter.getAdData().getTitle()+" ,desc: "+adapter.getAdData().getDescription());
            }
            if (!CollectionUtils.isEmpty(needCacheAdList)) {
                // Mutates the caller's batch list; moveSlotToExload depends on this to detect a
                // fully moved batch.
                adapterList.removeAll(needCacheAdList);
                // The first moved ad's engine supplies the slot and RequestInfo for the report.
                AdRequestTask firstAd = needCacheAdList.get(0).getEngine();
                RunLog.d("AdReuseCacheService", "addToExloadCache, needCacheAdList is not empty do cache to exload");
                InsuranceCacheManager.getInstance().recycleAds(needCacheAdList, 9);
                // 到这里就是要缓存广告，此处上报缓存成功
                JSONArray cacheList = new JSONArray();
                for (AdAdapter adapter : needCacheAdList) {
                    JSONObject jsonObj = buildAdJson(adapter, adapter.getAdData().getReuseEvent(), refreshCount, cacheTime);
                    if (jsonObj != null) {
                        cacheList.put(jsonObj);
                    }
                }
                Map<String, String> extra = buildStatsParams(firstAd.getSlotKey(), firstAd.getRequestInfo());
                extra.put("latest_refresh_count", latestRefreshCount + "");
                WaStatsHelper.statReuseCache(firstAd, cacheList, getCacheAdArray(firstAd.getSlotKey()), extra);

                for (AdAdapter adapter : needCacheAdList) {
                    adapter.getAdData().put(1114, 0);// 清除可复用标识
                }
            } else {
                RunLog.d("AdReuseCacheService", "addToExloadCache, needCacheAdList is empty");
            }
        }
        return needCacheAdList;
    }

    /**
     * When the request enables recycle-on-destroy, its recycleAdOnDestroyInterval is returned
     * unscaled and compared as milliseconds. Otherwise the slot config is in seconds: the default
     * 120 becomes 120000 ms.
     */
    private int getReuseTimeInterval(String slotKey, RequestInfo requestInfo) {
        boolean enableRecycleAdOnDestroy = requestInfo != null && (boolean) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "enableRecycleAdOnDestroy", "Z");
        if (enableRecycleAdOnDestroy) {
            return (int) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "recycleAdOnDestroyInterval", "I");
        }
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_reuse_time_interval", 120) * 1000;
    }

    /**
     * Minimum refresh-count gap before a batch may move: the request's
     * recycleAdOnDestroyRefreshGap, or slot config defaulting to 2.
     */
    private int getReusePageInterval(String slotKey, RequestInfo requestInfo) {
        boolean enableRecycleAdOnDestroy = requestInfo != null && (boolean) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "enableRecycleAdOnDestroy", "Z");
        if (enableRecycleAdOnDestroy) {
            return (int) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "recycleAdOnDestroyRefreshGap", "I");
        }
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_reuse_page_interval", 2);
    }

    /**
     * The request's recycle-on-destroy flag turns reuse on regardless of server config. Otherwise
     * the slot switch defaults to 0, which means off.
     */
    private boolean isReuseEnable(String slotKey, RequestInfo requestInfo) {
        boolean enableRecycleAdOnDestroy = requestInfo != null && (boolean) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "enableRecycleAdOnDestroy", "Z");
        if (enableRecycleAdOnDestroy) {
            return true;
        }
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_win_cache_switch", 0) == 1;
    }

    private boolean isAdnReuseEnable(String slotKey, int adnId) {
        return SdkConfigContext.getAdContext().getServerConfig().getAdnInt(slotKey, adnId, "noah_win_cache_switch_adn", 1) == 1;
    }

    /**
     * Null-safe check that requires both the slot switch and the ADN switch.
     */
    private boolean canReuseAd(AdAdapter adapter) {
        if (adapter == null) {
            return false;
        }
        return isReuseEnable(adapter.getEngine().getSlotKey(), adapter.getEngine().getRequestInfo()) && isAdnReuseEnable(adapter.getEngine().getSlotKey(), adapter.getAdnInfo().getAdnId());
    }

    /**
     * Returns null when reuse is off, as opposed to the possibly empty array from getCacheAdArray.
     */
    public JSONArray getCacheAdList(AdRequestTask adRequestTask) {
        if (!isReuseEnable(adRequestTask.getSlotKey(), adRequestTask.getRequestInfo())) {
            return null;
        }
        return getCacheAdArray(adRequestTask.getSlotKey());
    }

    /**
     * Flattens every batch of the slot into one array, oldest batch first. Any error is logged and
     * whatever was collected so far is returned.
     */
    private JSONArray getCacheAdArray(String slotKey) {
        JSONArray cacheList = new JSONArray();
        try {
            if (!CollectionUtils.isMapEmpty(cacheInfoMap)) {
                List<CacheInfo> cacheInfoList = cacheInfoMap.get(slotKey);
                if (!CollectionUtils.isEmpty(cacheInfoList)) {
                    for (CacheInfo cacheInfo : cacheInfoList) {
                        JSONArray jsonArray = cacheInfo.toJsonArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            cacheList.put(jsonArray.get(i));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            RunLog.d("AdReuseCacheService", "getCacheAdList, put jsonObject error, t: " + t.getMessage());
        }
        return cacheList;
    }

    /**
     * Only an ad that is both reusable and still present in a batch is kept alive. It is flagged
     * with 1114=1 and a move of its slot is scheduled, and the step and time rules may still leave
     * it in the history. Every other ad is destroyed, and the stat records why.
     */
    public void onAdDestroy(AdAdapter adapter) { // 广告被销毁时检查是否要缓存到Exload中
        String slotKey = adapter.getEngine().getSlotKey();
        boolean canReuse = canReuseAd(adapter);
        boolean isAdInCache = isAdInCache(adapter);
        if (canReuse && isAdInCache) {// 能复用且在缓存列表中才复用
            if (isDestroyStatEnable(slotKey)) {
                WaStatsHelper.statReuseAdDestroy(adapter.getEngine(), false, true, true);
            }
            RunLog.d("AdReuseCacheService", "destroy, set can reuse flag, slotKey: " + slotKey + " , adnId: " + adapter.getAdnInfo().getAdnId() + " , adId: " + adapter.getAdData().getAssetId()+ " , is from reuse: "+adapter.getAdData().isFromReuse()+" , title: "+adapter.getAdData().getTitle()+" ,desc: "+adapter.getAdData().getDescription());
            adapter.getAdData().put(1114, 1);
            scheduleExload(slotKey, cacheInfoMap.get(slotKey));
        } else { // 不能复用或不在缓存列表中直接销毁
            RunLog.d("AdReuseCacheService", "destroy ad directly, slotKey: " + slotKey + " , adnId: " + adapter.getAdnInfo().getAdnId() + " , adId: " + adapter.getAdData().getAssetId()+ " , is from reuse: "+adapter.getAdData().isFromReuse()+" , title: "+adapter.getAdData().getTitle()+" ,desc: "+adapter.getAdData().getDescription());
            // Destruction comes before the stat; the stat reads only the engine.
            adapter.destroy();
            if (isDestroyStatEnable(slotKey)) {
                WaStatsHelper.statReuseAdDestroy(adapter.getEngine(), true, canReuse, isAdInCache);
            }
        }
    }

    /**
     * Destroy stats are on unless the slot config sets them to something other than 1.
     */
    private boolean isDestroyStatEnable(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_reuse_stat_ad_destroy_enable", 1) == 1;
    }

    /**
     * Searches every batch of the adapter's slot using AdAdapter equality.
     */
    private boolean isAdInCache(AdAdapter adapter) {
        if (CollectionUtils.isMapEmpty(cacheInfoMap)) {
            return false;
        }
        String slotKey = adapter.getEngine().getSlotKey();
        List<CacheInfo> cacheInfoList = cacheInfoMap.get(slotKey);
        if (CollectionUtils.isEmpty(cacheInfoList)) {
            return false;
        }
        for (CacheInfo cacheInfo : cacheInfoList) {
            if (!CollectionUtils.isEmpty(cacheInfo.adList)) {
                if (cacheInfo.adList.contains(adapter)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One bid round: when it was cached, its refresh count, and the ads still waiting to be shown
     * or moved.
     */
    private static final class CacheInfo {

        /**
         * -1 only until the constructor assigns it; getRefreshCount returns -1 only when
         * rfc_per_start parses to -1.
         */
        public int refreshCount = -1;
        public long cacheTime;// 放入缓存列表的时间
        public List<AdAdapter> adList;

        public CacheInfo(long timestamp, List<AdAdapter> needCacheAdList, int refreshCount) {
            this.cacheTime = timestamp;
            // Copies the given list, so later removals do not touch the caller's list, and
            // iteration stays safe across threads.
            this.adList = new CopyOnWriteArrayList<>(needCacheAdList);
            this.refreshCount = refreshCount;
        }

        /**
         * Entries carry no event field, because buildCacheJson passes a null event.
         */
        public JSONArray toJsonArray() {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtils.isEmpty(adList)) {
                for (AdAdapter adapter : adList) {
                    JSONObject jsonObject = buildCacheJson(adapter, refreshCount, cacheTime);
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            }
            return jsonArray;
        }
    }

    private static JSONObject buildCacheJson(AdAdapter adapter, int refreshCount, long cacheTime) {
        return buildAdJson(adapter, null, refreshCount, cacheTime);
    }
    /**
     * Returns null for a null adapter or on any exception, and callers skip nulls. event is added
     * only when non-empty.
     */
    private static JSONObject buildAdJson(AdAdapter adapter, String event, int refreshCount, long cacheTime) {
        if (adapter != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("adn_id", adapter.getAdnInfo().getAdnId());
                jsonObj.put("pid", adapter.getAdnInfo().getPlacementId());
                jsonObj.put("ad_id", adapter.getAdData().getAdId());
                jsonObj.put("price", adapter.getPrice());
                jsonObj.put("refresh_count", refreshCount);
                jsonObj.put("cache_time", cacheTime);
                jsonObj.put("can_reuse", adapter.getAdData().canReuse() ? "1" : "0");
                jsonObj.put("session_id", adapter.getEngine().getSessionId());
                if (StringUtils2.isNotEmpty(event)) {
                    jsonObj.put("event", event);
                }
                return jsonObj;
            } catch (Throwable t) {
                RunLog.e("AdReuseCacheService", "getCacheAdList, put jsonObject error, t: " + t.getMessage());
            }
        }
        return null;
    }
}
