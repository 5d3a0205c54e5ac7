/*
 * Keeps in-memory caches of preloaded full-screen ads per ad type and refills them in the
 * background from a JSON config keyed by ad-type strings. setCacheConfig stores the config and
 * schedules a first load on the main thread. startExpToLoad later runs checkCacheNeedLoad on the
 * cache pool, which picks types whose entry is missing or older than its timeout. loadCache groups
 * those types by their first four characters, splits each group in half and hands each half to a
 * FullScreenCacheLoader. Loaded items either answer a waiting caller once or go into
 * videoCacheMap, and the shared counter initCacheIndex shows when every type has reported back.
 */
package com.meltezo.adv2.model.cache;

import android.os.Handler;
import android.os.Looper;

import com.meltezo.adv2.callback.CacheCallBack;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description: 全屏广告缓存处理
 */
public class FullScreenAdCacheManager {

    /**
     * Image ads keyed by ad type. getAd hands an entry out at most once, removing it whether it is
     * fresh or expired.
     */
    private final ConcurrentHashMap<Integer, CAdData> cacheMap = new ConcurrentHashMap<>();
    /**
     * Full-screen video ads, filled by loadCache when no caller is waiting. checkCacheNeedLoad
     * treats an entry as stale after its type's timeout.
     */
    private final ConcurrentHashMap<Integer, CAdVideoData> videoCacheMap = new ConcurrentHashMap<>();
    /**
     * Parsed per-type configs memoized by getCacheConfigByType. getAd mutates these same objects
     * (posId, adId) and the loaders read them, so later cache requests reuse the last caller's
     * position and ad id.
     */
    private final ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs = new ConcurrentHashMap<>();

    /**
     * Every config key of the current round. It is rebuilt in initCache and checkCacheNeedLoad and
     * cleared when a round finishes.
     */
    private CopyOnWriteArrayList<String> cacheTypes;
    /**
     * Keys to load in the current round. Its size is the target initCacheIndex must reach before
     * onLoadAllFinish resets the round.
     */
    private CopyOnWriteArrayList<String> needCacheTypes;
    private Map<String, FullScreenCacheLoader> loaders;
    /**
     * needCacheTypes grouped by the first four characters of each key, or by the whole key if it
     * has four characters or fewer. For example, "10011" and "10012" both land under "1001".
     */
    private Map<String, List<String>> needCacheType;
    /**
     * Sum of the counts reported by loaders in the current round. It is read and written only
     * inside the manager's monitor.
     */
    private int initCacheIndex;
    private long startTime = System.currentTimeMillis();

    private JsonObject fullScreenAdCacheConfig;
    private static FullScreenAdCacheManager instance;

    /**
     * Whether an ad has already been handed to the waiting caller. startExpToLoad swaps in a fresh
     * false flag per request and loadCache captures it, so each round's callbacks check the flag
     * of their own request.
     */
    static AtomicBoolean isCallNoAd = new AtomicBoolean(false);


    private FullScreenAdCacheManager() {
    }

    /**
     * The JVM's class initialization creates the single instance on the first getInstance call.
     */
    private static final class Holder {
        private static final FullScreenAdCacheManager INSTANCE = new FullScreenAdCacheManager();
    }

    public static FullScreenAdCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The config must be stored before initCache runs, because initCache reads it and returns
     * early when it is null.
     */
    public void setCacheConfig(JsonObject cacheConfig) {
        fullScreenAdCacheConfig = cacheConfig;

        initCache();
    }

    /**
     * Answers through exactly one callback. It calls noConfig when no global or per-type config
     * exists, noCache when the slot is empty or expired, and otherwise loaded with the cached ad.
     */
    public void getAd(BaseAdRequestConfig requestConfig, CacheCallBack<CAdData> callBack) {
        if (fullScreenAdCacheConfig == null) {
            callBack.noConfig();
            return;
        }

        AdConfig.CacheConfig cacheConfig = getCacheConfigByType(requestConfig.getAdType());
        if (cacheConfig == null) {
            callBack.noConfig();
            return;
        }

        //根据广告key值拿到CAdData缓存在内存的数据
        CAdData ad = cacheMap.get(requestConfig.getAdType());

        if (ad == null) {
            callBack.noCache();
            return;
        }

        //超过配置的超时时间则视为过期, 把他删除
        if (System.currentTimeMillis() - ad.getCreateTime() > cacheConfig.timeout * 1000) {
            // timeout is in seconds. With timeout 1800, an ad older than 1,800,000 ms is dropped
            // here and the caller gets noCache.
            cacheMap.remove(requestConfig.getAdType());
            ALog.d("adSdk **** 移除过期广告 :" + requestConfig.getAdType());

            callBack.noCache();
        } else {
            //未过期
            ALog.d("adSdk **** 未过期");
            //取出后把缓存删除
            cacheMap.remove(requestConfig.getAdType());

            // The removal above makes every cached ad single-use. The request's position and ad id
            // are written into the shared config, so later refills for this type request the same
            // slot.
            cacheConfig.posId = requestConfig.getPosId();
            cacheConfig.adId = requestConfig.getAdid();
            cacheConfigs.put(requestConfig.getAdType(), cacheConfig);

            // The cached ad was requested with page "cache", so the caller's real page and ext
            // replace those values before delivery.
            ad.getConfig().setAdPage(requestConfig.getAdPage());
            ad.getConfig().setAdExt(requestConfig.getAdExt());

            callBack.loaded(ad);
        }
    }


    /**
     * Returns the live map, not a copy. Writes by callers change what checkCacheNeedLoad sees.
     */
    public ConcurrentHashMap<Integer, CAdVideoData> getHmap(){

        return videoCacheMap;
    }


    /**
     * The config JSON is keyed by the decimal string of the ad type; for example, type 1001 reads
     * key "1001". A parsed config is stored so each type is parsed once. A type absent from the
     * JSON returns null and is not memoized, so it is looked up again on every call.
     */
    public AdConfig.CacheConfig getCacheConfigByType(int type) {
        // 减少解析次数
        if (cacheConfigs.containsKey(type)) {
            return cacheConfigs.get(type);
        }
        if (fullScreenAdCacheConfig == null) {
            return null;
        }
        JsonObject jsonObject = fullScreenAdCacheConfig.getAsJsonObject(String.valueOf(type));
        if (jsonObject != null) {
            AdConfig.CacheConfig cacheConfig = GsonUtils.toModel(jsonObject.toString(), AdConfig.CacheConfig.class);
            cacheConfigs.put(type,cacheConfig);
            return cacheConfig;
        } else {
            return null;
        }
    }



    /**
     * Only logs the number of cached videos and the elapsed time; the event type is not used in
     * the message.
     */
    private void hitFinish(CacheEventType cacheEventType, long time) {
        ALog.d("adSdk fullcc 本次拉取：" + videoCacheMap.size() + "条 " + GsonUtils.toJSONString(
                DebugHitReportService.getFullCacheInfos(null)) + " cost " + (System.currentTimeMillis() - time));
    }

    private void initCache() {
        if (fullScreenAdCacheConfig == null) {
            ALog.d("adSdk fullcc **** 任务进行中或未配置");
            return;
        }
        if (loaders == null) {
            loaders = new HashMap<>();
        }
        if (needCacheType == null) {
            needCacheType = new HashMap<>();
        }
        // Resets the round counter before the key lists are rebuilt.
        initCacheIndex = 0;
        ALog.d("adSdk fullcc **** 缓存初始化位置");
        Set<String> sets = fullScreenAdCacheConfig.keySet();
        needCacheTypes = new CopyOnWriteArrayList<>(sets);
        cacheTypes = new CopyOnWriteArrayList<>(sets);

        // Groups keys by four-character prefix: "10011" and "10012" go to "1001", while "102"
        // stays under "102". The map is not cleared here, so keys are appended to any lists
        // already present.
        for (String key : needCacheTypes) {
            String type = "";
            if (key.length() > 4) {
                type = key.substring(0, 4);
            } else {
                type = key;
            }
            if (needCacheType.containsKey(type)) {
                needCacheType.get(type)
                        .add(key);
            } else {
                List<String> items = new ArrayList<>();
                items.add(key);
                needCacheType.put(type, items);
            }
        }

        ALog.d(
                "adSdk fullcc **** " + AdConfigData.getInstance().getConfig().cacheDelayTime + "秒后开始缓存任务");
        //主线程
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after delayFlMs milliseconds. callBack is null, so every
                // item loaded in this first round goes to videoCacheMap.
                loadCache(CacheEventType.init, null);
                BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.init, true,
                        null);
            }
        }, AdConfigData.getInstance().getConfig().delayFlMs);
    }

    /**
     * 统一 线程池
     */
    public static void startExpToLoad(CacheEventType type, final AdCallBack<CAdVideoData> callBack) {

        ALog.d("adSdk fullcc threaddd " + Thread.currentThread().getName());

        // A new flag per request. Once it is swapped into isCallNoAd, the round started by this
        // call reports to callBack at most once: either one loaded ad or one failure.
        final AtomicBoolean callFlag = new AtomicBoolean(false);

        AdCachePool.getInstance().fullCachePool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ALog.d("adSdk fullcc threaddd " + Thread.currentThread().getName());
                    try {
                        // Holding the manager's monitor keeps the flag swap and the state reset in
                        // checkCacheNeedLoad together, so another request cannot replace
                        // isCallNoAd in between.
                        synchronized (FullScreenAdCacheManager.getInstance()) {
                            isCallNoAd = callFlag;
                            FullScreenAdCacheManager.getInstance().checkCacheNeedLoad(type, callBack);
                        }
                    } catch (Exception e) {
                        ALog.d("adSdk" + e.getMessage());
                    }
                } catch (Exception e) {
                    ALog.d("adSdk" + e.getMessage());
                }
                // Runs after the full-screen check even if that check threw, since each step has
                // its own try block.
                try {
                    BiddingCacheService.getInstance().toGetGdtCache(CacheEventType.init, true,
                            null);
                } catch (Exception e) {
                    ALog.d("adSdk" + e.getMessage());
                }
            }
        });

    }

    //获取全屏缓存
    private synchronized void loadCache(CacheEventType cacheEventType, final AdCallBack<CAdVideoData> callBack) {

        final long loadStartTime = System.currentTimeMillis();
        // Captured once, so the callbacks of this round keep checking this flag even if a later
        // request swaps isCallNoAd.
        final AtomicBoolean noAdFlag = isCallNoAd;

        // With nothing to load, no loader starts and onLoadAllFinish never runs, so callBack hears
        // nothing.
        if (needCacheTypes.size() == 0) {
            return;
        }
        CacheLoadCall_new<CAdVideoData> cacheLoadCall = new CacheLoadCall_new<CAdVideoData>() {

            @Override
            public void onItemLoad(CAdVideoData data) {
                // The first non-null item of a round with a waiting caller goes straight to that
                // caller, marked as not from cache. Every later item, or every item when callBack
                // is null, is stored under its ad type, replacing any older entry.
                if (data != null) {
                    if (callBack != null && !noAdFlag.get()) {
                        noAdFlag.set(true);
                        data.setCache(false);
                        callBack.onAdLoad(data);
                    } else {
                        data.setCache(true);
                        videoCacheMap.put(data.getConfig().getAdType(), data);
                    }
                }
            }

            @Override
            public void onLoadAllFinish(int counts) {
                // 需要对map进行读写,防止数据有问题需要这个
                synchronized (FullScreenAdCacheManager.this) {
                    // Each loader reports its own list size once. For example, 5 keys in one group
                    // split into loaders of 2 and 3, and the round ends when 2 + 3 reaches 5. An
                    // empty half never reports, which keeps the sum equal to the key count.
                    initCacheIndex += counts;
                    if (initCacheIndex >= needCacheTypes.size()) {
                        ALog.d("adSdk fullcc cacheLoader **** onFinish " + needCacheTypes.size()
                                + " 条 缓存成功 " + videoCacheMap.size());

                        // No item reached the caller in this round, so it gets one failure.
                        if (callBack != null && !noAdFlag.get()) {
                            ALog.d("adSdk fullcc 并发拉取失败");
                            callBack.onAdFail("拉取失败");
                        }

                        // Resetting here lets the next checkCacheNeedLoad start a fresh round.
                        initCacheIndex = 0;
                        needCacheTypes.clear();
                        cacheTypes.clear();

                        hitFinish(cacheEventType, loadStartTime);
                    }
                }
            }
        };

        for (String key : needCacheType.keySet()) {
            // 将list从中开始分成两份
            List<String> items = needCacheType.get(key);
            if (BArr.empty(items)) {
                continue;
            }
            List<String> item11 = new ArrayList<>();
            // Integer division puts the extra key in the second half: 3 keys split into 1 and 2,
            // and 1 key splits into 0 and 1.
            int counts = items.size() / 2;
            item11.addAll(needCacheType.get(key)
                    .subList(0, counts));
            List<String> item12 = new ArrayList<>();
            item12.addAll(needCacheType.get(key)
                    .subList(counts, items.size()));
            // 线程池来进行管理
            getCacheFromThreadPool(cacheLoadCall, item11, item12);
        }
    }

    /**
     * 两份类型分别交给线程池加载
     */
    private void getCacheFromThreadPool(final CacheLoadCall_new cacheLoadCall, final List<String> item1, final List<String> item2) {
        // Both halves share one start timestamp.
        final long now = System.currentTimeMillis();
        AdCachePool.getInstance().fullCachePool.execute(new Runnable() {
            @Override
            public void run() {
                // Each loader takes whichever activity is on top when its task runs.
                new FullScreenCacheLoader(AppUtils.getTopActivity(), cacheLoadCall,
                        item1).start(now);
            }
        });
        AdCachePool.getInstance().fullCachePool.execute(new Runnable() {
            @Override
            public void run() {
                //开始缓存
                new FullScreenCacheLoader(AppUtils.getTopActivity(), cacheLoadCall,
                        item2).start(now);
            }
        });
    }

    /**
     * Called via startExpToLoad with the manager locked; reentrant locking lets it call the
     * synchronized loadCache. Config keys must be decimal integers, since a non-numeric key makes
     * Integer.parseInt throw out of this method.
     */
    public synchronized void checkCacheNeedLoad(CacheEventType cacheEventType, final AdCallBack<CAdVideoData> callBack) {
        ALog.d("adSdk **** 检测缓存状态");
        if (fullScreenAdCacheConfig == null) {
            ALog.d("adSdk fullcc **** 任务进行中或未配置");
            return;
        }
        // Every round begins from empty lists, while the cached ads themselves are kept.
        initCacheIndex = 0;
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();

        List<String> cacheStates = new ArrayList<>(fullScreenAdCacheConfig.keySet());
        cacheTypes.addAll(cacheStates);

        for (String key : cacheTypes) {
            int type = Integer.parseInt(key);
            AdConfig.CacheConfig config = getCacheConfigByType(type);
            if (config == null) {
                continue;
            }
            // Type 1 entries are checked against cacheMap and type 2 entries against
            // videoCacheMap; a key of any other type is never loaded. A type is queued when its
            // slot is empty or its entry is older than timeout seconds.
            if (config.type == 1) {
                // IMAGE
                if (cacheMap.containsKey(type)) {
                    if (System.currentTimeMillis() - cacheMap.get(type)
                            .getCreateTime() > config.timeout * 1000) {
                        ALog.d("adSdk fullcc**** 加入缓存任务：adType:" + type);
                        needCacheTypes.add(key);
                    }
                } else {
                    ALog.d("adSdk fullcc**** 加入缓存任务：adType:" + type);
                    needCacheTypes.add(key);
                }
            }
            if (config.type == 2) {
                // RWARDVIDEO
                if (videoCacheMap.containsKey(type)) {
                    if (System.currentTimeMillis() - videoCacheMap.get(type)
                            .getCreateTime() > config.timeout * 1000) {
                        ALog.d("adSdk fullcc **** 加入缓存任务：adType:" + type);
                        needCacheTypes.add(key);
                    }
                } else {
                    ALog.d("adSdk fullcc **** 加入缓存任务：adType:" + type);
                    needCacheTypes.add(key);
                }
            }
        }
        // Regrouping mirrors initCache, and the round starts only when at least one type needs
        // loading.
        if (BArr.any(needCacheTypes)) {
            for (String key : needCacheTypes) {
                String type = "";
                if (key.length() > 4) {
                    type = key.substring(0, 4);
                } else {
                    type = key;
                }
                if (needCacheType.containsKey(type)) {
                    needCacheType.get(type)
                            .add(key);
                } else {
                    List<String> items = new ArrayList<>();
                    items.add(key);
                    needCacheType.put(type, items);
                }
            }
            ALog.d("adSdk fullcc**** 开始缓存任务：" + needCacheTypes.size());
            loadCache(cacheEventType, callBack);
        }
    }

}
