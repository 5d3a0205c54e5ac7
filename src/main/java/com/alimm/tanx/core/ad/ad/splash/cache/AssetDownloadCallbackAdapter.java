/*
 * Binds one bid to a per-asset download callback. Each result is forwarded to the shared
 * DownloadCacheCallback along with the stored bid info, so a single cache callback can tell which
 * bid's asset finished.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import com.alimm.tanx.core.ad.ad.splash.AssetDownloadCallback;
import com.alimm.tanx.core.ad.ad.splash.DownloadCacheCallback;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;

import java.io.File;

public final class AssetDownloadCallbackAdapter implements AssetDownloadCallback {

    public final DownloadCacheCallback callback;
    public final IBidInfo info;

    @Override
    public void onAssetExistd(File file) {
        // Each forward is skipped when no cache callback was given, so a null callback is allowed.
        if (callback != null) {
            callback.onAssetExistd(info, file);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if (callback != null) {
            callback.onFail(info, code, msg);
        }
    }

    @Override
    public void onSuccess(File file) {
        if (callback != null) {
            callback.onSuccess(info, file);
        }
    }

    public AssetDownloadCallbackAdapter(IBidInfo info, DownloadCacheCallback downloadcachecallback) {
        callback = downloadcachecallback;
        this.info = info;
    }

}
