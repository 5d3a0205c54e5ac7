/*
 * Loads express splash ads for a slot, either as a background pre-request or as a synchronous
 * request that first tries a cached ad. Synchronous requests run chooseRtbAd on the task
 * dispatcher: it reads the cached AdInfo for the slot's pid and returns the first in-release bid
 * whose asset check passes, otherwise falling back to a live request through the parent model.
 * Live responses reach onSuccess, become TanxSplashAd lists for synchronous callers, and are then
 * handed to an asset-caching task. Success and error results both pass through callBack2Succ or
 * callBack2Error, which share hasTimeOut and isCallback so the listener hears at most once and
 * never after a timeout.
 */
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.ad.feed.LogAppender;
import com.alimm.tanx.core.ad.ad.splash.TanxSplashAd;
import com.alimm.tanx.core.ad.ad.splash.cache.ExpressSplashCacheManager;
import com.alimm.tanx.core.ad.ad.splash.cache.SplashCacheManager;
import com.alimm.tanx.core.ad.bean.AdInfo;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxSplashUt;
import com.alimm.tanx.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressSplashAdModel extends SplashModel {
    private static final String EXPRESS_SPLASH_AD_CACHE_PATH = "ad/express/splash";
    private static final String EXPRESS_SPLASH_AD_RESPONSE_CACHE_PATH = "ad/express/response";
    /**
     * Set on each sendRequest; when false, a response is only cached and never delivered to the
     * listener.
     */
    boolean isSyncReq;
    private static final String TAG = "ExpressSplashAdModel";
    /**
     * Guards single delivery to the listener; volatile so a write on one thread is seen by the
     * other callback paths.
     */
    private volatile boolean isCallback = false;

    public ExpressSplashAdModel() {
        this.mContext = TanxCoreSdk.getApplication();
    }

    /**
     * Does nothing once timed out. Otherwise it cancels pending work and reports the timer outcome
     * with the error's code, or -9999 when the error is null.
     */
    private void callBack2Error(AdInfo adInfo, TanxError tanxError) {
        if (this.hasTimeOut) {
            return;
        }
        // cancel and timerCancelNotify still run when the listener was already notified; only the
        // listener call itself is guarded by isCallback.
        cancel();
        timerCancelNotify(adInfo, false, tanxError != null ? tanxError.getCode() : -9999);
        ITanxRequestLoader.ITanxRequestListener iTanxRequestListener = this.requestListener;
        if (iTanxRequestListener == null || this.isCallback) {
            return;
        }
        iTanxRequestListener.onError(tanxError);
        this.isCallback = true;
    }

    /**
     * Mirrors callBack2Error, reporting code 0 to the timer and passing the ad list to onSuccess.
     */
    private void callBack2Succ(AdInfo adInfo, List<TanxSplashAd> list) {
        if (this.hasTimeOut) {
            return;
        }
        cancel();
        timerCancelNotify(adInfo, true, 0);
        ITanxRequestLoader.ITanxRequestListener iTanxRequestListener = this.requestListener;
        if (iTanxRequestListener == null || this.isCallback) {
            return;
        }
        iTanxRequestListener.onSuccess(list);
        this.isCallback = true;
    }

    /**
     * Example: a cache holding bid A outside its release window and bid B inside it but failing
     * the asset check ends the loop with hasReleasableBid true, logs ERROR_NO_CACHED_ASSET and
     * then falls through to a live request.
     */
    private void chooseRtbAd() {
        TanxSplashAd tanxSplashAd;
        AdInfo adInfo2Pid = getAdInfo2Pid();
        if (adInfo2Pid != null) {
            boolean hasReleasableBid = false;
            for (BidInfo bidInfo : adInfo2Pid.getBidInfoList()) {
                // Passes 0 here, whereas executeRtbAdSucc passes 1 for ads built from a live
                // response.
                tanxSplashAd = new TanxSplashAd(this.adSlot, bidInfo, adInfo2Pid.getRequestId(), 0, getScene());
                if (isDuringRelease(bidInfo)) {
                    TanxSplashUt.utSplashJsonCheck(tanxSplashAd, 0, true, 0);
                    // The first bid that passes returns at once, so later bids in the list are
                    // never examined.
                    if (isAssetCachedAndReplacePath(bidInfo)) {
                        LogUtils.d(TAG, "chooseAd: isAssetExists bidInfo = " + bidInfo);
                        if (!this.hasTimeOut) {
                            callBack2Succ(adInfo2Pid, Collections.singletonList(tanxSplashAd));
                            TanxSplashUt.utSplashTimer(tanxSplashAd, 0, true, 0);
                            TanxSplashUt.utSplashCacheExist(tanxSplashAd, 0, true, 0);
                        } else {
                            UtErrorCode utErrorCode = UtErrorCode.ERROR_AD_TIME_OUT;
                            this.mLoadDataCode = utErrorCode.getIntCode();
                            TanxSplashUt.utSplashCacheExist(tanxSplashAd, 0, false, this.mLoadDataCode);
                        }
                        return;
                    }
                    hasReleasableBid = true;
                } else {
                    LogUtils.d(TAG, "chooseAd: \u4e0d\u5728\u6295\u653e\u671f bidInfo = " + bidInfo);
                    this.mLoadDataCode = UtErrorCode.ERROR_AD_NOT_IN_DURING_RELEASE.getIntCode();
                    TanxSplashUt.utSplashJsonCheck(tanxSplashAd, 0, false, this.mLoadDataCode);
                }
            }
            UtErrorCode utErrorCode2 = hasReleasableBid ? UtErrorCode.ERROR_NO_CACHED_ASSET : UtErrorCode.ERROR_NO_AD_DURING_RELEASE;
            this.mLoadDataCode = utErrorCode2.getIntCode();
            // No single bid is at fault, so the cache-miss report is built with a null bid.
            TanxSplashAd tanxSplashAd2 = new TanxSplashAd(this.adSlot, null, adInfo2Pid.getRequestId(), 0, getScene());
            TanxSplashUt.utSplashCacheExist(tanxSplashAd2, 0, false, this.mLoadDataCode);
        }
        // Reached directly when there is no usable cached AdInfo, or after every bid was rejected.
        if (this.hasTimeOut) {
            return;
        }
        this.fromType = 1;
        LogUtils.d(TAG, "\u83b7\u53d6\u672c\u5730\u7f13\u5b58\u65e0\u7f13\u5b58 \u5f00\u59cb\u8d70\u5b9e\u65f6\u8bf7\u6c42\u903b\u8f91---------" + System.currentTimeMillis());
        // fromType 1 marks the result as coming from a live request; the parent sends it with a
        // timeout of 0.
        super.sendRequest(this.adSlot, this.requestListener, 0L);
    }

    /**
     * Flattens every seat's bids, in order, into one list. A null bid is still wrapped and added;
     * only its path log is skipped.
     */
    private void executeRtbAdSucc(AdInfo adInfo) {
        ArrayList<TanxSplashAd> arrayList = new ArrayList<>();
        for (int i = 0; i < adInfo.getSeatList().size(); i++) {
            List<BidInfo> bidList = adInfo.getSeatList().get(i).getBidList();
            if (bidList != null && !bidList.isEmpty()) {
                for (BidInfo bidInfo : bidList) {
                    LogUtils.d(TAG, "handleRequestCallback: bidInfo = " + bidInfo);
                    if (bidInfo != null) {
                        LogUtils.d(TAG, "handleRequestCallback: \u7d20\u6750\u5730\u5740 = " + bidInfo.getCreativePath());
                    }
                    arrayList.add(new TanxSplashAd(this.adSlot, bidInfo, adInfo.getRequestId(), 1, getScene()));
                }
            }
        }
        callBack2Succ(adInfo, arrayList);
    }

    private void handleExpreeSplashResponse(AdInfo adInfo) {
        try {
            LogUtils.d(TAG, "handleRequestCallback: adInfo = " + adInfo);
            // Pre-requests and requests that have already timed out skip delivery and go straight
            // to caching.
            if (this.isSyncReq && !this.hasTimeOut) {
                if (isBidNotValid(adInfo)) {
                    callBack2Error(adInfo, new TanxError(adInfo != null ? adInfo.getRequestId() : "", "adInfo adCount is null"));
                } else {
                    LogUtils.d(TAG, "bidInfo:  = " + adInfo.getSeatList().get(0).getBidList().get(0));
                    executeRtbAdSucc(adInfo);
                }
            }
            cacheAndManageAsset(adInfo);
        } catch (Exception e) {
            LogUtils.e(TAG, "handleRequestResponse: " + e);
            UtErrorCode utErrorCode = UtErrorCode.CRASH_ERROR;
            callBack2Error(adInfo, new TanxError(adInfo != null ? adInfo.getRequestId() : "", "handleRequestResponse" + utErrorCode.getMsg()));
        }
    }

    @Override
    protected void callBackError(ITanxRequestLoader.ITanxRequestListener iTanxRequestListener, TanxError tanxError) {
        super.callBackError(tanxError);
    }

    public AdInfo getAdInfo2Pid() {
        // Trims the cache before the lookup, so expired entries are not returned. A missing slot
        // looks up the empty pid.
        ExpressSplashCacheManager.getInstance().trimLocalCache2Json();
        TanxAdSlot tanxAdSlot = this.adSlot;
        AdInfo adInfoFromCache = getAdInfoFromCache(tanxAdSlot != null ? tanxAdSlot.getPid() : "");
        LogAppender.appendAndLog(new StringBuilder("chooseAd:  hasAdInfo = "), adInfoFromCache != null, TAG);
        // A null result or an ad count of zero or less both record ERROR_NO_AD_ITEM and yield
        // null.
        if (adInfoFromCache == null || adInfoFromCache.getAdCount() <= 0) {
            this.mLoadDataCode = UtErrorCode.ERROR_NO_AD_ITEM.getIntCode();
            LogUtils.e(TAG, "chooseAd: \u65e0\u5e7f\u544a\u8282\u70b9");
            return null;
        }
        return adInfoFromCache;
    }

    @Override
    public SplashCacheManager getCacheManager() {
        return ExpressSplashCacheManager.getInstance();
    }

    @Override
    protected void onSuccess(AdInfo adInfo) {
        handleExpreeSplashResponse(adInfo);
    }

    @Override
    public void requestSucc(AdInfo adInfo) {
        // Responses arriving after cancellation are dropped before any checking.
        if (this.isCancel) {
            return;
        }
        checkSuccess(adInfo);
    }

    @Override
    public void sendRequest(boolean isSyncReq, TanxAdSlot tanxAdSlot, ITanxRequestLoader.ITanxRequestListener iTanxRequestListener) {
        // Delegates with a timeout of 0.
        sendRequest(isSyncReq, tanxAdSlot, iTanxRequestListener, 0L);
    }

    @Override
    public void sendRequest(boolean isSyncReq, TanxAdSlot tanxAdSlot, ITanxRequestLoader.ITanxRequestListener iTanxRequestListener, long timeOut) {
        // These fields are stored before branching because the later callbacks read adSlot,
        // isSyncReq and requestListener.
        this.adSlot = tanxAdSlot;
        this.isSyncReq = isSyncReq;
        this.requestListener = iTanxRequestListener;
        if (!isSyncReq) {
            // Pre-requests clear the realtime flag and top creatives, then go straight to the
            // network with the caller's timeout.
            tanxAdSlot.setRealtimeRequest(Boolean.FALSE);
            tanxAdSlot.setTopCreatives(null);
            super.sendRequest(tanxAdSlot, iTanxRequestListener, timeOut);
            LogUtils.d(TAG, "\u53d1\u8d77\u9884\u8bf7\u6c42 timeOut=" + timeOut);
            return;
        }
        // The synchronous path ignores timeOut here; if the task fails, its message becomes an
        // error reported with no AdInfo.
        TaskDispatcher.shared.submit(new TaskDispatcher.SafeTask(this::chooseRtbAd,
                message -> callBack2Error(null, new TanxError(message))));
    }

    private void cacheAndManageAsset(final AdInfo adInfo) {
        // A null response is only logged; otherwise caching runs on the dispatcher with this model
        // and the response.
        if (adInfo == null) {
            LogUtils.d(TAG, "cacheAndManageAsset adInfo is null");
        } else {
            TaskDispatcher.shared.submit(new TaskDispatcher.SafeTask(new ExpressSplashAssetTask(this, adInfo)));
        }
    }
}
