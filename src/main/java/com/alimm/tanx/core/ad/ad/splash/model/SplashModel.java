/*
 * Base class for splash ad models that stores and reads a pid's ad response as a JSON file, using
 * a path from the subclass's cache manager. It also decides whether a response has bids and
 * whether a bid is inside its release window, and reports timer outcomes. Subclasses supply
 * getCacheManager and override onSuccess, which does nothing here.
 */
package com.alimm.tanx.core.ad.ad.splash.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.ad.ad.splash.TanxSplashAd;
import com.alimm.tanx.core.ad.ad.splash.cache.SplashCacheManager;
import com.alimm.tanx.core.ad.bean.AdInfo;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.core.request.AdInfoConverter;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxBaseUt;
import com.alimm.tanx.core.ut.impl.TanxSplashUt;
import com.alimm.tanx.core.utils.FileUtils;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * description: 开屏广告数据读取处理
 */
public abstract class SplashModel extends BaseModel {
    private static final String TAG = "SplashModel";
    /**
     * Passed to utSplashTimer as the source type; no code in this class assigns it.
     */
    protected int fromType;
    protected Context mContext;
    /**
     * Holds the most recent load failure code; subclasses overwrite it as each check fails.
     */
    protected int mLoadDataCode;

    /**
     * Empty JSON or a missing pid skips the write; write failures are logged and reported, never
     * thrown.
     */
    protected void cacheAdInfo(String adJson) {
        try {
            if (TextUtils.isEmpty(adJson)) {
                return;
            }
            if (adSlot == null || TextUtils.isEmpty(adSlot.getPid())) {
                return;
            }
            String fileName = getCacheManager().getSplashAdResponseFile(mContext, adSlot.getPid());
            LogUtils.d(TAG, "cacheAdInfo fileName= " + fileName);
            FileUtils.saveStr2File(fileName, adJson);
        } catch (Exception e) {
            LogUtils.e(TAG, "cacheAdInfo error", e);
            TanxBaseUt.utError(UtErrorCode.CRASH_ERROR.getIntCode(), TAG, "cacheAdInfo error" + LogUtils.getStackTraceMessage(e), "");
        }
    }

    /**
     * Returns null when the file is empty or parsing fails; parsed JSON is passed through
     * AdInfoConverter, and the elapsed milliseconds are logged.
     */
    protected AdInfo getAdInfoFromCache(String pid) {
        long currentTimeMills = System.currentTimeMillis();
        boolean hasContent = false;
        AdInfo cacheAdInfo = null;
        try {
            String fileName = getCacheManager().getSplashAdResponseFile(mContext, pid);
            String cacheStr = FileUtils.getStrFromFile(fileName);

            if (!TextUtils.isEmpty(cacheStr)) {
                hasContent = true;
                AdInfo response = JSON.parseObject(cacheStr, AdInfo.class);
                cacheAdInfo = AdInfoConverter.convert(response);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAdInfoFromCache exception.", e);
            TanxBaseUt.utError(UtErrorCode.CRASH_ERROR.getIntCode(), TAG, "getAdInfoFromCache exception." + LogUtils.getStackTraceMessage(e), "");
        }
        LogUtils.d(TAG, "getAdInfoFromCache: time = " + (System.currentTimeMillis() - currentTimeMills)
                + ",hasContent = " + hasContent + ", count = " + (cacheAdInfo != null ? cacheAdInfo.getAdCount() : 0));

        return cacheAdInfo;
    }

    @Override
    protected String getScene() {
        return "screen";
    }

    protected abstract SplashCacheManager getCacheManager();

    protected boolean isAssetCachedAndReplacePath(BidInfo bidInfo) {
        return getCacheManager().isAssetCached(bidInfo, true);
    }

    /**
     * Only the first seat is checked: seats [withBids] are valid, but [empty, withBids] count as
     * not valid.
     */
    protected boolean isBidNotValid(AdInfo adInfo) {
        return adInfo == null || adInfo.getSeatList() == null || adInfo.getSeatList().size() <= 0 ||
                adInfo.getSeatList().get(0) == null || adInfo.getSeatList().get(0).getBidList() == null
                || adInfo.getSeatList().get(0).getBidList().size() <= 0;
    }

    protected boolean isDuringRelease(BidInfo bidInfo) {
        // Release times are compared in seconds, inclusive at both ends; for example 5,500 ms
        // becomes 5 s, which a window of 5 to 9 accepts.
        long currentTime = System.currentTimeMillis() / 1000;
        return bidInfo.getReleaseStartTime() <= currentTime
                && bidInfo.getReleaseEndTime() >= currentTime;
    }

    @Override
    protected void timerCancelNotify(AdInfo adInfo, boolean success, int code) {
        // The report uses the response's first bid, or a null bid when the list is empty, and a
        // null ad when adInfo is null.
        TanxSplashAd tanxSplashAd = null;
        if (adInfo != null) {
            BidInfo bidInfo = null;
            if (adInfo.getBidInfoList() != null && !adInfo.getBidInfoList().isEmpty()) {
                bidInfo = adInfo.getBidInfoList().get(0);
            }
            tanxSplashAd = new TanxSplashAd(adSlot, bidInfo, adInfo.getRequestId(), 0, getScene());
        }
        TanxSplashUt.utSplashTimer(tanxSplashAd, fromType, success, code);
    }

    @Override
    protected void onSuccess(AdInfo adInfo) {}

}
