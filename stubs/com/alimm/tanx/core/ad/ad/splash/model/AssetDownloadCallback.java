// Stand-in for the Tanx SDK's pre-request download callback: records each cached creative id by release date.
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.ad.splash.DownloadCacheCallback;
import com.alimm.tanx.core.ad.ad.splash.cache.SelfRenderSplashCacheManager;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.utils.LogUtils;

import java.io.File;

public class AssetDownloadCallback implements DownloadCacheCallback {
    private final SelfRenderSplashAdModel model;

    public AssetDownloadCallback(SelfRenderSplashAdModel model) { this.model = model; }

    @Override public void onAssetExistd(IBidInfo info, File file) { onSuccess(info, file); }

    @Override public void onSuccess(IBidInfo info, File file) {
        SelfRenderSplashCacheManager.getInstance().updateCachedCreativeIdByDate(model.adSlot.getPid(), info);
    }

    @Override public void onFail(IBidInfo info, int code, String msg) {
        LogUtils.d("SelfRenderSplashAdModel", "asset download fail " + code + " " + msg);
    }
}
