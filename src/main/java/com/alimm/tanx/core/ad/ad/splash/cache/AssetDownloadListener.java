/*
 * Bridges the network layer's download listener to an AssetDownloadCallback. Failure and success
 * are passed on to that callback. Total size and progress are only logged. The callback may be
 * null, in which case results are only logged.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import com.alimm.tanx.core.ad.ad.splash.AssetDownloadCallback;
import com.alimm.tanx.core.net.okhttp.callback.OnDownloadListener;
import com.alimm.tanx.core.utils.LogUtils;

import java.io.File;

public final class AssetDownloadListener implements OnDownloadListener{

    private static final String TAG = "SplashCacheManager";

    public final AssetDownloadCallback callback;

    @Override
    public void onDownLoadTotal(long total) {
        LogUtils.d(TAG, "onDownLoadTotal", total + "");
    }

    @Override
    public void onDownloadFailed(int code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
        }
        LogUtils.d("onDownloadFailed", "code:" + code + "  msg:" + msg);
    }

    @Override
    public void onDownloadSuccess(File file) {
        // The file is dereferenced for the log before the callback check, so success assumes a
        // non-null file.
        LogUtils.d( TAG, "onDownloadSuccess"+file.getAbsolutePath());
        if (callback != null) {
            callback.onSuccess(file);
        }
    }

    @Override
    public void onDownloading(int progress) {
        // Only the final update at 100 is logged, so intermediate progress produces no log output.
        if (progress == 100) {
            LogUtils.d(TAG, "onDownloading", progress + "");
        }
    }

    public AssetDownloadListener(AssetDownloadCallback callback) {
        this.callback = callback;
    }
}
