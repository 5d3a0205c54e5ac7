/*
 * Keeps at most one preloaded image ad per ad type in a static map, filling it on a thread pool
 * from a JSON config whose keys are ad-type strings. setCacheConfig stores the config and starts a
 * round: types are grouped by their first four characters, and each group is split into two halves
 * handed to two ImageCacheLoader_new runs that share one callback. That callback stores each
 * loaded item and adds up finished counts until they cover every requested type; it then clears
 * isLoading and retries once if the first round got nothing. getMaxEcpmDa removes and returns the
 * top-ranked item, and checkCacheNeedLoad reloads only the types that are missing or past their
 * timeout.
 */
package com.meltezo.adv2.model.cache;

import android.app.Activity;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.adv2.utils.TheadPoolExecutors;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IstImageAdCacheManager {
    /**
     * Keyed by the ad type taken from each loaded item's config, so a later load for the same type
     * replaces the earlier entry; it is created only when getInstance first runs init.
     */
    public static ConcurrentHashMap<Integer, CAdData> videoCacheMap; // 按广告类型保存已拉取的广告
    private static IstImageAdCacheManager instance;
    /**
     * Filled lazily by getCacheConfigByType; setCacheConfig does not clear it, so a type already
     * parsed keeps its old settings after a new JSON arrives.
     */
    private ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs;// 广告的缓存配置
    private JsonObject splashAdCacheConfig;
    private Activity activity;
    /**
     * Stays true until the first completed round calls hitFinish; while true, an empty result
     * triggers one retry.
     */
    private boolean isFirst = true;
    private boolean isTryAgain = false;//第一次是否重试
    /**
     * Maps the first four characters of each type key to the full keys sharing them, and is
     * rebuilt each round.
     */
    private ConcurrentHashMap<String, List<String>> needCacheType;// 所有需要缓存的广告的类型的集合
    private CopyOnWriteArrayList<String> cacheTypes;
    private CopyOnWriteArrayList<String> needCacheTypes;
    /**
     * Running sum of the loadCount values reported by both loader batches of every group; a round
     * ends when it reaches needCacheTypes.size().
     */
    private int initCacheIndex;
    private long startTime;// 初始化的时间
    /**
     * Guard shared by initCache and checkCacheNeedLoad so a new round cannot start until the
     * callback has counted all types.
     */
    private boolean isLoading;

    public ConcurrentHashMap<Integer, AdConfig.CacheConfig> getCacheConfigs() {
        return cacheConfigs;
    }

    public static IstImageAdCacheManager getInstance() {
        if (instance == null) {
            instance = new IstImageAdCacheManager();
            // init runs only here, so videoCacheMap stays null until getInstance has been called
            // once.
            instance.init();
        }
        return instance;
    }

    private void init() {
        videoCacheMap = new ConcurrentHashMap<>();
        cacheConfigs = new ConcurrentHashMap<>();
        startTime = System.currentTimeMillis();
    }

    /**
     * 添加缓存配置
     */
    public void setCacheConfig(JsonObject s_splashAdCacheConfig) {
        this.splashAdCacheConfig = s_splashAdCacheConfig;
        // If a round is already loading, initCache returns at once, but the new JSON is still
        // stored and is used by later checks.
        initCache();
    }

    /**
     * 根据广告的类型得到缓存配置
     */
    public AdConfig.CacheConfig getCacheConfigByType(int adType) {
        if (cacheConfigs.containsKey(adType)) {
            return cacheConfigs.get(adType);
        } else {
            AdConfig.CacheConfig cacheConfig = null;
            // Returns null when there is no config or no key for the type, for example when adType
            // 1001 has no "1001" object; null results are not stored, so the JSON is read again on
            // each call.
            if (splashAdCacheConfig != null) {
                JsonObject jsonObject = splashAdCacheConfig
                        .getAsJsonObject(String.valueOf(adType));
                if (jsonObject != null) {
                    cacheConfig = GsonUtils.toModel(jsonObject.toString(),
                            AdConfig.CacheConfig.class);
                    cacheConfigs.put(adType, cacheConfig);
                }
            }
            return cacheConfig;
        }
    }


    private void hitFinish() {
        // Takes effect only once; the global flag is cleared only while the stored report count is
        // below 100.
        if (isFirst && videoCacheMap != null) {
            isFirst = false;
            if (Pref.getInt("AD_REPORT_COUNT", 0) < 100) {
                AdSdkV2.isFirstConfigCacheLoad_image = false;
            }
        }
    }

    private void initCache() {
        if (splashAdCacheConfig == null || isLoading) {
            ALog.d("adSdk ist **** 静态图任务进行中或未配置");
            return;
        }
        if (needCacheType == null) {
            needCacheType = new ConcurrentHashMap<>();
        }
        // The counter restarts at zero for each round so counts from earlier rounds cannot end
        // this one early.
        initCacheIndex = 0;
        Set<String> cacheTypesSet = splashAdCacheConfig.keySet();
        needCacheTypes = new CopyOnWriteArrayList<>(cacheTypesSet);
        cacheTypes = new CopyOnWriteArrayList<>(cacheTypesSet);
        isLoading = true;
        for (String adType : needCacheTypes) {
            // For example, "10011" groups under "1001", while "12" is shorter than five characters
            // and stays as its own key.
            String adPre = adType.length() > 4 ? adType.substring(0, 4) : adType;
            if (needCacheType.containsKey(adPre)) {
                needCacheType.get(adPre).add(adType);
            } else {
                List<String> ads = new ArrayList<>();
                ads.add(adType);
                needCacheType.put(adPre, ads);
            }
        }
        loadCache();
        // Runs after the loaders have been scheduled, not after they finish.
        InsertBiddingService.getInstance().insertBidCache(CacheEventType.init, null);
    }

    private void loadCache() {
        CacheLoadCall_new cacheLoadCall = new CacheLoadCall_new<CAdData>() {
            @Override
            public void onItemLoad(CAdData cAdData) {
                if (cAdData != null) {
                    videoCacheMap.put(cAdData.getConfig().getAdType(), cAdData);
                }
            }

            @Override
            public void onLoadAllFinish(int loadCount) {
                // Both batches of every group call back from pool threads, so the counter update
                // and the end-of-round check are done under the class lock.
                synchronized (IstImageAdCacheManager.class) {
                    initCacheIndex += loadCount;
                    // With five types, callbacks reporting 2 and then 3 bring the counter to 5,
                    // which ends the round.
                    if (initCacheIndex >= needCacheTypes.size()) {
                        isLoading = false;//拉取完成
                        // 第一次初始化还是没有缓存下来，那就再尝试拉取一遍
                        if (isFirst && videoCacheMap.size() == 0) {
                            isTryAgain = true;
                            needCacheType = null;
                            // isLoading is already false here, so the retry passes the guard;
                            // hitFinish below then clears isFirst, so the retry round cannot start
                            // another.
                            initCache();
                        }
                        if (isTryAgain) {
                            isTryAgain = false;
                        }
                        // 自处理
                        List<CAdData> rvAdList = new ArrayList<>();
                        rvAdList.addAll(videoCacheMap.values());
                        ALog.d("adSdk ist 拉取完成 共拉取 " + initCacheIndex + " 拉取到 " + rvAdList.size() + "内存为： " + DebugHitReportService.getBidCCacheInfos(rvAdList));
                        hitFinish();
                    }
                }
            }
        };
        for (String pre : needCacheType.keySet()) {
            List<String> ads = needCacheType.get(pre);
            if (BArr.empty(ads)) {
                continue;
            }
            // Five types split into the first 2 and the last 3; a single type leaves the first
            // batch empty and puts that type in the second.
            int counts = ads.size() / 2;
            List<String> ads1 = new ArrayList<>();
            ads1.addAll(needCacheType.get(pre).subList(0, counts));
            List<String> ads2 = new ArrayList<>();
            ads2.addAll(needCacheType.get(pre).subList(counts, ads.size()));
            getCacheFromThreadPool(cacheLoadCall, ads1, ads2);
        }
    }

    private void getCacheFromThreadPool(CacheLoadCall_new cacheLoadCall, List<String> item1, List<String> item2) {
        // Both batches get the same start time.
        long time = System.currentTimeMillis();
        // 拉取第一批
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The activity is resolved on the pool thread when the batch runs.
                ImageCacheLoader_new videoCacheLoader = new ImageCacheLoader_new(getActivity(), cacheLoadCall, item1);
                videoCacheLoader.start(time);
            }
        };
        TheadPoolExecutors.getInstance().networkIO().execute(runnable);
        // 拉取第二批
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                ImageCacheLoader_new videoCacheLoader = new ImageCacheLoader_new(getActivity(), cacheLoadCall, item2);
                videoCacheLoader.start(time);
            }
        };
        TheadPoolExecutors.getInstance().networkIO().execute(runnable2);
    }

    /**
     * 从缓存中得到最大eCPM的广告数据
     */
    public CAdData getMaxEcpmDa() {
        CAdData cAdData = null;
        if (videoCacheMap.size() > 0) {
            Collection<CAdData> collection = videoCacheMap.values();
            if (collection.size() > 0) {
                List<CAdData> list = new ArrayList<>();
                list.addAll(collection);
                // The code takes element 0 of AdSdkUtils' ordering as the pick, then fetches it
                // again from the map by its ad type.
                list = AdSdkUtils.sortIstCAdData(list);
                int maxECPMAdType = list.get(0).getConfig().getAdType();
                cAdData = videoCacheMap.get(maxECPMAdType);
                if (cAdData != null) {
                    // Removing the entry hands each cached ad out only once; setCache marks the
                    // returned item as coming from the cache.
                    videoCacheMap.remove(maxECPMAdType);
                    cAdData.setCache(true);
                }
                // 自处理 log
                if (cAdData != null && cAdData.getConfig() != null) {
                    ALog.d("adSdk ist 插屏 获取最高ecpm " + cAdData.getConfig().getCoefEcpm() + " @" + DebugHitReportService.getBidCCacheInfos(list));
                }
            }
        }
        return cAdData;
    }

    //检测缓存状态
    public void checkCacheNeedLoad() {
        ALog.d("adSdk ist **** 静态图检测缓存状态");
        if (splashAdCacheConfig == null || isLoading) {
            ALog.d("adSdk ist **** 任务进行中或未配置");
            return;
        }
        initCacheIndex = 0;
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();
        cacheTypes.addAll(new ArrayList<>(splashAdCacheConfig.keySet()));
        for (String adTypeStr : cacheTypes) {
            // Config keys must be decimal integers; any other key throws NumberFormatException
            // here.
            int adType = Integer.parseInt(adTypeStr);
            AdConfig.CacheConfig config = getCacheConfigByType(adType);
            if (config != null) {
                //判断是否是超时
                if (videoCacheMap.containsKey(adType)) {
                    // timeout is in seconds: with timeout 1800, an entry created within the last
                    // 1,800,000 ms counts as fresh and is skipped. Types with no parsed config are
                    // never added.
                    if (System.currentTimeMillis() - videoCacheMap.get(adType).getCreateTime() <= (config.timeout * 1000)) {
                        continue;
                    }
                }
                ALog.d("adSdk ist **** 加入缓存任务：adType:" + adType);
                needCacheTypes.add(adTypeStr);
            }
        }
        // If every type is fresh, no round starts and isLoading stays false.
        if (BArr.any(needCacheTypes)) {
            isLoading = true;
            for (String adType : needCacheTypes) {
                String adPre = adType.length() > 4 ? adType.substring(0, 4) : adType;
                if (needCacheType.containsKey(adPre)) {
                    needCacheType.get(adPre).add(adType);
                } else {
                    List<String> ads = new ArrayList<>();
                    ads.add(adType);
                    needCacheType.put(adPre, ads);
                }
            }
            ALog.d("adSdk ist **** 开始缓存任务：" + needCacheTypes.size());
            loadCache();
        }
    }

    private Activity getActivity() {
        if (activity == null) {
            // The first top activity found is kept and reused for every later load.
            activity = AppUtils.getTopActivityInstance();
        }
        return activity;
    }
}
