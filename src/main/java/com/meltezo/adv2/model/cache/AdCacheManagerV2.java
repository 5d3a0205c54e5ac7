package com.meltezo.adv2.model.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;
import com.meltezo.adv2.AdSdkUtils;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;
import com.meltezo.base.sdk.log.AdSession;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 激励视频瀑布流缓存
 */
public class AdCacheManagerV2 implements IAdCacheManager {
    public int TT_CACHE_COUNT = 2;
    public int GDT_CACHE_COUNT = 2;
    public int KS_CACHE_COUNT = 2;
    /** 穿山甲请求序号 */
    public final AtomicInteger reqNum = new AtomicInteger(0);

    private final ConcurrentHashMap<Integer, List<CAdVideoData>> videoCacheMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs = new ConcurrentHashMap<>();
    private JsonObject thirdAdCacheConfig;

    private AdCacheManagerV2() {
    }

    private static final class Holder {
        private static final AdCacheManagerV2 INSTANCE = new AdCacheManagerV2();
    }

    public static AdCacheManagerV2 getInstance() {
        return Holder.INSTANCE;
    }

    public void setCacheConfig(JsonObject cacheConfig, boolean isReload) {
        thirdAdCacheConfig = cacheConfig;
        cacheConfigs.clear();
        ALog.d("adSdk **** " + AdConfigData.getInstance().getConfig().cacheDelayTime + "秒后开始缓存任务 reload:" + isReload);
        new Handler(Looper.getMainLooper()).postDelayed(() -> startExpToLoad(CacheEventType.init),
                isReload ? 0 : AdConfigData.getInstance().getConfig().cacheDelayTime * 1000L);
    }

    /** 重置缓存 */
    public void init(boolean clear) {
        if (clear) {
            videoCacheMap.clear();
            cacheConfigs.clear();
        }
    }

    public AdConfig.CacheConfig getCacheConfigByType(int type) {
        if (cacheConfigs.containsKey(type)) {
            return cacheConfigs.get(type);
        }
        if (thirdAdCacheConfig == null) {
            return null;
        }
        JsonObject jsonObject = thirdAdCacheConfig.getAsJsonObject(String.valueOf(type));
        if (jsonObject == null) {
            return null;
        }
        AdConfig.CacheConfig cacheConfig = GsonUtils.toModel(jsonObject.toString(), AdConfig.CacheConfig.class);
        if (cacheConfig != null) cacheConfigs.put(type, cacheConfig);
        return cacheConfig;
    }

    public static void startExpToLoad(CacheEventType type) {
        AdCachePool.getInstance().initCachePool.submit(() -> {
            try {
                getInstance().checkCacheNeedLoad(type);
            } catch (Exception e) {
                ALog.d("adSdk" + e.getMessage());
            }
            try {
                BiddingCacheService.getInstance().toGetGdtCache(type, false, null);
            } catch (Exception e) {
                ALog.d("adSdk" + e.getMessage());
            }
        });
    }

    private void checkCacheNeedLoad(CacheEventType eventType) {
        if (thirdAdCacheConfig == null) {
            ALog.d("adSdk **** 未配置缓存");
            return;
        }
        List<String> types = new ArrayList<>();
        for (String key : thirdAdCacheConfig.keySet()) {
            int type = Integer.parseInt(key);
            AdConfig.CacheConfig config = getCacheConfigByType(type);
            if (config == null) continue;
            List<CAdVideoData> items = videoCacheMap.get(type);
            if (items == null) {
                items = new CopyOnWriteArrayList<>();
                videoCacheMap.put(type, items);
            }
            if (AdCachePointer.isNeedLoad(items, config, type, eventType, false)
                    && AdCachePointer.isNeedOVLoad(config, type, eventType, false)) {
                types.add(key);
            }
        }
        types = AdCachePointer.gettoRunTypes(types);
        if (BArr.empty(types)) return;
        ALog.d("adSdk **** 开始缓存任务 " + eventType.getName() + ":" + types);
        reqNum.incrementAndGet();
        new CacheLoader_new(AppUtils.getTopActivity(), new com.meltezo.adv2.callback.CacheLoadCall_new<CAdVideoData>() {
            @Override
            public void onItemLoad(CAdVideoData data) {
                if (data == null || !AdCachePointer.pushAble(data)) return;
                data.setCache(true);
                int adType = data.getConfig().getAdType();
                List<CAdVideoData> list = videoCacheMap.get(adType);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    videoCacheMap.put(adType, list);
                }
                list.add(data);
            }

            @Override
            public void onLoadAllFinish(int counts) {
                ALog.d("adSdk **** 缓存任务结束 " + counts + " 条, 缓存 " + getAllCacheAdList().size());
            }
        }, types).start(System.currentTimeMillis());
    }

    public Map<Integer, List<CAdVideoData>> getVideoCacheMapList() {
        return videoCacheMap;
    }

    public List<CAdVideoData> getAllCacheAdList() {
        List<CAdVideoData> all = new ArrayList<>();
        for (List<CAdVideoData> list : videoCacheMap.values()) {
            all.addAll(list);
        }
        return all;
    }

    public List<Double> getAllCoefEcpm() {
        List<Double> out = new ArrayList<>();
        for (CAdVideoData data : getAllCacheAdList()) {
            if (data != null && data.getConfig() != null) out.add(data.getConfig().getCoefEcpm());
        }
        return out;
    }

    private boolean isUsable(CAdVideoData data) {
        if (data == null || data.getConfig() == null || !data.isAdEntityValid()) return false;
        AdConfig.CacheConfig config = getCacheConfigByType(data.getConfig().getAdType());
        return config == null || System.currentTimeMillis() - data.getCreateTime() <= config.timeout * 1000L;
    }

    public CAdVideoData getMaxEcpmAd() {
        CAdVideoData max = null;
        for (CAdVideoData data : getAllCacheAdList()) {
            if (isUsable(data) && (max == null || data.getConfig().getCoefEcpm() > max.getConfig().getCoefEcpm())) {
                max = data;
            }
        }
        return max;
    }

    public Double getMaxEcpm() {
        CAdVideoData max = getMaxEcpmAd();
        return max == null ? null : max.getConfig().getCoefEcpm();
    }

    /** 取出(并移出缓存)价格最高的可用广告, 同时清理过期和无效的广告 */
    public CAdVideoData getMaxEcpmDa(AdSession adSession) {
        for (List<CAdVideoData> list : videoCacheMap.values()) {
            list.removeIf(data -> !isUsable(data));
        }
        CAdVideoData max = getMaxEcpmAd();
        if (max != null) {
            removeInvalidData(max);
            if (adSession != null) {
                adSession.pathAppend("waterFall(" + max.getConfig().getAdType() + "@" + max.getConfig().getCoefEcpm() + ")");
            }
        }
        return max;
    }

    /** 按平台类型（csj、gdt、ks、baidu）移除缓存, 返回删除数量 */
    public int removeCacheVideoByType(String toLabel) {
        int removed = 0;
        for (List<CAdVideoData> list : videoCacheMap.values()) {
            int size = list.size();
            list.removeIf(next -> ("csj".equals(toLabel) && AdSdkUtils.isTT(next))
                    || ("gdt".equals(toLabel) && AdSdkUtils.isAnyGdt(next))
                    || ("ks".equals(toLabel) && AdSdkUtils.isKs(next))
                    || ("baidu".equals(toLabel) && AdSdkUtils.isBD(next)));
            removed += size - list.size();
        }
        return removed;
    }

    @Override
    public void removeInvalidData(CAdVideoData entity) {
        for (List<CAdVideoData> list : videoCacheMap.values()) {
            list.remove(entity);
        }
        BiddingCacheService.getInstance().bidDataList.remove(entity);
    }

    /** 用户点击安装穿山甲下载的应用 */
    @Override
    public void installAppByAd(Bundle extra) {
        TTAdSdk.getAdManager().getExtra(Bundle.class, extra);
    }
}
