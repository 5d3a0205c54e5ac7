// Stand-in for the Tanx SDK's express splash cache task: keeps the response, trims the cache, downloads the assets.
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.ad.splash.cache.ExpressSplashCacheManager;
import com.alimm.tanx.core.ad.bean.AdInfo;

public class ExpressSplashAssetTask implements Runnable {
    private final ExpressSplashAdModel model;
    private final AdInfo adInfo;

    public ExpressSplashAssetTask(ExpressSplashAdModel model, AdInfo adInfo) {
        this.model = model;
        this.adInfo = adInfo;
    }

    @Override public void run() {
        model.cacheAdInfo(adInfo.getDecrypt());
        ExpressSplashCacheManager.getInstance().trimLocalCache();
        ExpressSplashCacheManager.getInstance().downloadAdAsset(model.adSlot, adInfo.getBidInfoList(), null);
    }
}
