// Stand-in for the Tanx SDK's real-time download callback: the downloaded asset is shown, a failure is the request's error.
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.ad.splash.DownloadCacheCallback;
import com.alimm.tanx.core.ad.ad.splash.TanxSplashAd;
import com.alimm.tanx.core.ad.bean.AdInfo;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.request.TanxError;

import java.io.File;
import java.util.Collections;

public class RealtimeDownloadCallback implements DownloadCacheCallback {
    private final SelfRenderSplashAdModel model;
    private final BidInfo bidInfo;
    private final AdInfo adInfo;

    public RealtimeDownloadCallback(SelfRenderSplashAdModel model, BidInfo bidInfo, AdInfo adInfo) {
        this.model = model;
        this.bidInfo = bidInfo;
        this.adInfo = adInfo;
    }

    @Override public void onAssetExistd(IBidInfo info, File file) { onSuccess(info, file); }

    @Override public void onSuccess(IBidInfo info, File file) {
        model.isAssetCachedAndReplacePath(bidInfo);
        model.notifyAdSucc(adInfo, Collections.singletonList(new TanxSplashAd(model.adSlot, bidInfo, adInfo.getRequestId(), 1, model.getScene())));
    }

    @Override public void onFail(IBidInfo info, int code, String msg) {
        model.notifyAdError(adInfo, new TanxError(adInfo.getRequestId(), code, msg));
    }
}
