/*
 * Loads one rewarded-video ad per type string and passes each success to the callback's
 * onItemLoad. Every completion counts toward the total: a success, a failure, or a type with no
 * cache config. Once the count reaches the number of types, onLoadAllFinish is called. Callbacks
 * and counting run under the CacheLoader_new class lock, so all loaders share that lock.
 */
package com.meltezo.adv2.model.cache;

import android.app.Activity;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.List;

public class CacheLoader_new {
    private final List<String> types;
    private CacheLoadCall_new<CAdVideoData> call;
    /**
     * Incremented only inside isFinish under the class lock.
     */
    private volatile int counts = 0;
    private long loadTime;
    private final int allCount;
    private final Activity activity;

    public CacheLoader_new(Activity activity, CacheLoadCall_new<CAdVideoData> call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;
        // allCount is fixed here, so the types list must not change size afterwards.
        allCount = types.size();
        ALog.d("adSdk video cacheLoader **** types:" + types);
    }


    /**
     * loadTime is used only for the elapsed time in the finish log. An empty list returns without
     * any callback.
     */
    public synchronized void start(long loadTime) {
        this.loadTime = loadTime;
        if (BArr.empty(types)) return;
        for (int i = 0; i < allCount; i++) {
            load(i);
        }
    }

    private void load(int i) {

        // Each type must be a decimal integer string; otherwise parseInt throws out of start and
        // the later types are never requested.
        AdConfig.CacheConfig config = AdCacheManagerV2.getInstance().getCacheConfigByType(Integer.parseInt(types.get(i)));
        if (config == null) {
            // A type with no config still counts as done, so the total can reach allCount.
            synchronized (CacheLoader_new.class) {
                isFinish();
            }
            return;
        }
        // The config's eCPM travels with the request, and the ad page is tagged "cache".
        AdEntity.AdExt adExt = new AdEntity.AdExt(config.ecpm);
        BaseAdRequestConfig adRequestConfig = new BaseAdRequestConfig.Builder()
                .setAdId(config.adId)
                .setAdType(Integer.parseInt(types.get(i)))
                .setAdPage("cache")
                .setAdExt(adExt)
                .setPositionId(config.posId)
                .build();
        AdSdkV2.instance().loadRewardVideo(activity, adRequestConfig, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                MidHitService.onExposureReqOk();
                // 首次加载成功后清除首次加载标记
                if (AdSdkV2.isFirstUserLoad_video) {
                    AdSdkV2.isFirstUserLoad_video = false;
                }
                synchronized (CacheLoader_new.class) {
                    if (call != null) call.onItemLoad(data);
                    ALog.d("adSdk video cacheLoader **** success:" + data.getAdType());
                    isFinish();
                }
            }

            @Override
            public void onAdFail(String msg) {
                MidHitService.onExposureReqFail();
                synchronized (CacheLoader_new.class) {
                    ALog.d("adSdk video cacheLoader **** fail:" + msg);
                    isFinish();
                }
            }
        });
    }

    private void isFinish() {
        counts++;
        // The check uses >= rather than ==, so any completion past allCount calls onLoadAllFinish
        // again. With a null call, neither item nor finish callbacks are made.
        if (counts >= allCount && call != null) {
            ALog.d("激励视频缓存拉取 返回次数:" + counts + "    allCount:" + allCount + " cost " + (System.currentTimeMillis() - loadTime));
            if (counts >= allCount) {
                call.onLoadAllFinish(allCount);
            }
        }
    }
}
