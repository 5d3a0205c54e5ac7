/*
 * Requests one full-screen video ad for each ad-type key in its list through AdSdkV2, using the
 * per-type config held by FullScreenAdCacheManager. It tells the shared CacheLoadCall_new when
 * every key has finished. start fires all requests, and each key ends in exactly one isFinish
 * call, whether it is skipped, loads or fails. The call that brings counts up to the list size
 * triggers onLoadAllFinish. An empty list starts nothing and never reports.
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

/**
 * description: 全屏广告的加载类
 */
public class FullScreenCacheLoader {

    private Activity activity;
    private List<String> types;
    /**
     * Fixed at construction, so later changes to the list do not change the finish target.
     */
    private int allCount;
    private CacheLoadCall_new call;
    /**
     * Incremented only inside the ImageCacheLoader_new class lock, which both loader classes
     * share, so outcomes from all loaders are counted one at a time.
     */
    private volatile int counts = 0;
    private long loadTime;

    public FullScreenCacheLoader(Activity activity, CacheLoadCall_new call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;

        allCount = types.size();
    }

    public synchronized void start(long loadTime) {
        this.loadTime = loadTime;
        if (BArr.empty(types)) {
            return;
        }
        for (int i = 0; i < allCount; i++) {
            load(i);
        }
    }

    private void load(final int index) {
        int ad_type = -1;
        try {
            // A null or non-numeric key still counts as finished, so one bad key cannot stall the
            // round.
            if (types.get(index) == null) {
                synchronized (ImageCacheLoader_new.class) { isFinish(); }
                return;
            }
            ad_type = Integer.parseInt(types.get(index));
        } catch (Exception e) {
            synchronized (ImageCacheLoader_new.class) { isFinish(); }
            return;
        }
        final AdConfig.CacheConfig cacheConfig = FullScreenAdCacheManager.getInstance()
                .getCacheConfigByType(ad_type);
        // Types without a config are skipped and counted the same way.
        if (cacheConfig == null) {
            synchronized (ImageCacheLoader_new.class) { isFinish(); }
            return;
        }
        // The config's ecpm travels with the request. setAdType parses the key again, giving the
        // same value as ad_type.
        AdEntity.AdExt extObj = new AdEntity.AdExt(cacheConfig.ecpm);
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdId(cacheConfig.adId)
                .setAdType(Integer.parseInt(types.get(index)))
                .setAdPage("cache")
                .setPositionId(cacheConfig.posId)
                .setAdExt(extObj)
                .build();
        AdSdkV2.instance().loadFullScreenVideo(activity, config, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                MidHitService.onExposureReqOk();
                if (AdSdkV2.isFirstUserLoad_image) {
                    AdSdkV2.isFirstUserLoad_image = false;
                }
                // Delivery and counting happen under one lock, so the manager receives the item
                // before the finish call that may close the round.
                synchronized (ImageCacheLoader_new.class) {
                    if (call != null) {
                        call.onItemLoad(data);
                    }
                    isFinish();

                    ALog.d("adSdk fullcc loader **** success:" + data.getAdType());
                }
            }

            @Override
            public void onAdFail(String msg) {
                MidHitService.onExposureReqFail();
                synchronized (ImageCacheLoader_new.class) {
                    ALog.d("adSdk fullcc loader **** fail:" + msg);
                    isFinish();
                }
            }
        });
    }

    //所有广告都已经加载完成后通知回调
    private void isFinish() {
        // For example, with 3 keys the third outcome makes counts 3, and 3 is reported to
        // onLoadAllFinish.
        counts++;
        if (counts >= allCount) {
            if (call == null) {
                return;
            }
            ALog.d("激励视频测试 返回:" + counts + "    allCount:" + allCount);
            if (counts >= allCount) {
                call.onLoadAllFinish(allCount);
            }
        }
    }
}
