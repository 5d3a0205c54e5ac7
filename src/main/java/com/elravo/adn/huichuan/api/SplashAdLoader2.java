/*
 * Loads splash ads for one slot, either to cache their assets (preload) or to show them now.
 * loadAd stores the listener, rejects an empty slot id, adds the strategy group parameter and
 * requests asynchronously. handleResponse picks the slot ad whose slotId matches, or else the
 * first one, and builds a SplashAd for each non-null ad. With preload set, cacheAdMaterials
 * filters the raw ads, preloads images for every remaining one and reports once all callbacks have
 * returned. Otherwise loadSplashImage preloads and decodes the first ad's image and then reports
 * the whole list. Errors travel as AdErrorCode values, often given a message or extra infos before
 * notifyError dispatches them.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.NetworkUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdRegistry2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.ResultCallback;
import com.elravo.adn.huichuan.utils.SplashHelper;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.splash.SplashAd;
import com.elravo.adn.huichuan.view.splash.SplashListener;
import com.elravo.api.RequestInfo;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.splash.utils.ImageLoadUtils;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.iso.ReflectInvoker;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdLoader2 {

    private static final boolean DEBUG = HcSdkConfig.DEBUG;
    /**
     * Used for screen width, Wi-Fi checks and image preloading.
     */
    private final Context mContext;

    private SplashListener splashListener;

    public SplashAdLoader2(Context context) {
        mContext = context;
    }

    //    加载广告主接口
    public void loadAd(final HcSlotConfig slotConfig, final boolean preload, RequestInfo requestInfo, final SplashListener splashListener) {
        // No listener means no request and no callback.
        if (splashListener == null) {
            return;
        }
        // Stored before validation so the empty-slot-id error below reaches it.
        this.splashListener = splashListener;
        final String slotId = slotConfig.getSlotId();

        //开屏广告slotId,若为空则回调错误
        if (TextUtils.isEmpty(slotId)) {
            if (DEBUG) {
                Log2.error("HCSplashAd", "【HC】【SplashAd】slotId is null");
            }
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY);
            return;
        }

        if (DEBUG) {
            Log2.debug("HCSplashAd", "【HC】【SplashAd】starting loadAd, slotId=" + slotId);
        }

        HashMap<String, String> paramMap = new HashMap<>();
        // Always adds the key, with an empty value when the config is null.
        putStrategyGroupId(slotConfig, paramMap);
        //广告请求
        AdRequester.requestAdAsync(slotConfig, requestInfo, preload, slotConfig.getAppName(), paramMap, new ResponseCallback<HCAdResponse>() {

            @Override
            public void onSuccess(HCAdResponse hcAdResponse, String response) {
                handleResponse(preload, hcAdResponse, slotConfig, response);
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                AdErrorCode errorCode;
                if (throwable instanceof SocketTimeoutException) {
                    errorCode = AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT;
                } else {
                    errorCode = AdErrorCode.AD_HTTP_PROTOCOL_ERROR;
                }
                // An empty transport message leaves the code's own message in place.
                if (StringUtils2.isNotEmpty(message)) {
                    errorCode.setMessage(message);
                }
                notifyError(errorCode);
            }
        });
    }

    //收到广告返回数据
    private void handleResponse(boolean preload, HCAdResponse hcAdResponse, HcSlotConfig slotConfig, String response) {

        // A null parse result is reported without building a cache-key message.
        if (hcAdResponse == null) {
            AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_NULL;
            notifyError(errorCode);
            return;
        }
        List<HCSlotAd> slotAdList = hcAdResponse.slotAdList;
        if (slotAdList != null && !slotAdList.isEmpty()) {
            HCSlotAd destSlotAd = null;
            //查找和SlotId相同的slotAd
            for (HCSlotAd slotAd : slotAdList) {
                if (slotAd != null) {
                    if (TextUtils.equals(slotAd.slotId, slotConfig.getSlotId())) { //找到页面id相同的
                        destSlotAd = slotAd;
                        break;
                    }
                }
            }
            // If no slot id matches, the first entry is used; a null first entry leads to the
            // missing-slot-ad error below.
            if (destSlotAd == null) {
                destSlotAd = hcAdResponse.slotAdList.get(0);
            }

            if (destSlotAd == null) {
                AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL;
                errorCode.setMessage(AdRegistry2.buildCacheKey(slotConfig, hcAdResponse.code, hcAdResponse.reason));
                notifyError(errorCode);
                return;
            }

            final List<HCAd> adMaterials = destSlotAd.adList;

            if (adMaterials != null && !adMaterials.isEmpty()) {

                //开屏广告对象数组
                final List<SplashAd> splashAdList = new ArrayList<>();
                for (HCAd adMaterial : adMaterials) {
                    if (adMaterial != null) {
                        // The width comes from the RequestInfo held by slotConfig, not from the
                        // one passed to loadAd. With none, or a value of zero or less, the screen
                        // width is used.
                        int reqWidth = slotConfig.getRequestInfo() == null ? 0 : (Integer) ReflectInvoker.getFieldValue(slotConfig.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageWidth", "I");
                        if (reqWidth <= 0) {
                            reqWidth = ScreenUtils.getScreenWidth(mContext);
                        }
                        HCAdUtil.resolveImageUrls(adMaterial, reqWidth, 0);

                        //初始化开屏广告对象
                        splashAdList.add(new SplashAd(slotConfig, adMaterial));
                    }
                }
                // Only reached when every ad entry was null; the raw response is appended to the
                // message.
                if (splashAdList.isEmpty()) {
                    notifyError(AdErrorCode.AD_MEMORY_DATA_SLOTAD_NULL.appendMessage(response));
                    return;
                }

                //缓存还是展示
                if (preload) {
                    //预加载所有广告素材
                    cacheAdMaterials(adMaterials, slotConfig);
                } else {
                    //预加载展示素材并展示广告
                    loadSplashImage(splashAdList);
                }

            } else {
                AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL;
                errorCode.setMessage(AdRegistry2.buildCacheKey(slotConfig, hcAdResponse.code, hcAdResponse.reason));
                notifyError(errorCode);
            }

        } else {
            AdErrorCode errorCode = AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL;
            errorCode.setMessage(AdRegistry2.buildCacheKey(slotConfig, hcAdResponse.code, hcAdResponse.reason));
            notifyError(errorCode);
        }
    }

    private void cacheAdMaterials(List<HCAd> adMaterials, HcSlotConfig slotConfig) {

        // Keeps only non-null ads that have ad_content and a preload_type of "1" or "2"; all
        // others are removed from the list itself through the iterator.
        Iterator<HCAd> adMaterialsIterator = adMaterials.iterator();

        while (adMaterialsIterator.hasNext()) {
            HCAd ad = adMaterialsIterator.next();
            if (ad == null || ad.ad_content == null) {
                adMaterialsIterator.remove();
            } else if (!("1".equals(ad.preload_type) || "2".equals(ad.preload_type))) {
                adMaterialsIterator.remove();
            }
        }

        if (adMaterials.isEmpty()) {
            notifyError(AdErrorCode.AD_DATA_IS_INVALIDATE);
            return;
        }


        // Counts finished preload callbacks against the filtered list size. For example, with 3
        // cacheable ads, the third callback to return triggers the report, and a single success is
        // enough for onAdLoaded.
        final AtomicInteger completedCount = new AtomicInteger(0);
        final List<SplashAd> readyAds = new ArrayList<>();

        // One error object with a shared pair list, filled by each failing ad, so the final error
        // carries every collected failure detail.
        final AdErrorCode imageErrorCode = AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR;
        final List<Pair<String, String>> errorPairs = new ArrayList<>();
        imageErrorCode.setExtraInfos(errorPairs);

        for (HCAd hcAd : adMaterials) {
            final SplashAd splashAd = new SplashAd(slotConfig, hcAd);
            SplashHelper.preloadSplashImages(splashAd, mContext, new ResultCallback<List<Pair<String, String>>>() {
                @Override
                public void onResult(boolean isSuccess, List<Pair<String, String>> extraInfos) {
                    if (isSuccess) {
                        readyAds.add(splashAd);
                    } else if (extraInfos != null) {
                        errorPairs.addAll(extraInfos);
                    }
                    //全部缓存完毕，回调监听。有一个成功，则成功
                    if (completedCount.incrementAndGet() >= adMaterials.size()) {
                        if (readyAds.size() > 0) {
                            if (splashListener != null) {
                                splashListener.onAdLoaded(readyAds);
                            }
                        } else {
                            notifyError(imageErrorCode);
                        }
                    }
                }
            });

            // Video files and extra resources are fetched only on Wi-Fi. These downloads are not
            // counted toward completedCount and do not affect the result.
            if (splashAd.isVideoAd() && NetworkUtils.isWifiConnected(mContext)) {
                ImageLoadUtils.downloadImage2(splashAd.getVideoUrl(), null);
                if (splashAd.hasExtraResource() && !TextUtils.isEmpty(splashAd.getExtraResourceUrl())) {
                    ImageLoadUtils.downloadImage2(splashAd.getExtraResourceUrl(), null);
                }
            }
        }
    }

    private void loadSplashImage(final List<SplashAd> splashAds) {
        // Only the first ad's assets are preloaded and decoded, but the whole list is delivered.
        // handleResponse already ensured the list is not empty.
        final SplashAd splashAd = splashAds.get(0);
        // Request and resource-load start are stamped with separate clock reads, and the end time
        // is set when preloading answers, whether it succeeded or not.
        splashAd.setRequestTime(System.currentTimeMillis());
        splashAd.setResourceLoadStartTime(System.currentTimeMillis());
        SplashHelper.preloadSplashImages(splashAd, mContext, new ResultCallback<List<Pair<String, String>>>() {
            @Override
            public void onResult(boolean isSuccess, List<Pair<String, String>> extraInfos) {

                splashAd.setResourceLoadEndTime(System.currentTimeMillis());

                if (isSuccess) {
                    // Decoding runs through ThreadManager, and only the listener call goes back
                    // through HcCallbackDispatcher.
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            String realImgPath = "";
                            // A video ad shows its cover image, so that image is decoded instead
                            // of the main image URL.
                            if (splashAd.isVideoAd()) {
                                realImgPath = SdkImgLoader.getLocalPathFromUri(splashAd.getVideoCoverUrl());
                            } else {
                                realImgPath = SdkImgLoader.getLocalPathFromUri(splashAd.getImageUrl());
                            }
                            splashAd.setLocalImage(SdkImgLoader.getInstance().decodeLocalImage(realImgPath, null));
                            HcCallbackDispatcher.dispatch(new Runnable() {
                                @Override
                                public void run() {
                                    if (splashListener != null) {
                                        splashListener.onAdLoaded(splashAds);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    NoahLog.log("Noah-Core", "HCSplashAd", new String[]{"hc splash resource error"});
                    // The preload failure details are attached to the error before it is reported.
                    AdErrorCode errorCode = AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR;
                    errorCode.setExtraInfos(extraInfos);
                    notifyError(errorCode);
                }
            }
        });
    }

    private void notifyError(final AdErrorCode errorCode) {
        HcCallbackDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                if (splashListener != null) {
                    splashListener.onError(errorCode);
                }
            }
        });
    }

    //策略分组参数
    private static void putStrategyGroupId(HcSlotConfig slotConfig, HashMap<String, String> pramMap) {
        pramMap.put("sdk_strategy_group_id", slotConfig == null ? "" : slotConfig.getSceneParam());
    }
}
