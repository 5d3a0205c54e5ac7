/*
 * Follows the same flow as the full-screen loader but for image ads. Each key is requested through
 * AdSdkV2.request with the per-type config from IstImageAdCacheManager and a stored image size.
 * Every key produces one isFinish call, and the call that brings counts up to the list size calls
 * onLoadAllFinish with that size. An empty list does nothing and never reports.
 */
package com.meltezo.adv2.model.cache;

import android.app.Activity;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.CacheLoadCall_new;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.List;

public class ImageCacheLoader_new {
    private Activity activity;
    private List<String> types;
    private int allCount;
    private CacheLoadCall_new call;
    private volatile int counts = 0;
    private long loadTime;

    /**
     * types must be non-null, because its size is read immediately.
     */
    public ImageCacheLoader_new(Activity activity, CacheLoadCall_new call, List<String> types) {
        this.activity = activity;
        this.call = call;
        this.types = types;

        allCount = types.size();
        ALog.d("adSdk imageCacheLoader **** types:" + types.toString());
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
            if (types.get(index) == null) {
                // Null or unparsable keys count as finished so the round can still complete.
                synchronized (ImageCacheLoader_new.class) { isFinish(); }
                return;
            }
            ad_type = Integer.parseInt(types.get(index));
        } catch (Exception e) {
            synchronized (ImageCacheLoader_new.class) { isFinish(); }
            return;
        }
        final AdConfig.CacheConfig cacheConfig = IstImageAdCacheManager.getInstance()
            .getCacheConfigByType(ad_type);
        if (cacheConfig == null) {
            synchronized (ImageCacheLoader_new.class) { isFinish(); }
            return;
        }
        // Width and height come from preferences, defaulting to 303 by 163. They are written into
        // the shared config object, so other readers of that config see them too.
        int image_w = Pref.getInt("image_width", 303);
        int image_h = Pref.getInt("image_height", 163);
        cacheConfig.width = image_w;
        cacheConfig.height = image_h;

        AdEntity.AdExt extObj = new AdEntity.AdExt(cacheConfig.ecpm);
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdId(cacheConfig.adId)
                .setAdType(Integer.parseInt(types.get(index)))
                .setAdPage("cache")
                .setAdWidth(cacheConfig.width)
                .setAdHeight((int) cacheConfig.height)
                .setPositionId(cacheConfig.posId)
                .setAdExt(extObj)
                .build();
        AdSdkV2.instance().request(activity, config, new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData data) {
                // Clears the first-load flag on the first success of any image load.
                if (AdSdkV2.isFirstUserLoad_image) {
                    AdSdkV2.isFirstUserLoad_image = false;
                }
                // Uses a class lock shared with FullScreenCacheLoader, so delivering an item and
                // counting it happen together.
                synchronized (ImageCacheLoader_new.class) {
                    if (call != null) {

                        call.onItemLoad(data);
                    }
                    isFinish();

                    ALog.d("adSdk imageCacheLoader **** success:" + data.getAdType());
                }
            }

            @Override
            public void onAdFail(String msg) {
                // Failures count toward completion but deliver nothing.
                synchronized (ImageCacheLoader_new.class) {
                    ALog.d("adSdk imageCacheLoader **** fail:" + msg);
                    isFinish();
                }
            }
        });
    }

    private void isFinish() {
        counts++;
        // For example, with 2 keys, one success and one failure make counts 2, and 2 is reported.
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
