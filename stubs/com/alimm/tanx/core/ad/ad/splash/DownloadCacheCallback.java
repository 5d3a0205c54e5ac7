// Stand-in for the Tanx SDK's callback of the splash asset cache, per bid.
package com.alimm.tanx.core.ad.ad.splash;

import com.alimm.tanx.core.ad.listener.bean.IBidInfo;

import java.io.File;

public interface DownloadCacheCallback {
    void onAssetExistd(IBidInfo info, File file);
    void onSuccess(IBidInfo info, File file);
    void onFail(IBidInfo info, int code, String msg);
}
