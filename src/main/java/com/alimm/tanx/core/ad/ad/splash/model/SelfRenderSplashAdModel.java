/*
 * Loads self-rendered splash ads in two modes, picked by the isSyncReq flag given to sendRequest.
 * A pre-request caches the response JSON and downloads its assets in the background. A real-time
 * request must hand one ad to the listener before the timeout. Responses reach onSuccess and go to
 * handlePreRequestResponse or handleRealTimeRequestResponse, while failures arrive through
 * callBackError. In real-time mode a valid bid is shown at once if its asset is cached and is
 * downloaded otherwise; with no bid, loadBrandAd falls back to the cached pre-request response.
 * notifyAdSucc and notifyAdError share the hasTimeOut and isCallback flags.
 */
package com.alimm.tanx.core.ad.ad.splash.model;

import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.splash.TanxSplashAd;
import com.alimm.tanx.core.ad.ad.splash.cache.SelfRenderSplashCacheManager;
import com.alimm.tanx.core.ad.ad.splash.cache.SplashCacheManager;
import com.alimm.tanx.core.ad.bean.AdInfo;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.loader.TanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TopCreative;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxBaseUt;
import com.alimm.tanx.core.ut.impl.TanxSplashUt;
import com.alimm.tanx.core.utils.FileUtils;
import com.alimm.tanx.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description: 开屏广告数据读取处理，自渲染
 */
public class SelfRenderSplashAdModel extends SplashModel {

    private static final String TAG = "SelfRenderSplashAdModel";
    /**
     * True for a real-time request and false for a pre-request; set in sendRequest and read by
     * every response and error path, so sendRequest must run before any callback.
     */
    private boolean isSyncReq;
    /**
     * Set after the listener receives its first onSuccess or onError; volatile because loadBrandAd
     * and notify calls also run on executor threads.
     */
    private volatile boolean isCallback = false;

    /**
     * The application context is used to build cache file paths for this model.
     */
    public SelfRenderSplashAdModel() {
        mContext = TanxCoreSdk.getApplication();
    }

    // 缓存预请求返回的广告信息，并下载素材
    private void cacheAndManageAsset(AdInfo adInfo) {
        // Both are required: adInfo supplies the data to cache and adSlot supplies the pid that
        // keys the cache.
        if (adInfo == null || adSlot == null) {
            LogUtils.d(TAG, "cacheAndManageAsset adInfo is null");
            return;
        }

        // On the executor these steps run in order: clear the pid's cached advert ids, save the
        // decrypted JSON, build the keep set and clean materials, then start downloading assets
        // for the new bid list.
        TaskRunner.executor.execute(new TaskRunner.SafeTask(() -> {

            SelfRenderSplashCacheManager.getInstance().clearCachedAdvIds(adSlot.getPid());

            cacheAdInfo(adInfo.getDecrypt()); // cache bid

            List<BidInfo> bidInfoList = adInfo.getBidInfoList();

            cleanUnusedMaterials(bidInfoList);

            SelfRenderSplashCacheManager.getInstance().downloadAdAsset(adSlot, bidInfoList, new AssetDownloadCallback(this));
        }));

    }

    /**
     * Builds the set of material names to keep and hands it to the cache manager's cleanup; for
     * example, a video bid (type 4) adds both its video name and cover image name, while any other
     * bid adds only its creative name.
     */
    private void cleanUnusedMaterials(List<BidInfo> bidInfoList) {
        Set<String> materialMd5Names = new HashSet<>();

        for (IBidInfo bidInfo : bidInfoList) {
            // 4: 视频素材，视频和封面图都需要保留
            if (bidInfo.getCreativeType() == 4) {
                materialMd5Names.add(bidInfo.getCreativeVideoName());
                materialMd5Names.add(bidInfo.getCreativeName());
            } else {
                materialMd5Names.add(bidInfo.getCreativeName());
            }
        }

        // Materials recorded by updateCurrentDisplayMaterials are added too, so the ad currently
        // on display stays in the keep set even if the new bid list no longer contains it.
        DisplayMaterials displayMaterials = DisplayMaterialHolder.displayMaterials;
        if (displayMaterials.videoImagePair != null) {
            materialMd5Names.add(displayMaterials.videoImagePair.videoMd5);
            materialMd5Names.add(displayMaterials.videoImagePair.imageMd5);
        }

        if (displayMaterials.image != null) {
            materialMd5Names.add(displayMaterials.image.imageMd5);
        }

        for (String materialMd5Name : materialMd5Names) {
            LogUtils.d(TAG, "cleanUnusedMaterials: cont not remove materialMd5Name = " + materialMd5Name);
        }

        SelfRenderSplashCacheManager.getInstance().cleanUnusedMaterials(mContext, materialMd5Names);
    }

    /**
     * Deletes the pid's cached response file and clears its advert ids; the try only catches
     * failures while scheduling the task, not exceptions thrown inside it.
     */
    private void deleteCacheAdInfo() {
        try {
            TaskRunner.executor.execute(() -> {
                // The slot is checked inside the task because adSlot is read when the task runs,
                // not when it is scheduled.
                if (adSlot == null || TextUtils.isEmpty(adSlot.getPid())) {
                    return;
                }
                String fileName = SelfRenderSplashCacheManager.getInstance().getSplashAdResponseFile(mContext, adSlot.getPid());
                LogUtils.d(TAG, "deleteCacheAdInfo fileName= " + fileName);
                FileUtils.delete(fileName);
                SelfRenderSplashCacheManager.getInstance().clearCachedAdvIds(adSlot.getPid());
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteCacheAdInfo error", e);
            TanxBaseUt.utError(UtErrorCode.CRASH_ERROR.getIntCode(), TAG, "deleteCacheAdInfo error" + LogUtils.getStackTraceMessage(e), "");
        }

    }


    /**
     * The single bid is wrapped in a list because downloadAdAsset takes a list; the callback
     * receives this model, the bid and the response.
     */
    private void downloadAndProcessAsset(AdInfo adInfo, BidInfo bidInfo) {
        List<BidInfo> bidInfoList = new ArrayList<>();
        bidInfoList.add(bidInfo);
        SelfRenderSplashCacheManager.getInstance().downloadAdAsset(adSlot, bidInfoList, new RealtimeDownloadCallback(this, bidInfo, adInfo));
    }

    /**
     * Only the two server-return error messages clear the cache; a null error or any other message
     * leaves the previous pre-request cache in place.
     */
    private void executePreRequestError(TanxError tanxError) {
        if (tanxError == null) {
            return;
        }
        String message = tanxError.getMessage();
        if (message != null && (message.equals(UtErrorCode.SERVER_RETURN_1.getMsg())
                || message.equals(UtErrorCode.SERVER_RETURN_ERROR.getMsg()))) {
            deleteCacheAdInfo();
        }
    }

    /**
     * A failed or empty real-time response falls back to the cached pre-request by calling
     * loadBrandAd with no bid.
     */
    private void executeRealTimeRequestError(AdInfo adInfo) {
        LogUtils.d(TAG, "executeBrandAdError: adInfo = " + adInfo);
        // Without a listener no one can be notified, so the fallback is skipped.
        if (requestListener == null) {
            LogUtils.e(TAG, "executeBrandAdError: requestListener ==null");
            return;
        }
        loadBrandAd(adInfo, null);
    }

    /**
     * 处理成功
     *
     * @param adInfo
     */
    private void executeRealTimeRequestSucc(AdInfo adInfo) {
        // Seats with a null or empty bid list are skipped, and each remaining seat passes only its
        // first bid to loadBrandAd; later seats still run loadBrandAd, but once isCallback is true
        // the notify methods no longer call the listener.
        for (int i = 0; i < adInfo.getSeatList().size(); ++i) {
            List<BidInfo> rtbidInfoList = adInfo.getSeatList().get(i).getBidList();
            if (rtbidInfoList == null || rtbidInfoList.isEmpty()) {
                continue;
            }
            BidInfo rtBidInfo = rtbidInfoList.get(0);
            LogUtils.d(TAG, "executeBrandAdSucc: rtBidInfo = " + rtBidInfo);
            if (rtBidInfo != null) {
                LogUtils.d(TAG, "executeBrandAdSucc: 素材地址 = " + rtBidInfo.getCreativePath());
            }
            loadBrandAd(adInfo, rtBidInfo);
        }
    }

    /**
     * A response whose first seat has no bids deletes the existing cache; otherwise the response
     * replaces it and its assets are managed.
     */
    private void handlePreRequestResponse(AdInfo adInfo) {
        if (isBidNotValid(adInfo)) {
            deleteCacheAdInfo();
        } else {
            cacheAndManageAsset(adInfo);
        }
    }

    private void handleRealTimeRequestResponse(AdInfo adInfo) {
        // Once the timer has fired the response is dropped entirely and nothing is notified.
        if (hasTimeOut) {
            LogUtils.d(TAG, "handleRequestCallback: hasTimeOut = " + hasTimeOut);
            return;
        }
        if (isBidNotValid(adInfo)) {
            executeRealTimeRequestError(adInfo);
        } else {
            // isBidNotValid has already confirmed that the first seat and its first bid exist.
            LogUtils.d(TAG, "bidInfo:  = " + adInfo.getSeatList().get(0).getBidList().get(0));
            executeRealTimeRequestSucc(adInfo);
        }
    }

    private void handleSelfRenderResponse(AdInfo adInfo) {
        try {
            LogUtils.d(TAG, "handleRequestCallback: adInfo = " + adInfo);
            if (isSyncReq) {
                handleRealTimeRequestResponse(adInfo);
            } else {
                handlePreRequestResponse(adInfo);
            }
        } catch (Exception e) {
            // Any runtime exception becomes a listener error carrying the response's request id,
            // or an empty id when adInfo is null.
            LogUtils.e(TAG, "handleRequestResponse: " + e);
            final String requestId = adInfo != null ? adInfo.getRequestId() : "";
            notifyAdError(adInfo, new TanxError(requestId, "handleRequestResponse" + UtErrorCode.CRASH_ERROR.getMsg()));
        }
    }
    /**
     * 加载正式广告
     *
     * @param adInfo
     * @param rtBidInfo
     */
    private void loadBrandAd(AdInfo adInfo, BidInfo rtBidInfo) {
        // With a real-time bid, a cached asset gives an immediate success; otherwise the asset is
        // downloaded unless the slot forbids real-time downloads.
        if (rtBidInfo != null) {
            LogUtils.d(TAG, "loadBrandAd--------开始判断并替换实时请求返回的素材" + System.currentTimeMillis());
            if (isAssetCachedAndReplacePath(rtBidInfo)) {
                List<TanxSplashAd> adList = new ArrayList<>();
                adList.add(new TanxSplashAd(adSlot, rtBidInfo, adInfo.getRequestId(), 1, getScene()));
                notifyAdSucc(adInfo, adList); // 实时请求返回的素材已经准备好

            } else {
                LogUtils.d(TAG, "loadBrandAd--------实时接口返回的素材未准备好，需要启动下载" + System.currentTimeMillis());
                // shouldSkipDownload has already reported the error to the listener, so returning
                // here is enough.
                if (shouldSkipDownload(adInfo)) return; // 如果实时请求到达了请求下载素材的阶段，但是被实时请求职能开关拦截了，则在此处切断

                downloadAndProcessAsset(adInfo, rtBidInfo);
            }
        } else {
            LogUtils.d(TAG, "loadBrandAd--------开始走缓存" + System.currentTimeMillis());
            // getAdInfo2Pid returns null when the file is missing or empty, fails to parse, or
            // holds no ads.
            AdInfo cacheAdInfo = getAdInfo2Pid();
            if (cacheAdInfo == null) {
                UtErrorCode code = UtErrorCode.LOCAL_CACHE_RETURN_1;
                // The error carries the real-time response's request id, or an empty id when there
                // is none, not the cached response's id.
                notifyAdError(adInfo, new TanxError(adInfo != null ? adInfo.getRequestId() : "", code.getIntCode(), code.getMsg()));
                return;
            } else {
                // 走缓存
                String requestId = cacheAdInfo.getRequestId();
                List<BidInfo> bidInfos = cacheAdInfo.getBidInfoList();
                boolean isContainNoCacheAsset = false; // 投放期内的广告是否有未缓存素材的
                // Cached bids are checked in order; the first one that is inside its release
                // window and has a cached asset ends the method, whether or not success can still
                // be reported. An in-window bid without assets sets isContainNoCacheAsset, and an
                // out-of-window bid records ERROR_AD_NOT_IN_DURING_RELEASE.
                for (BidInfo bidInfo : bidInfos) {
                    TanxSplashAd tanxSplashAd = new TanxSplashAd(adSlot, bidInfo, cacheAdInfo.getRequestId(), 0, getScene());
                    if (isDuringRelease(bidInfo)) {  // 查看是否在投放期内
                        TanxSplashUt.utSplashJsonCheck(tanxSplashAd, 0, true, 0);
                        if (isAssetCachedAndReplacePath(bidInfo)) {
                            LogUtils.d(TAG, "chooseBrandAd: isAssetExists bidInfo = " + bidInfo);

                            if (!hasTimeOut) {
                                List<TanxSplashAd> list = new ArrayList<>();
                                list.add(new TanxSplashAd(adSlot, bidInfo, requestId, 0, getScene()));
                                notifyAdSucc(cacheAdInfo, list); // 缓存返回成功
                                TanxSplashUt.utSplashTimer(tanxSplashAd, 0, true, 0);
                                TanxSplashUt.utSplashCacheExist(tanxSplashAd, 0, true, 0);
                            } else {
                                // After a timeout only the code and report are recorded, and the
                                // listener is not called.
                                mLoadDataCode = UtErrorCode.ERROR_AD_TIME_OUT.getIntCode();
                                TanxSplashUt.utSplashCacheExist(tanxSplashAd, 0, false, mLoadDataCode);
                            }
                            return;
                        }
                        isContainNoCacheAsset = true;
                        continue;
                    }
                    LogUtils.d(TAG, "chooseAd: 不在投放期 bidInfo = " + bidInfo);
                    mLoadDataCode = UtErrorCode.ERROR_AD_NOT_IN_DURING_RELEASE.getIntCode();
                    TanxSplashUt.utSplashJsonCheck(tanxSplashAd, 0, false, mLoadDataCode);
                }

                // Example: one expired bid plus one in-window bid without assets gives
                // ERROR_NO_CACHED_ASSET, while all bids expired gives ERROR_NO_AD_DURING_RELEASE;
                // either way the LOCAL_CACHE_RETURN_1 error below follows.
                mLoadDataCode = isContainNoCacheAsset ? UtErrorCode.ERROR_NO_CACHED_ASSET.getIntCode() : UtErrorCode.ERROR_NO_AD_DURING_RELEASE.getIntCode();
                TanxSplashUt.utSplashCacheExist(new TanxSplashAd(adSlot, null, cacheAdInfo.getRequestId(), 0, getScene()), 0, false, mLoadDataCode);
            }
            UtErrorCode code = UtErrorCode.LOCAL_CACHE_RETURN_1;
            notifyAdError(adInfo, new TanxError(adInfo != null ? adInfo.getRequestId() : "", code.getIntCode(), code.getMsg()));
        }
    }

    /**
     * 通知广告错误
     *
     * @param adInfo
     * @param tanxError
     */
    final void notifyAdError(AdInfo adInfo, TanxError tanxError) {
        // After a timeout this does nothing; otherwise it cancels the timer, reports the timer
        // outcome with the error code (-9999 for a null error), and calls the listener only if no
        // result was delivered before.
        if (!hasTimeOut) {
            cancel(); // 需要取消后面的timer
            timerCancelNotify(adInfo, false, tanxError != null ? tanxError.getCode() : -9999);
            if (requestListener != null && !isCallback) {
                requestListener.onError(tanxError);
                isCallback = true;
            }
        }

    }

    /**
     * 通知广告成功
     *
     * @param adInfo
     * @param adList
     */
    final void notifyAdSucc(AdInfo adInfo, List<TanxSplashAd> adList) {
        // Mirrors notifyAdError with code 0, and also calls the listener only if no earlier result
        // was delivered.
        if (!hasTimeOut) {
            cancel(); // 直接通知成功，需要取消后面的timer
            timerCancelNotify(adInfo, true, 0);
            if (requestListener != null && !isCallback) {
                requestListener.onSuccess(adList);
                isCallback = true;
            }
        }

    }

    /**
     * Marks the slot as real-time and sends the pid's advert ids for the current time as top
     * creatives; for example "a,b" becomes two TopCreatives, and an empty string gives an empty
     * list rather than null.
     */
    private void requestBrandAd(long currentTimeMillis, TanxAdSlot adSlot, long timeOut) {
        LogUtils.d(TAG, "品牌广告开启实时请求");
        adSlot.setRealtimeRequest(Boolean.TRUE);
        final String advIds = SelfRenderSplashCacheManager.getInstance().getAdvIds(adSlot.getPid(), currentTimeMillis);
        List<TopCreative> topCreativeList = new ArrayList<>();
        if (!TextUtils.isEmpty(advIds)) {
            String[] topCreativeArray = advIds.split(",");
            if (topCreativeArray != null && topCreativeArray.length > 0) {
                for (String s : topCreativeArray) {
                    topCreativeList.add(new TopCreative(s));
                }
            }
        }
        adSlot.setTopCreatives(topCreativeList);
        sendRequest(adSlot, requestListener, timeOut);
    }

    /**
     * 判断是否跳过下载
     * 1.判断资源位的下发的实时请求响应开启下载素材，控制开关
     *
     * @return
     */
    private boolean shouldSkipDownload(AdInfo adInfo) {
        // A null slot does not skip; only a slot whose real-time download flag is false reports
        // VIDEO_RT_SWITCH_FALSE and returns true.
        if (adSlot != null && !adSlot.isRtDownload()) {
            LogUtils.d(TAG, "shouldSkipDownload, is not allow rtDownload");
            UtErrorCode code = UtErrorCode.VIDEO_RT_SWITCH_FALSE;
            notifyAdError(adInfo, new TanxError(adInfo != null ? adInfo.getRequestId() : "", code.getIntCode(), code.getMsg()));
            return true;
        }
        return false;
    }

    /**
     * Starts a separate pre-request for the same slot through a new loader, only when the model is
     * in real-time mode and has a slot.
     */
    final void triggerBrandAdPreRequestIfNeeded() {
        if (adSlot != null && isSyncReq) {
            TanxRequestLoader concurrentRequestLoader = new TanxRequestLoader();
            concurrentRequestLoader.preRequest(adSlot, null);
        }
    }

    /**
     * Records the MD5 names of the first result's materials in the shared holder; afterwards
     * exactly one of videoImagePair and image is non-null. The first result must have a bid.
     */
    final void updateCurrentDisplayMaterials(List<ITanxAd> results) {
        if (!isSyncReq || results == null || results.isEmpty()) {
            return;
        }
        ITanxAd tanxAd = results.get(0);
        BidInfo bidInfo = tanxAd.getBidInfo();
        String brandAdImageUrlMd5 = bidInfo.getOriginImageUrlMd5();

        DisplayMaterials buildDisplayMaterials = DisplayMaterialHolder.displayMaterials;
        // 4: 视频素材
        if (bidInfo.getCreativeType() == 4) {
            String brandAdVideoUrlMd5 = bidInfo.getOriginVideoUrlMd5();
            LogUtils.d(TAG, "updateCurrentDisplayMaterials, video: " + brandAdVideoUrlMd5);

            buildDisplayMaterials.videoImagePair = new VideoImagePair(brandAdVideoUrlMd5, brandAdImageUrlMd5);
            buildDisplayMaterials.image = null;
        } else {
            buildDisplayMaterials.image = new ImageMaterial(brandAdImageUrlMd5);
            buildDisplayMaterials.videoImagePair = null;
        }
    }

    @Override
    public void requestSucc(AdInfo adInfo) {
        // Responses arriving after the request is cancelled are dropped.
        if (!isCancel) {
            checkSuccess(adInfo);
        }
    }

    @Override
    protected void onSuccess(AdInfo object) {
        handleSelfRenderResponse(object);
    }

    /**
     * A real-time failure ignores tanxError and falls back to the cache; a pre-request failure
     * only inspects the error message.
     */
    @Override
    protected void callBackError(final ITanxRequestLoader.ITanxRequestListener listener, final TanxError tanxError) {
        if (isSyncReq) {
            executeRealTimeRequestError(null); // 请求失败
        } else {
            executePreRequestError(tanxError);
        }
    }

    /**
     * Uses an empty pid when there is no slot, and records ERROR_NO_AD_ITEM when the cache is
     * missing or holds zero ads.
     */
    public AdInfo getAdInfo2Pid() {
        AdInfo cacheAdInfo = getAdInfoFromCache(adSlot != null ? adSlot.getPid() : "");
        LogUtils.d(TAG, "chooseAd:  hasAdInfo = " + (cacheAdInfo != null));
        if (cacheAdInfo != null && cacheAdInfo.getAdCount() > 0) {
            return cacheAdInfo;
        }
        mLoadDataCode = UtErrorCode.ERROR_NO_AD_ITEM.getIntCode();
        LogUtils.e(TAG, "chooseAd: 无广告节点");
        return null;
    }

    @Override
    public SplashCacheManager getCacheManager() {
        return SelfRenderSplashCacheManager.getInstance();
    }

    @Override
    public void sendRequest(boolean syncReq, TanxAdSlot adSlot, ITanxRequestLoader.ITanxRequestListener listener) {
        // Delegates with a timeout of 0.
        sendRequest(syncReq, adSlot, listener, 0);
    }

    /**
     * The slot, mode and wrapped listener are stored before anything is sent, because every later
     * callback reads them.
     */
    @Override
    public void sendRequest(boolean isSyncReq, TanxAdSlot adSlot, ITanxRequestLoader.ITanxRequestListener listener, long timeOut) {
        this.adSlot = adSlot;
        this.isSyncReq = isSyncReq;
        requestListener = new WrappedRequestListener(this, listener);
        if (!isSyncReq) { //  预请求
            // Clears the real-time flag and top creatives so values from an earlier real-time
            // request on this slot are not sent.
            adSlot.setRealtimeRequest(Boolean.FALSE);
            adSlot.setTopCreatives(null);
            super.sendRequest(adSlot, requestListener, timeOut);
            LogUtils.d(TAG, "发起预请求 timeOut=" + timeOut);
        } else {        //  实时请求
            DisplayMaterials displayMaterials = DisplayMaterialHolder.displayMaterials;
            // The display record is cleared before a new ad is chosen; the error handler given to
            // SafeTask turns a task error into notifyAdError.
            displayMaterials.videoImagePair = null;
            displayMaterials.image = null;
            TaskRunner.executor.execute(new TaskRunner.SafeTask(() -> {

                final long currentTimeMillis = System.currentTimeMillis();
                // isRtSelection chooses between sending a real-time request and going straight to
                // the cached ads.
                if (adSlot.isRtSelection()) { // 发起品牌广告的实时请求
                    requestBrandAd(currentTimeMillis, adSlot, timeOut);
                } else {
                    LogUtils.d(TAG, "品牌广告未开启实时请求");
                    loadBrandAd(null, null);
                }
            }, error -> notifyAdError(null, new TanxError(error))));
        }
    }



}
