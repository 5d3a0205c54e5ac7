/*
 * Loads splash, insert and video ads, wrapping each caller's callback in one that records timing,
 * analytics hits and cache upkeep before forwarding. Splash first looks for a plan cached per
 * position id. With no cached plan it fetches one through requestSplashAd, and failures fall back
 * through default id lists, either recursively in tryLoadDefaultSplash or through a
 * SplashAdLoadTask fed by getReverseData. Insert and video ask AdUserService whether the position
 * may show, then take the highest-eCPM cached ad from the bidding services. The splash start time
 * is shared with the plan callback through RAMModels under "splashLoadStartTime".
 */
package com.meltezo.adv2.loader.api;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.AdSplashCacheV2;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.loader.SplashAdLoadTask;
import com.meltezo.adv2.loader.SplashAdLoader;
import com.meltezo.adv2.loader.adplan.AdUserService;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdIstReportService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdRspService;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.adv2.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdLoader;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.callback.SplashAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.meltezo.base.sdk.log.AdSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Has no instance fields; the only shared state is the static counter used by getDHid.
 */
public class SdkAdLoaderV2 implements IAdLoader {

    @Override
    public void loadSplash(Activity activity, final BaseAdRequestConfig config,
                           final AdCallBack<CAdSplashData> baseCallBack) {
        ALog.d("adSdk **** \u5f00\u59cb\u62c9\u53d6\u5f00\u5c4f\u5e7f\u544a adId:" + config.getRequestPosid());
        // Taken before any lookup, so every "minus" value sent from the wrappers covers the whole
        // request, including plan fetch and fallback attempts.
        final long startTime = System.currentTimeMillis();

        // Stored so the asynchronous plan callback in requestSplashAd can read it back; that
        // callback falls back to 0 when the key is absent.
        RAMModels.getInstance().putValue("splashLoadStartTime", startTime);
        MidHitService.v2HitRequestVideo("\u63d2\u5c4f",config.getRequestPosid());
        // Outer wrapper that every splash path ends in, whether the primary load, the default-id
        // fallbacks or requestSplashAd, so finish and error hits come from one place.
        final AdCallBack callBack = new AdCallBack<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData data) {
                data.setLoadTime(System.currentTimeMillis());
                HitProperty.hit("AdData")
                        .put("ad_action", "splash_load_finish")
                        .put("product", AdSdkV2.instance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - startTime)
                        .put("element_page", String.valueOf(startTime))
                        .put("element_name", String.valueOf(AdSdkV2.isFirstCacheLoad_splash))
                        .put("element_uri", data.isCache())
                        .send();
                // Cleared only after the hit is built, so the first successful splash after the
                // flag was set reports true in element_name and later ones report false.
                AdSdkV2.isFirstCacheLoad_splash = false;
                ALog.d("adSdk **** "+" time---:"+(System.currentTimeMillis()-startTime));
                baseCallBack.onAdLoad(data);

                // Runs after the caller's onAdLoad, so the cache refill check comes after the ad
                // has been handed over.
                SplashAdCacheManager.getInstance().checkCacheNeedLoad();
            }

            @Override
            public void onAdFail(String msg) {
                // element_page always carries the message, but ad_page gets it only when the
                // message is non-empty and the remote config exists with isUploadErrorLog set;
                // otherwise ad_page is an empty string.
                boolean isUpload = !TextUtils.isEmpty(msg) && AdConfigData.getInstance().getConfig() != null
                        && AdConfigData.getInstance().getConfig().isUploadErrorLog;
                String eleUri = isUpload ? msg : "";
                HitProperty.hit("AdData")
                        .put("ad_action", "splash_load_error")
                        .put("element_page", msg)
                        .put("minus", System.currentTimeMillis() - startTime)
                        .put("ad_page", eleUri)
                        .put("pos_id", config.getRequestPosid())
                        .send();
                baseCallBack.onAdFail(msg);
            }
        };

        // The plan cache is keyed by the string form of the request position id; a miss sends the
        // request to requestSplashAd instead.
        AdEntity entity = AdSplashCacheV2.getInstance().
                getAdEntityByPosId(String.valueOf(config.getRequestPosid()));
        if(entity != null) {

            // A cached plan with no ad ids fails at once and is not refetched.
            if(entity.adIdList == null || entity.adIdList.isEmpty()) {
                ALog.d("adSdk **** onAdFail ad list empty");
                callBack.onAdFail("ad list empty");
                return;
            }

            final AdEntity.AdInfo adInfo = AdSplashCacheV2.getInstance().
                    getAdInfoByPosId(entity, String.valueOf(config.getRequestPosid()));

            if(adInfo != null){
                ALog.d("adSdk **** \u8bf7\u6c42sdk adId\uff1a" + adInfo.id);
                final AdEntity finalEntity = entity;
                AdCallBack loadCallBack = new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdFail(String msg) {
                        ALog.d("adSdk **** \u5e7f\u544a\u52a0\u8f7d\u5931\u8d25\uff1a" + msg);
                        // Gold positions use defaultAdGold, others defaultAd. Both maps are keyed
                        // by the string form of the primary ad's currentId; for example currentId
                        // 12 with {"12": [0, 34, 56]} yields the fallback list [0, 34, 56].
                        java.util.Map<String, List<Integer>> defaultAd =
                                config.isGoldPosition() ?
                                        finalEntity.defaultAdGold :
                                        finalEntity.defaultAd;

                        // The list is copied because tryLoadDefaultSplash consumes it with
                        // remove(0), which keeps the cached plan intact. A missing key becomes an
                        // empty list, which tryLoadDefaultSplash reports as "ids isEmpty".
                        List<Integer> idList = defaultAd.get(String.valueOf(adInfo.currentId));
                        tryLoadDefaultSplash(activity,
                                idList == null ? new ArrayList<Integer>() : new ArrayList<Integer>(idList),
                                finalEntity, config, callBack);
                    }

                    @Override
                    public void onAdLoad(final CAdSplashData data) {

                        // This hit reads the outer request config, whereas the other splash
                        // success paths read data.getConfig().
                        SdkHit.hit("reqSuccess",
                                config.getPosId(),
                                config.getAdid(),
                                config.getAdPage(),
                                config.getHitAdPostion(),
                                false,
                                config.isDefaultAd(),
                                config.isGoldPosition(),
                                config.getAdType());
                        callBack.onAdLoad(data);
                        }
                    };
                    // The request config is built by merging adInfo into the caller's config;
                    // failure of this primary load triggers the default-id chain above.
                    AdSdkV2.instance().loadSplash(false, activity,
                            BaseAdRequestConfig.buildConfig(adInfo, config),
                            loadCallBack);
                } else {
                    requestSplashAd(activity, config, callBack);
                }
            } else {
                requestSplashAd(activity, config, callBack);
            }
    }

    @Override
    public void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> call) {
        ALog.d("adSdk **** \u5f00\u59cb\u63d2\u5c4f adId:" + config.getRequestPosid());

        // Defaults of 303 and 163 apply when nothing is stored; both sizes are rewritten only when
        // either differs from the request.
        if (config.getAdWidth() != Pref.getInt("image_width", 303)
                || config.getAdHight() != Pref.getInt("image_height", 163)) {
            Pref.edit().putInt("image_width", config.getAdWidth()).apply();
            Pref.edit().putInt("image_height", config.getAdHight()).apply();
        }

        final long startTime = System.currentTimeMillis();
        // The start time and request hit come before the exposure check, so a refused request
        // still reports its elapsed time in the fail hit.
        MidHitService.v2HitRequestVideo("\u95ea\u5c4f", config.getRequestPosid());
        AdCallBack<CAdData> callBack = new AdCallBack<CAdData>() {

            @Override
            public void onAdLoad(CAdData data) {
                ALog.d("adSdk \u63d2\u5c4f \u8fd4\u56de :" + data.getAdType());
                HitProperty.hit("AdData")
                        .put("ad_action", "image_load_finish")
                        .put("product", AdSdkV2.instance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - startTime)
                        .put("element_page", String.valueOf(startTime))
                        .put("extend1", "ist")
                        .put("element_name", String.valueOf(AdSdkV2.isFirstCacheLoad_image))
                        .put("element_uri", data.isCache())
                        .send();
                // The caller is notified first, and the cache flag, refill check, exposure event
                // and report run after its onAdLoad returns.
                call.onAdLoad(data);
                AdSdkV2.isFirstCacheLoad_image = false;
                IstImageAdCacheManager.getInstance().checkCacheNeedLoad();

                InsertBiddingService.getInstance().insertBidCache(CacheEventType.exposure, null);

                BdIstReportService.istBdRpt(data);
            }

            @Override
            public void onAdFail(String msg) {
                MidHitService.v2HitVideoLoadFail(config, "\u95ea\u5c4f", config.getAdType(), System.currentTimeMillis() - startTime, msg);
                ALog.d("adSdk \u63d2\u5c4f \u7a7a\u8fd4\u56de " + msg);
                call.onAdFail(msg);
            }
        };

        // When the position may not show now, no cache is consulted and the request fails through
        // the wrapper, so the fail hit is still sent.
        if (AdUserService.getIsExposureAndCheckReloadable(config.getRequestPosid())) {
            // The highest-eCPM entry from the image cache is passed, with the wrapped callback and
            // the ad page, to InsertBiddingService, which delivers the outcome through that
            // callback.
            CAdData adData = IstImageAdCacheManager.getInstance().getMaxEcpmDa();

            InsertBiddingService.getInstance().getMaxEcpmInsert(adData, callBack, config.getAdPage());
        } else {
            callBack.onAdFail("\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }

    }



    /**
     * Shared by all calls; being atomic, concurrent getDHid calls get distinct suffixes. The first
     * value addAndGet returns is 2.
     */
    private static final AtomicInteger counter = new AtomicInteger(1);

    /**
     * Concatenates user id, ad id, current millis and the counter with no separators; for example
     * user id "u7", ad id 1001, millis 5000 and counter 2 give "u7100150002". Any exception while
     * building it returns "0".
     */
    private static String getDHid(Integer adId) {
        try {
            return "" + AdSdkV2.instance().getUserProperty().getUserid()
                    + adId + System.currentTimeMillis()
                    + counter.addAndGet(1);
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void loadVideo(BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        // The request position id serves as the id for the exposure check and the logs.
        int adid = config.getRequestPosid();
        ALog.d("adSdk **** \u5f00\u59cb\u62c9\u53d6\u89c6\u9891\u5e7f\u544a adId:" + adid + "@" + config.getAdid() + "@" + config.getAdType());

        MidHitService.v2HitRequestVideo("\u6fc0\u52b1\u89c6\u9891",config.getRequestPosid());

        // One session per call; the wrappers append their steps to it, and onAdLoad uses it when
        // the loaded data has none.
        final AdSession adSession = new AdSession("cocosLoadVideo");
        adSession.pathAppend("loadVideo("+adid+"@"+config.getAdid()+"@"+config.getAdType()+")")
                .codeMsg(1000, "cocos_video_request")
                .dumpAndReportLog();

        final long startTime = System.currentTimeMillis();
        AdCallBack<CAdVideoData> loadCallBack = new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                // A session already on the data is kept; otherwise this request's session is
                // attached so later logging on the data has one.
                AdSession adSession1 = data.getAdSession();
                if (adSession1 == null) {
                    adSession1 = adSession;
                    data.setAdSession(adSession1);
                }
                adSession1.pathAppend("onAdLoad")
                        .codeMsg(3000, "onAdLoad")
                        .dumpAndReportLog();
                // The hid comes from the loaded ad's own adid and is written into both the request
                // config and the data's config, so both carry the same value.
                String dHid = getDHid(data.getConfig().getAdid());
                config.setHid(dHid);
                data.setLoadTime(System.currentTimeMillis());
                data.getConfig().setHid(config.getHid());
                data.getConfig().setAdPage(config.getAdPage());
                ALog.d("adSdk adPage " + config.getAdPage());

                AdSdkV2.isFirstCacheLoad_video = false;

                DebugHitReportService.reqAdCacheInfo(data);

                // Values below 1.0 from getCoefEcpm make the config's eCPM 1.0 before the caller
                // sees it; for example 0.4 leads to an eCPM of 1.0, while 1.0 or above leaves it
                // untouched.
                if (data.getConfig().getCoefEcpm() < 1.0){
                    ALog.d("adSdk \u5e7f\u544a\u4f4decpm\u5c0f\u4e8e1" + data.getConfig().getCoefEcpm()+" \u66ff\u6362\u62101");
                    data.getConfig().setEcpm(1.0);
                }
                callBack.onAdLoad(data);

                // The success hit and both reports run after the caller's onAdLoad.
                MidHitService.v2HitVideoLoadSuccess(data.getConfig(), data.getAdType(), System.currentTimeMillis() - startTime);

                BdRspService.reportToVideoBd(data);

                SegmbRspService.segLose(data);

            }

            @Override
            public void onAdFail(String msg) {
                adSession.pathAppend("onAdFail")
                        .codeMsg(3010, "onAdFail("+msg+")")
                        .dumpAndReportLog();
                MidHitService.v2HitVideoLoadFail(config, "\u6fc0\u52b1\u89c6\u9891", config.getAdType(), System.currentTimeMillis() - startTime, msg);
                callBack.onAdFail(msg);
            }
        };
        // Same exposure check as the insert path, with each outcome logged to the session under
        // its own code.
        if (AdUserService.getIsExposureAndCheckReloadable(adid)) {
            adSession.pathAppend("isCanExp(true)")
                .codeMsg(2000, "isCanExp=true")
                    .dumpAndReportLog();
            // The session is passed down so the bidding service can log into the same trail.
            BiddingCacheService.getInstance().getMaxEcpmVideo(config.getAdPage(), adSession, loadCallBack);

        } else {
            adSession.pathAppend("isCanExp(false)")
                    .codeMsg(1001, "isCanExp=false")
                    .dumpAndReportLog();
            // Failing through loadCallBack rather than callBack keeps the session log and fail hit
            // for refused requests.
            loadCallBack.onAdFail("\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }
    }

    /**
     * Fetches a plan asynchronously and, in its callback, fails on a null plan, an empty id list
     * or a missing ad info or ext. Otherwise it caches the plan and loads the primary id followed
     * by its default ids with SplashAdLoader. If that fails, it retries through SplashAdLoadTask
     * with the order from getReverseData.
     */
    private static void requestSplashAd(
            final Activity activity, final BaseAdRequestConfig config, final AdCallBack<CAdSplashData> callBack) {

        ALog.d("adSdk **** \u5f00\u59cb\u8bf7\u6c42\u5f00\u5c4f\u5e7f\u544a\u7b56\u7565");

        final long start = System.currentTimeMillis();

        SplashAdCacheManager.getInstance().getAdPlan(config.getRequestPosid(), new DCall<AdEntity>() {
            @Override
            public void back(AdEntity entity) {
                if(entity == null) {
                    boolean isUpload = AdConfigData.getInstance().getConfig() != null
                            && AdConfigData.getInstance().getConfig().isUploadErrorLog;
                    callBack.onAdFail("\u5f00\u5c4f\u5e7f\u544a\u7b56\u7565\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25");
                    return;
                }
                // Falls back to 0 when loadSplash never stored a start time.
                Object value = RAMModels.getInstance().getValue("splashLoadStartTime");
                long startTime1 = 0;
                if(value != null)
                    startTime1 = (Long) value;

                if(entity == null) {
                    ALog.d("adSdk **** \u5f00\u5c4f\u5e7f\u544a\u7b56\u7565\u83b7\u53d6\u5931\u8d25"+ " entity = null");

                    callBack.onAdFail("load Ad Fail");
                    return;
                }

                if(entity.adIdList == null || entity.adIdList.isEmpty()) {

                    boolean isUpload = AdConfigData.getInstance().getConfig() != null
                            && AdConfigData.getInstance().getConfig().isUploadErrorLog;
                    ALog.d("adSdk **** \u5f00\u5c4f\u5e7f\u544a\u7b56\u7565\u83b7\u53d6\u5931\u8d25"+ " adIdList = null");
                    callBack.onAdFail("ad list empty");
                    return;
                }

                // Cached under the plan's own posId, so a later loadSplash finds it only when that
                // matches the request position id.
                AdSplashCacheV2.getInstance().addAdEntityByPosId(String.valueOf(entity.posId), entity);
                final AdEntity.AdInfo adInfo = AdSplashCacheV2.getInstance().getAdInfoByPosId(entity, String.valueOf(config.getRequestPosid()));

                if(adInfo == null || adInfo.ext == null) {

                    boolean isUpload = AdConfigData.getInstance().getConfig() != null
                            && AdConfigData.getInstance().getConfig().isUploadErrorLog;
                    ALog.d("adSdk **** \u5f00\u5c4f\u5e7f\u544a\u7b56\u7565\u83b7\u53d6\u5931\u8d25"+ " ad info empty");
                    callBack.onAdFail("ad info empty");
                    return;
                }
                java.util.Map<String, List<Integer>> defaultAd =
                        config.isGoldPosition() ?
                                entity.defaultAdGold :
                                entity.defaultAd;

                List<Integer> defaultIds = defaultAd.get(String.valueOf(adInfo.currentId));
                // Copied so the add(0) below never changes the plan's stored list.
                final List<Integer> goldAdIds = defaultIds != null ? new ArrayList<Integer>(defaultIds) : new ArrayList<Integer>();

                ALog.d("adSdk **** \u8bf7\u6c42sdk adId\uff1a" + adInfo.id);
                ALog.d("adSdk **** \u5f00\u5c4fab\uff1a" + entity.strategyId);

                // The activity is handed to the cache manager before any load starts.
                SplashAdCacheManager.getInstance().setActivity(activity);

                final long startTime = System.currentTimeMillis();
                AdCallBack loadCallBack = new AdCallBack<CAdSplashData>() {
                    @Override
                    public void onAdFail(String msg) {
                        // goldAdIds already has currentId prepended when this runs; for example
                        // currentId 12 with defaults [34, 56] gives [12, 34, 56], so allLst is
                        // [56, 12, 34] and maxLst is [12].
                        HashMap<String, List<Integer>> reverseData = getReverseData(goldAdIds);
                        ALog.d("adSdk ****  goldAdIds list reverse\uff1a" + reverseData.toString());
                        new SplashAdLoadTask(activity, config, entity, callBack, reverseData).start();
                    }

                    @Override
                    public void onAdLoad(final CAdSplashData data) {

                        ALog.d("adSdk **** \u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff1a" + data.getAdType());
                        SdkHit.hit("reqSuccess",
                                data.getConfig().getPosId(),
                                data.getConfig().getAdid(),
                                data.getConfig().getAdPage(),
                                data.getConfig().getHitAdPostion(),
                                false,
                                data.getConfig().isDefaultAd(),
                                data.getConfig().isGoldPosition(),
                                data.getConfig().getAdType());
                        callBack.onAdLoad(data);

                    }
                };

                // Prepending puts the plan's primary ad first, followed by its default ids in plan
                // order.
                goldAdIds.add(0, adInfo.currentId);
                ALog.d("adSdk **** use cache goldAdIds list \uff1a" + goldAdIds.toString());
                new SplashAdLoader(activity, loadCallBack, entity, goldAdIds, config, true).load();
            }
        });
    }

    /**
     * Tries default ids one per attempt, taking each from the front of ids and recursing on
     * failure until one loads or the list runs out. It mutates ids, which is why callers pass a
     * copy.
     */
    private static void tryLoadDefaultSplash(final Activity activity,
                                             final List<Integer> ids,
                                             final AdEntity entity,
                                             final BaseAdRequestConfig config,
                                             final AdCallBack<CAdSplashData> callBack) {
        ALog.d("adSdk **** \u5f00\u59cb\u52a0\u8f7d\u6253\u5e95\u5e7f\u544a");
        if(ids.isEmpty()) {
            ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25"+" ids isEmpty");
            if(callBack != null)
                callBack.onAdFail("ids isEmpty");
            return;
        }
        // skip zero ids while more remain
        Integer id = ids.remove(0);
        while(id == 0 && !ids.isEmpty()) {

            id = ids.remove(0);
        }

        ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a id:"+id);
        // A missing ad info ends the whole chain at once, without trying the ids still left in the
        // list.
        AdEntity.AdInfo inf = AdSplashCacheV2.getInstance().getAdInfoById(entity, id);
        if(inf == null){

            ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a\u7b56\u7565\u4e3a\u7a7a"+ " inf == null");

            callBack.onAdFail("load fail");
            return;
        }

        final BaseAdRequestConfig loadConfig = BaseAdRequestConfig.buildConfig(inf, config);
        // Marks the attempt as a default ad, so its reqSuccess hit reports isDefaultAd as true.
        loadConfig.setDefaultAd(true);
        AdSdkV2.instance().loadSplash(false, activity, loadConfig, new AdCallBack<CAdSplashData>() {

            @Override
            public void onAdFail(String msg) {
                ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a \u52a0\u8f7d\u5931\u8d25"+msg);
                // Each level removes at least one id from the shared list, so the chain makes at
                // most as many attempts as the list had ids.
                if(ids.isEmpty())
                    callBack.onAdFail(msg);
                else
                    tryLoadDefaultSplash(activity, ids, entity, config, callBack);
            }

            @Override
            public void onAdLoad(final CAdSplashData data) {

                ALog.d("adSdk **** \u5e7f\u544a\u52a0\u8f7d\u6210\u529f \uff1a" + data.getAdType());
                SdkHit.hit("reqSuccess",
                        data.getConfig().getPosId(),
                        data.getConfig().getAdid(),
                        data.getConfig().getAdPage(),
                        data.getConfig().getHitAdPostion(),
                        false,
                        data.getConfig().isDefaultAd(),
                        data.getConfig().isGoldPosition(),
                        data.getConfig().getAdType());

                // For auto-play configs, the parent view is cleared and the splash rendered here
                // with the listener stored under "splashCall". In that branch the caller's
                // onAdLoad is not called, so its finish hit is not sent either.
                if(data.getConfig().isAutoPlay()){
                    data.getConfig().getParentView().removeAllViews();
                    data.setSplashAdListener((SplashAdListener) RAMModels.getInstance().getValue("splashCall"));
                    data.renderSplash(activity, data.getConfig().getParentView());
                } else {
                    if(callBack != null)
                        callBack.onAdLoad(data);
                }


            }
        });
    }


    /**
     * Moves the last id to the front and keeps the rest in order, also recording the first id
     * alone in maxLst. A null or empty list yields two empty lists.
     */
    private static HashMap<String, List<Integer>> getReverseData(List<Integer> ids) {
        HashMap<String, List<Integer>> map = new HashMap<>();
        List<Integer> allLst = new ArrayList<>();
        List<Integer> reveWfLst = new ArrayList<>();
        List<Integer> newid = new ArrayList<>();
        List<Integer> maxLst = new ArrayList<>();

        if (ids != null && ids.size() > 0) {
            reveWfLst.add(ids.get(ids.size() - 1 )); // the last id is loaded first

            maxLst.add(ids.get(0));

            newid.addAll(ids);
            // The argument is an int, so this is the index overload of remove and drops the last
            // element, not a value.
            newid.remove(ids.size() - 1);

            allLst.addAll(reveWfLst);
            allLst.addAll(newid);

        }

        // Only these two lists go into the map; reveWfLst and newid are intermediate.
        map.put("allLst", allLst);
        map.put("maxLst", maxLst);
        return map;
    }


}
