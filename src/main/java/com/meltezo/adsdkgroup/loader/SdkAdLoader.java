package com.meltezo.adsdkgroup.loader;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.helper.AdCache;
import com.meltezo.adsdkgroup.model.cache.bidding.baidu.BdIstReportService;
import com.meltezo.adsdkgroup.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adsdkgroup.service.DebugHitReportService;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.loader.adplan.AdUserService;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService;
import com.meltezo.adv2.model.cache.bidding.insert.InsertBiddingService;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdLoader;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;
import com.meltezo.base.sdk.log.AdSession;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * V1 agent of MixAdLoader
 */
public class SdkAdLoader implements IAdLoader {

    private static final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public void loadSplash(final Activity activity, final BaseAdRequestConfig config, final AdCallBack<CAdSplashData> callBack) {
        final String posId = String.valueOf(config.getRequestPosid());
        AdEntity entity = AdCache.getInstance().getAdEntityByPosId(posId);
        if (entity != null) {
            loadSplashPlan(activity, entity, config, callBack);
            return;
        }
        SplashAdCacheManager.getInstance().getAdPlan(config.getRequestPosid(), new DCall<AdEntity>() {
            @Override
            public void back(AdEntity plan) {
                if (plan == null || plan.adIdList == null || plan.adIdList.isEmpty()) {
                    callBack.onAdFail("ad list empty");
                    return;
                }
                AdCache.getInstance().addAdEntityByPosId(posId, plan);
                loadSplashPlan(activity, plan, config, callBack);
            }
        });
    }

    // tries the plan's ads in queue order until one loads
    private void loadSplashPlan(final Activity activity, final AdEntity entity, final BaseAdRequestConfig config,
                                final AdCallBack<CAdSplashData> callBack) {
        AdEntity.AdInfo adInfo = AdCache.getInstance().getAdInfoByPosId(entity, String.valueOf(config.getRequestPosid()));
        if (adInfo == null) {
            callBack.onAdFail("ad info empty");
            return;
        }
        AdSDK.instance().loadSplash(activity, BaseAdRequestConfig.buildConfig(adInfo, config), new AdCallBack<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData data) {
                BaseAdRequestConfig c = data.getConfig();
                SdkHit.hit("reqSuccess", c.getPosId(), c.getAdid(), c.getAdPage(), c.getHitAdPostion(), false,
                        c.isDefaultAd(), c.isGoldPosition(), c.getAdType());
                callBack.onAdLoad(data);
            }

            @Override
            public void onAdFail(String msg) {
                ALog.d("adSdk **** splash load fail: " + msg);
                loadSplashPlan(activity, entity, config, callBack);
            }
        });
    }

    @Override
    public void loadInsertAd(final BaseAdRequestConfig config, final AdCallBack<CAdData> callBack) {
        if (!AdUserService.getIsExposureAndCheckReloadable(config.getRequestPosid())) {
            callBack.onAdFail("请稍后再试");
            return;
        }
        InsertBiddingService.getInstance().getMaxEcpmInsert(IstImageAdCacheManager.getInstance().getMaxEcpmDa(), new AdCallBack<CAdData>() {
            @Override
            public void onAdLoad(CAdData data) {
                callBack.onAdLoad(data);
                IstImageAdCacheManager.getInstance().checkCacheNeedLoad();
                InsertBiddingService.getInstance().insertBidCache(CacheEventType.exposure, null);
                BdIstReportService.istBdRpt(data);
            }

            @Override
            public void onAdFail(String msg) {
                callBack.onAdFail(msg);
            }
        }, config.getAdPage());
    }

    @Override
    public void loadVideo(final BaseAdRequestConfig config, final AdCallBack<CAdVideoData> callBack) {
        if (!AdUserService.getIsExposureAndCheckReloadable(config.getRequestPosid())) {
            callBack.onAdFail("请稍后再试");
            return;
        }
        BiddingCacheService.getInstance().getMaxEcpmVideo(config.getAdPage(), new AdSession("cocosLoadVideo"), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                config.setHid("" + AdSDK.instance().getUserProperty().getUserid() + data.getConfig().getAdid()
                        + System.currentTimeMillis() + counter.addAndGet(1));
                data.setLoadTime(System.currentTimeMillis());
                data.getConfig().setHid(config.getHid());
                data.getConfig().setAdPage(config.getAdPage());
                AdSDK.isFirstCacheLoad_video = false;
                DebugHitReportService.reqAdCacheInfo(data);
                callBack.onAdLoad(data);
                SegmbRspService.segLose(data);
            }

            @Override
            public void onAdFail(String msg) {
                callBack.onAdFail(msg);
            }
        });
    }
}
