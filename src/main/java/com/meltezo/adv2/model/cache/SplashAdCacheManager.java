/*
 * Keeps pre-loaded splash ads ready and fetches the splash placement plan. setCacheConfig stores a
 * JSON config keyed by ad type and starts a load round. initCache groups the type keys by their
 * first four characters and splits each group into two halves, and each half is loaded by a
 * SplashCacheLoader_new on the network-IO pool. Loaded ads land in videoCacheMap keyed by ad type,
 * where getSplashAd hands each one out once, provided it is younger than its type's timeout.
 * checkCacheNeedLoad starts a new round for missing or expired types only, and getAdPlan answers
 * from the stored plan at once while refreshing it from the server.
 */
package com.meltezo.adv2.model.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheCallBack;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.adv2.utils.DesUtils;
import com.meltezo.adsdkgroup.utils.RSAUtils;
import com.meltezo.adv2.utils.TheadPoolExecutors;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 开屏页面广告缓存类
 */
public class SplashAdCacheManager {

    /**
     * Created and initialized on the first getInstance call; init must run before any use because
     * it creates the two maps.
     */
    private static SplashAdCacheManager instance;

    //开屏缓存配置
    private JsonObject splashAdCacheConfig;

    //是否首次
    private boolean isFirst = true;

    //需要加载的缓存广告类型
    private ConcurrentHashMap<String, List<String>> needCacheType;
    /**
     * cacheTypes holds every configured type key, while needCacheTypes holds the types loaded in
     * the current round, and onLoadAllFinish compares its completion count against that list's
     * size.
     */
    private CopyOnWriteArrayList<String> cacheTypes;
    private CopyOnWriteArrayList<String> needCacheTypes;

    //控制单次任务
    private boolean isLoading;
    //是否重试
    private boolean isTryAgain = false;

    /**
     * Sum of the type counts reported finished by loaders in the current round; it is reset to 0
     * before each round starts.
     */
    private int initCacheIndex;
    //接口返回后是否需要回调
    private boolean isCall = false;
    //广告类型和缓存数据的map
    private ConcurrentHashMap<Integer, CAdSplashData> videoCacheMap;

    /**
     * Parsed per-type cache configs, filled lazily by getCacheConfigByType; getSplashAd writes the
     * caller's posId and adId into these entries, and later cache loads use those as request
     * parameters.
     */
    private ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs;

    /**
     * Set by setActivity only while still null, or lazily from the top activity by getActivity.
     */
    private Activity activity;

    //任务开始时间戳
    private long startTime;

    public static SplashAdCacheManager getInstance() {
        if (instance == null) {
            instance = new SplashAdCacheManager();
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
     * Starts the first cache round with the new config, unless a round is already loading, in
     * which case initCache returns without loading.
     */
    public void setCacheConfig(JsonObject cacheConfig) {
        this.splashAdCacheConfig = cacheConfig;
        //初始化缓存
        initCache();
    }


    /**
     * 获取策略
     *
     * @param posId    开屏id
     */
    public void getAdPlan(int posId, final DCall<AdEntity> callback) {
        // isCall tells the network callback whether the caller still needs a plan: it is cleared
        // here and set true whenever no usable stored plan is delivered.
        isCall = false;
        AdEntity entity = null;
        // The plan is stored under "SPLASH_PLAN" plus the position id, as the toString of an
        // AdEntity saved by an earlier successful fetch.
        String splashPlan = Pref.get("SPLASH_PLAN" + posId);
        try {
            entity = GsonUtils.gson().fromJson(splashPlan, AdEntity.class);
            // A stored plan is delivered only when it has at least one ad id; in that case the
            // server response below only refreshes storage.
            if (entity != null && entity.adIdList != null && entity.adIdList.size() != 0) {
                callback.back(entity);
            } else {
                isCall = true;
            }
        } catch (Exception e) {
            isCall = true;
            ALog.d("adSdk *** 开屏实体类转换失败：" + e.getStackTrace());
        }

        // initPlan is true whenever the stored text parsed to an entity, even one with an empty
        // adIdList; onFailure uses it to decide whether to send null.
        boolean initPlan = entity != null;
        if (initPlan) {
            ALog.d("adSdk **** 存在开屏策略缓存");
        } else {
            ALog.d("adSdk **** 不存在开屏策略缓存");
        }
        long startTime = System.currentTimeMillis();
        // The server request is always sent, even after a stored plan was already delivered, so
        // storage stays current.
        ApiSdkLoaderAd.getInstance().getAd(posId).subscribe(new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse t) {
                ALog.d("adSdk **** 开屏广告策略接口请求成功code:" + t.code + ",message:" + t.message);
                AdEntity config = null;
                // The response code selects how result is decoded: 1 is a plain object
                // re-serialized with Gson, 0 is Base64 text decrypted with the default RSA public
                // key, and 2 is DES-encrypted text; any other code sends null at once.
                if (t.code == 1) {
                    try {
                        String data = new Gson().toJson(t.result);
                        config = GsonUtils.gson().fromJson(data, AdEntity.class);
                        ALog.d("adSdk **** config:" + config.toString());
                    } catch (Exception e) {
                        ALog.d("adSdk **** SdkAdLoader failed error:" + e.getMessage());
                    }
                } else if (t.code == 0) {
                    /// RSA解密
                    try {
                        String temp_result = RSAUtils.decryptByPublicKeyFormBase64(String.valueOf(t.result), RSAUtils.DEFAULT_RSA_PUBLIC_KEY_BASE64);
                        config = GsonUtils.gson().fromJson(temp_result, AdEntity.class);
                        ALog.d("adSdk **** config:" + temp_result);
                    } catch (Exception e) {
                        ALog.d("adSdk **** SdkAdLoader failed error:" + e.getMessage());

                    }
                } else if (t.code == 2) {
                    /// 解密
                    try {
                        String temp_result = DesUtils.decrypt(String.valueOf(t.result));
                        config = GsonUtils.gson().fromJson(temp_result, AdEntity.class);
                        ALog.d("adSdk **** config:" + temp_result);
                    } catch (Exception e) {
                        ALog.d("adSdk **** SdkAdLoader failed error:" + e.getMessage());
                    }
                } else {
                    ALog.d("adSdk **** 广告策略接口请求失败 response code:" + t.code);
                    callback.back(null);
                    return;
                }

                // 广告策略数据为空
                if (config == null) {
                    boolean isUploadErrorLog = AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog;
                    callback.back(null);
                    return;
                }

                // 广告平台可否展示内容
                AdSdkV2.instance().setCanExposure(config.canExposure);

                try {
                    // Saves the fresh plan for the next call, and delivers it only when no stored
                    // plan was handed out earlier in this call.
                    Pref.edit().putString("SPLASH_PLAN" + posId, config.toString()).apply();
                    if (isCall) {
                        callback.back(config);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ALog.d("adSdk ****开屏策略存储异常");
                    callback.back(null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                ALog.d("adSdk **** 开屏广告策略接口请求失败" + error.getMessage());

                // 使用本地缓存的开屏策略数据
                String splashPlan = Pref.get("SPLASH_PLAN" + posId);

                // When nothing was delivered yet, the stored text is parsed again; a parse failure
                // delivers null instead of a plan.
                if (isCall && !TextUtils.isEmpty(splashPlan)) {
                    ALog.d("adSdk **** 开屏广告策略接口请求失败，获取缓存数据AdEntity：" + splashPlan);
                    AdEntity entity;
                    try {
                        entity = GsonUtils.gson().fromJson(splashPlan, AdEntity.class);
                    } catch (Exception e) {
                        entity = null;
                    }
                    callback.back(entity);
                    return;
                }

                if (error != null && !TextUtils.isEmpty(error.getMessage()) && AdConfigData.getInstance().getConfig() != null && AdConfigData.getInstance().getConfig().isUploadErrorLog) {
                    error.getMessage();
                }

                ALog.d("adSdk **** 广告策略接口请求失败");
                // This point is reached when no stored text exists or a plan was already
                // delivered; null is sent only when no stored plan parsed.
                if (!initPlan) {
                    callback.back(null);
                }
            }
        });
    }


    /**
     * With no cache config at all, noConfig is reported first; splash-screen callers then get
     * noCache directly, while other callers get a live load whose result or failure is passed on.
     */
    public void getSplashAd(BaseAdRequestConfig config, boolean fromSplash, CacheCallBack<CAdSplashData> callBack) {
        if (splashAdCacheConfig == null) {
            ALog.d("adSdk **** splashAdCacheConfig is null");
            callBack.noConfig();
            if (fromSplash) {
                callBack.noCache();
            } else {
                AdSdkV2.instance().loadSplash(activity, config, new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdLoad(CAdSplashData entity) {
                        callBack.loaded(entity);
                    }

                    @Override
                    public void onAdFail(String msg) {
                        ALog.d("adSdk **** 无缓存配置 请求第三方 :" + msg);
                        callBack.noCache();
                    }
                });
            }
            return;
        }

        ALog.d("adSdk **** config.getAdType()" + config.getAdType());

        ALog.d("adSdk **** splashAdCacheConfig" + splashAdCacheConfig.toString());
        // A type without a cache entry gets noConfig plus a live load for non-splash callers;
        // splash callers fall through to the noCache check below.
        AdConfig.CacheConfig cacheConfig = getCacheConfigByType(config.getAdType());
        if (cacheConfig == null && !fromSplash) {
            ALog.d("adSdk **** cacheConfig is null");
            callBack.noConfig();
            AdSdkV2.instance().loadSplash(activity, config, new AdCallBack<CAdSplashData>() {
                @Override
                public void onAdLoad(CAdSplashData entity) {
                    callBack.loaded(entity);
                }

                @Override
                public void onAdFail(String msg) {
                    ALog.d("adSdk **** 无缓存配置 请求第三方 :" + msg);
                    callBack.noCache();
                }
            });
            return;
        }


        CAdSplashData data = videoCacheMap.get(config.getAdType());
        if (data == null || cacheConfig == null) {
            ALog.d("adSdk **** cAdVideoData is null");
            callBack.noCache();
            return;
        }

        // timeout is in seconds: with timeout 1800, an ad created more than 1,800,000 ms ago is
        // dropped, a timeout hit is sent and noCache is reported.
        if ((System.currentTimeMillis() - data.getCreateTime()) > cacheConfig.timeout * 1000) {
            ALog.d("adSdk **** cAdVideoData is timeout");
            videoCacheMap.remove(config.getAdType());
            //调用超时打点
            SdkHit.hit("cache_load_time_over", "0", 0L, "cache", 0, false, false, false, 0);
            ALog.d("adSdk **** 移除过期广告 :" + config.getAdType());
            callBack.noCache();
            return;
        }

        ALog.d("adSdk **** 未过期");
        // Each cached ad is removed before it is returned, so it is handed out once, and a later
        // request needs a refill through checkCacheNeedLoad.
        videoCacheMap.remove(config.getAdType());

        // The request's posId and adId are copied into the memoized config for this type, so
        // refill loads of this type use the same position and ad id.
        cacheConfig.posId = config.getPosId();
        cacheConfig.adId = config.getAdid();
        cacheConfigs.put(config.getAdType(), cacheConfig);

        // Replaces the "cache" page set at load time with the caller's page and marks the ad as
        // cache-served.
        data.getConfig().setAdPage(config.getAdPage());
        data.setCache(true);
        callBack.loaded(data);
    }


    /**
     * Checks the memo first, then parses the JSON child named by the decimal type and memoizes it;
     * the result is null when no config is set or the key is absent.
     */
    public AdConfig.CacheConfig getCacheConfigByType(int adType) {
        AdConfig.CacheConfig cacheConfig;
        if (cacheConfigs.containsKey(adType)) {
            cacheConfig = cacheConfigs.get(adType);
        } else if (splashAdCacheConfig != null) {
            JsonObject object = splashAdCacheConfig.getAsJsonObject(String.valueOf(adType));
            if (object != null) {
                cacheConfig = GsonUtils.toModel(object.toString(), AdConfig.CacheConfig.class);
                cacheConfigs.put(adType, cacheConfig);
            } else {
                cacheConfig = null;
            }
        } else {
            cacheConfig = null;
        }
        return cacheConfig;
    }

    /**
     * Runs its body once, at the end of the first round, and clears the first-config-load flag
     * only while the stored "AD_REPORT_COUNT" is below 100.
     */
    private void hitFinish() {
        if (isFirst && videoCacheMap != null) {
            isFirst = false;
            int fillCount = Pref.getInt("AD_REPORT_COUNT", 0);
            if (fillCount < 100) {
                AdSdkV2.isFirstConfigCacheLoad_splash = false;
            }
        }
    }

    /**
     * Needs a config and no active round; the isLoading flag set below keeps a second round from
     * overlapping.
     */
    private void initCache() {
        if (splashAdCacheConfig == null) {
            ALog.d("adSdk **** 开屏任务进行中或未配置");
            return;
        }
        if (isLoading) {
            ALog.d("adSdk **** 开屏任务进行中或未配置");
            return;
        }

        if (needCacheType == null) {
            needCacheType = new ConcurrentHashMap<>();
        }
        initCacheIndex = 0;
        Set<String> set = splashAdCacheConfig.keySet();
        needCacheTypes = new CopyOnWriteArrayList<>(set);
        cacheTypes = new CopyOnWriteArrayList<>(set);

        isLoading = true;
        // Types are grouped by a four-character prefix: keys "10011" and "10012" share group
        // "1001", and a short key such as "7" forms its own group.
        for (String type : needCacheTypes) {
            String key;
            if (type.length() > 4) {
                key = type.substring(0, 4);
            } else {
                key = type;
            }
            if (needCacheType.containsKey(key)) {
                needCacheType.get(key).add(type);
            } else {
                List<String> list = new ArrayList<>();
                list.add(type);
                needCacheType.put(key, list);
            }
        }
        loadCache();
    }

    private void loadCache() {
        //缓存完成回调
        CacheLoadCall_new<CAdSplashData> cacheLoadCall = new CacheLoadCall_new<CAdSplashData>() {
            @Override
            public void onItemLoad(CAdSplashData entity) {
                // Null entities are skipped; a loaded ad replaces any older entry stored under the
                // same ad type.
                if (entity != null) {
                    videoCacheMap.put(entity.getConfig().getAdType(), entity);
                }
            }

            @Override
            public void onLoadAllFinish(int size) {
                // The class lock serializes reports from both loaders of every group; the round
                // ends when their sum reaches the round size, so for 5 types split 2 and 3 the
                // round finishes at 2+3=5.
                synchronized (SplashAdCacheManager.class) {
                    initCacheIndex += size;
                    if (initCacheIndex >= needCacheTypes.size()) {
                        ALog.d("adSdk cacheLoader **** onFinish");
                        isLoading = false;

                        // On the first round, if nothing got cached, the groups are dropped and
                        // initCache reruns once; isLoading was cleared just above so the rerun can
                        // start.
                        if (isFirst) {
                            if (videoCacheMap.size() == 0) {
                                isTryAgain = true;
                                needCacheType = null;
                                initCache();
                            }
                        }
                        if (isTryAgain) {
                            isTryAgain = false;
                        }
                        hitFinish();
                    }
                }
            }
        };
        Iterator iterator = needCacheType.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List<String> types = needCacheType.get(key);
            if (BArr.empty(types)) {
                continue;
            }

            // With 5 types, mid is 2, so the halves are indexes 0–1 and 2–4; a group of one gives
            // an empty first half, whose loader returns without reporting, and that still matches
            // the count.
            int mid = types.size() / 2;

            List<String> types1 = new ArrayList<>();
            types1.addAll(needCacheType.get(key).subList(0, mid));

            List<String> types2 = new ArrayList<>();
            types2.addAll(needCacheType.get(key).subList(mid, types.size()));
            getCacheFromThreadPool(cacheLoadCall, types1, types2);
        }
    }


    /**
     * Both halves share one start timestamp, and the activity is resolved on the worker thread
     * when each task runs.
     */
    private void getCacheFromThreadPool(CacheLoadCall_new cacheLoadCall, List<String> types1, List<String> types2) {
        //缓存开始时间戳
        long currentTimeMillis = System.currentTimeMillis();
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                SplashCacheLoader_new cacheLoader = new SplashCacheLoader_new(getActivity(), cacheLoadCall, types1);
                cacheLoader.start(currentTimeMillis);
            }
        };
        TheadPoolExecutors.getInstance().networkIO().execute(runnable1);

        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                SplashCacheLoader_new cacheLoader = new SplashCacheLoader_new(getActivity(), cacheLoadCall, types2);
                cacheLoader.start(currentTimeMillis);
            }
        };
        TheadPoolExecutors.getInstance().networkIO().execute(runnable2);
    }


    /**
     * Does nothing while a round is loading or no config is set; the clear calls below need the
     * collections that initCache created earlier.
     */
    public void checkCacheNeedLoad() {
        ALog.d("adSdk **** 检测缓存状态");
        if (splashAdCacheConfig == null || isLoading) {
            ALog.d("adSdk **** 任务进行中或未配置");
            return;
        }
        initCacheIndex = 0;

        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();

        cacheTypes.addAll(new ArrayList<>(splashAdCacheConfig.keySet()));
        for (String s : cacheTypes) {
            // Type keys must be decimal integers, or parseInt throws NumberFormatException; types
            // without a cache config are skipped.
            int type = Integer.parseInt(s);

            AdConfig.CacheConfig cacheConfig = getCacheConfigByType(type);

            if (cacheConfig == null) continue;
            if (videoCacheMap.containsKey(type)) {
                // A cached ad whose age is at most timeout×1000 ms counts as fresh and is not
                // reloaded; missing or expired types join the round.
                if (System.currentTimeMillis() - videoCacheMap.get(type).getCreateTime() <= cacheConfig.timeout * 1000){
                    continue;
                }
            }
            ALog.d("adSdk **** 加入缓存任务：adType:" + type);
            needCacheTypes.add(s);
        }


        // When every type is fresh, no round starts and isLoading stays false.
        if (BArr.any(needCacheTypes)) {
            isLoading = true;
            for (String type : needCacheTypes) {
                String key;
                if (type.length() > 4) {
                    key = type.substring(0, 4);
                } else {
                    key = type;
                }
                if (needCacheType.containsKey(key)) {
                    needCacheType.get(key).add(type);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(type);
                    needCacheType.put(key, list);
                }
            }
            ALog.d("adSdk **** 开始缓存任务：" + needCacheTypes.size());
            loadCache();
        }
    }

    /**
     * Once resolved from the top activity, the same instance is reused for all later loads.
     */
    private Activity getActivity() {
        if (activity == null) {
            activity = AppUtils.getTopActivityInstance();
        }
        return activity;
    }


    /**
     * The first activity set wins, and later calls are ignored while one is held.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }
    }
}
