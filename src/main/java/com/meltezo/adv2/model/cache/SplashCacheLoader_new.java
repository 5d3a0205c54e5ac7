/*
 * Loads one list of splash ad types as cache entries for SplashAdCacheManager. start issues one
 * load per type, and each load ends in isFinish, whether it succeeded, failed or had no config.
 * isFinish counts completions and calls onLoadAllFinish with the list size once the count reaches
 * it, and successful ads go to onItemLoad before that. Completions lock on the class object, so
 * they are serialized across all loader instances.
 */
package com.meltezo.adv2.model.cache;

import android.app.Activity;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

/**
 * 缓存数据加载器
 */
public class SplashCacheLoader_new {

    private CacheLoadCall_new call;
    private Activity activity;
    private List<String> types;
    /**
     * Fixed at construction as the number of types, and used as the completion target.
     */
    private int allCount;

    private volatile int counts = 0;

    public SplashCacheLoader_new(Activity activity, CacheLoadCall_new call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;
        this.allCount = types.size();
        ALog.d("adSdk splashCacheLoader **** types:" + types);
    }

    public void start(long startTime) {
        // An empty list returns without calling back, and the manager's count still adds up
        // because the list contributes 0 types.
        if (BArr.empty(types)) return;
        for (int i = 0; i < allCount; i++) {
            load(i);
        }
    }

    private void load(int index) {

        AdConfig.CacheConfig cacheConfig = SplashAdCacheManager.getInstance().getCacheConfigByType(Integer.parseInt(types.get(index)));
        // A type with no cache config counts as finished at once, so the round can still end.
        if (cacheConfig == null) {
            synchronized (SplashCacheLoader_new.class) {
                isFinish();
            }
            return;
        }

        // Uses the memoized ad id and position, with page "cache", which getSplashAd later
        // replaces with the real page.
        BaseAdRequestConfig config = new BaseAdRequestConfig
                .Builder()
                .setAdId(cacheConfig.adId)
                .setAdType(Integer.parseInt(types.get(index)))
                .setAdPage("cache")
                .setPositionId(cacheConfig.posId)
                .build();
        AdSdkV2.instance().loadSplash(activity, config, new AdCallBack<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData entity) {

                if (AdSdkV2.isFirstUserLoad_splash) {
                    AdSdkV2.isFirstUserLoad_splash = false;
                }

                // onItemLoad and the count update run under the same class lock, so an ad is
                // stored before its completion can end the round.
                synchronized (SplashCacheLoader_new.class) {
                    if (call != null) {
                        call.onItemLoad(entity);
                    }
                    isFinish();
                    ALog.d("adSdk splashCacheLoader **** success:" + entity.getAdType());
                }
            }

            @Override
            public void onAdFail(String msg) {
                synchronized (SplashCacheLoader_new.class) {
                    ALog.d("adSdk splashCacheLoader **** fail:" + msg);
                    isFinish();
                }
            }
        });
    }

    /**
     * Fires onLoadAllFinish on the completion that brings counts up to allCount, passing allCount
     * rather than the number of successes.
     */
    private void isFinish() {
        counts++;
        if (counts >= allCount && call != null) {
            ALog.d("激励视频测试 返回:" + counts + "    allCount:" + this.allCount);
            if (counts >= allCount) {
                call.onLoadAllFinish(allCount);
            }
        }
    }


}
