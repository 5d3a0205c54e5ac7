/*
 * Loads Huichuan native ads for one slot and hands them to a NativeSimpleAd.AdListener as standard
 * NativeSimpleAd objects. loadSimpleAd builds an HcSlotConfig and sends an async request through
 * AdRequester. On success, dealResponseData picks the slot entry for the requested slot id,
 * resolves image URLs, and turns each ad into an asset map wrapped in NativeSimpleAd.
 * downloadImageSource then fetches the first ad's image, preloading it through the glide loader
 * for gif ads, and only reports the list as loaded once that fetch succeeds. Every failure and
 * success goes through AdEventReporter, which calls the listener by reflection and records debug
 * text under the slot id.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdErrorRegistry;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdContent;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.net.AdRequester;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.natives.HcNativeSimpleAd;
import com.elravo.adn.huichuan.view.natives.NativeAdWrapper;
import com.elravo.api.IGlideLoader;
import com.elravo.api.RequestInfo;
import com.elravo.api.bean.GifConfig;
import com.elravo.api.delegate.IGlidLoaderListener;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.INativeSimpleAdAssets;
import com.elravo.common.Image;
import com.elravo.common.NativeSimpleAd;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.splash.utils.ImageLoadUtils;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.AdHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Huichuan ad loader class
 * <p>
 * Used to parse to a standardized NativeSimpleAd data object.
 */
public class HuichuanAdLoader {
    /**
     * Pairs one placement id with one listener so each outcome is sent to the listener and also
     * written to the SDK debug recorder under that id. All calls go through ReflectInvoker, using
     * the class name, method name and JVM descriptor, instead of direct calls.
     */
    private static class AdEventReporter {
        private final String placementId;
        private final NativeSimpleAd.AdListener adListener;

        private AdEventReporter(String placementId, NativeSimpleAd.AdListener listener) {
            this.placementId = placementId;
            adListener = listener;
        }

        /**
         * Only records debug text for the placement and does not touch the listener, so it is used
         * for progress notes that are not final outcomes.
         */
        public void logDebugInfo(String msg) {
            ReflectInvoker.invokeVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{placementId, msg}, "com.elravo.api.delegate.ISdkDebugDelegator", "recordAdProcessDebugInfo", "(Ljava/lang/String;Ljava/lang/String;)V");
        }

        /**
         * Sends onAdError(errorCode, errorMsg) to the listener, then records logMsg in the debug
         * log, or errorMsg when logMsg is null or empty. For example, reportError(code, "msg", "")
         * records "msg".
         */
        public void reportError(int errorCode, String errorMsg, String logMsg) {
            ReflectInvoker.invokeVoid(adListener, new Object[]{errorCode, errorMsg}, "com.elravo.common.NativeSimpleAd$AdListener", "onAdError", "(ILjava/lang/String;)V");
            ReflectInvoker.invokeVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{placementId, StringUtils2.isNotEmpty(logMsg) ? logMsg : errorMsg}, "com.elravo.api.delegate.ISdkDebugDelegator", "recordAdProcessDebugInfo", "(Ljava/lang/String;Ljava/lang/String;)V");
        }

        /**
         * Sends onAdLoaded with the whole list, then records logMsg unchanged, even if it is
         * empty.
         */
        public void reportLoaded(List<NativeSimpleAd> nativeSimpleAdList, String logMsg) {
            ReflectInvoker.invokeVoid(adListener, new Object[]{nativeSimpleAdList}, "com.elravo.common.NativeSimpleAd$AdListener", "onAdLoaded", "(Ljava/util/List;)V");
            ReflectInvoker.invokeVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{placementId, logMsg}, "com.elravo.api.delegate.ISdkDebugDelegator", "recordAdProcessDebugInfo", "(Ljava/lang/String;Ljava/lang/String;)V");
        }
    }

    /**
     * 加载原生广告的 API
     *
     * @param context       context 对象
     * @param isPreLoad     是否是预加载
     * @param userId        随请求一起传递的参数
     * @param hcSlotId      huichuan slot id
     * @param requestInfo   请求信息。 可为空
     * @param adListener    监听回调
     * @param glideLoader   glide 加载的方法
     */
    public static void loadSimpleAd(final Context context, final boolean isPreLoad, final String userId, final String hcSlotId, final RequestInfo requestInfo, final NativeSimpleAd.AdListener adListener, final IGlideLoader glideLoader) {
        // The reward code comes from the global ad context, and the show-landing flag is set from
        // GlobalConfig.isEncryptRequest, read by reflection and unboxed from Boolean.
        HcSlotConfig.Builder builder = new HcSlotConfig.Builder().setSlotId(hcSlotId).
                setRequestInfo(requestInfo).setRewardCode(AdHelper.getRewardCode(SdkConfigContext.getAdContext())).
                setShowLanding((Boolean) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "isEncryptRequest", "()Z"));

        // The display rate is copied only when requestInfo exists, because getField needs an
        // instance. The result is unboxed to double, so it must hold a numeric value.
        if (requestInfo != null) {
            builder.setVerticalTypeDisplayRate((double) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "verticalTypeDisplayRate", "D"));
        }

        // One reporter is created per load call and captured by the async callbacks, so all later
        // outcomes are tagged with this hcSlotId.
        final AdEventReporter adEventReporter = new AdEventReporter(hcSlotId, adListener);
        adEventReporter.logDebugInfo("loadSimpleAd : start, placementId = " + hcSlotId);

        final HcSlotConfig slotConfig = builder.build();
        // The slot id is checked after building the config and before any network work. An empty
        // or null id reports AD_SLOTID_IS_EMPTY at once, on the caller's thread, and no request is
        // sent.
        if (TextUtils.isEmpty(slotConfig.getSlotId())) {
            adEventReporter.reportError(AdErrorCode.AD_SLOTID_IS_EMPTY.getCode(), AdErrorCode.AD_SLOTID_IS_EMPTY.getMessage(), "loadSimpleAd : slotId is empty, request cancel!");
            return;
        }

        AdRequester.requestAdAsync(slotConfig, requestInfo, isPreLoad, userId, null, new ResponseCallback<HCAdResponse>() {
            /**
             * load ad data successful callback
             *
             * @param data    parse object
             * @param rawData origin data string
             */
            @Override
            public void onSuccess(HCAdResponse data, String rawData) {
                // On success the parsed response and the raw string are passed on. Validation of a
                // null or empty response happens inside dealResponseData, not here.
                dealResponseData(context, hcSlotId, data, slotConfig, adEventReporter, glideLoader, rawData);
            }

            /**
             * Failed to load ad data callback
             *
             * @param throwable has exception the nullable
             * @param message   error message
             */
            @Override
            public void onFailure(Throwable throwable, String message) {
                Log.d("NoahTmpDebug", "hc adError " + message);
                // The throwable may be null, so the stack trace is printed only when one exists.
                if (throwable != null) {
                    throwable.printStackTrace();
                }

                // Only a SocketTimeoutException maps to the timeout code. Any other throwable,
                // including null, maps to the generic protocol error. In both cases the callback
                // message becomes the debug log text.
                if (throwable instanceof SocketTimeoutException) {
                    adEventReporter.reportError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getMessage(), message);
                } else {
                    adEventReporter.reportError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getMessage(), message);
                }
            }
        });
    }

    /**
     * Checks the response step by step, stopping with a distinct error code at the first failure.
     * It then builds one asset map per ad and passes the wrapped list to downloadImageSource.
     */
    private static void dealResponseData(final Context context, final String hcSlotId, final HCAdResponse data, final HcSlotConfig slotConfig, final AdEventReporter adEventReporter, final IGlideLoader glideLoader, final String rawData) {
        try {
            adEventReporter.logDebugInfo("dealResponseData : start, placementId = " + hcSlotId + ", originResponseString = " + rawData);

            if (data == null) {
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_NULL.getMessage(), "dealResponseData : hc ad response data object is null");
                return;
            }

            if (data.slotAdList == null || data.slotAdList.isEmpty()) {
                // From here on, the error message given to the listener is built by
                // AdErrorRegistry.buildCacheKey from the slot config and the response's code and
                // reason, instead of the fixed message for the error code.
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getCode(), AdErrorRegistry.buildCacheKey(slotConfig, data.code, data.reason), "dealResponseData : hc ad list is null or empty");
                return;
            }

            HCSlotAd destSlotAd = null;
            // The first non-null entry whose slotId equals the requested slot id wins. Later
            // duplicates with the same id are ignored.
            for (HCSlotAd slotAd : data.slotAdList) {
                if (slotAd != null && TextUtils.equals(slotAd.slotId, slotConfig.getSlotId())) {
                    destSlotAd = slotAd;
                    break;
                }
            }

            // If no entry matches, the first entry is used whatever its slot id. The list is known
            // to be non-empty here, so get(0) cannot go out of range.
            if (destSlotAd == null) {
                adEventReporter.logDebugInfo("dealResponseData : match request slot id with response failed, use first list ad instead");
                destSlotAd = data.slotAdList.get(0);
            }

            // This is still needed after the fallback, because the first list entry may itself be
            // null.
            if (destSlotAd == null) {
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getCode(), AdErrorRegistry.buildCacheKey(slotConfig, data.code, data.reason), "dealResponseData : destSlotAd is null, can not parse any validate da data");
                return;
            }

            if (destSlotAd.adList == null || destSlotAd.adList.isEmpty()) {
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdErrorRegistry.buildCacheKey(slotConfig, data.code, data.reason), "dealResponseData : hc ad list is invalidate, can not parse any validate da data");
                return;
            }

            List<NativeAdWrapper> nativeAds = new ArrayList<>();
            // Null ads are skipped. That is why the asset list checked below can end up empty even
            // though adList was not.
            for (HCAd hcAd : destSlotAd.adList) {
                if (hcAd != null) {
                    RequestInfo requestInfo = slotConfig.getRequestInfo();
                    // The target width comes from RequestInfo.requestImageWidth. If there is no
                    // RequestInfo or the width is 0 or negative, the screen width is used. For
                    // example, a width of 0 on a 1080-pixel-wide screen resolves images for 1080.
                    int requestWidth = requestInfo == null ? 0 : (int) ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "requestImageWidth", "I");
                    if (requestWidth <= 0) {
                        requestWidth = ScreenUtils.getScreenWidth(context);
                    }

                    HCAdUtil.resolveImageUrls(hcAd, requestWidth, 0);
                    NativeAdWrapper wrapper = new NativeAdWrapper(hcAd, context);
                    nativeAds.add(wrapper);
                }
            }

            List<INativeSimpleAdAssets> adAssetsList = new ArrayList<>();
            // Describes this loader as adn_id 1 with the slot as placement id. If put fails, the
            // error is only logged, and AdnInfo is built from whatever was filled in.
            JSONObject adnJson = new JSONObject();
            try {
                adnJson.put("adn_id", 1);
                adnJson.put("placement_id", hcSlotId);
            } catch (Exception e) {
                e.printStackTrace();
                adEventReporter.logDebugInfo("dealResponseData : fill adn json exception : " + e.getMessage());
            }

            AdnInfo adnInfo = new AdnInfo(adnJson);
            // Each wrapper gets its own AdnProductImpl, but all of them share the one AdnInfo
            // built above.
            for (NativeAdWrapper adWrapper : nativeAds) {
                AdnProductImpl adAssets = new AdnProductImpl(adnInfo);

                // The numeric keys are fixed ids that AdnProductImpl uses to store fields. Values
                // that are not shown as derived are stored exactly as returned by their getters.
                adAssets.put(111, adnInfo.getAdnName());
                adAssets.put(115, adnInfo.getPlacementId());
                adAssets.put(117, adnInfo.getAdnId());
                adAssets.put(118, 1);
                adAssets.put(528, adnInfo.getSlotKey());

                adAssets.put(1079, adWrapper.getAccountId());
                adAssets.put(101, adWrapper.getDescription());
                adAssets.put(100, adWrapper.getTitle());
                adAssets.put(107, adWrapper.getSubTitleText());

                adAssets.put(109, adWrapper.getAdDspId());
                adAssets.put(1157, adWrapper.getAdSourceName());

                // The same ad id is stored under two separate keys, 110 and 1049.
                adAssets.put(110, adWrapper.getAdId());
                adAssets.put(1049, adWrapper.getAdId());

                // Key 401 is set to 1 only when the action is exactly "download". Any other
                // action, including null, gives 2.
                adAssets.put(401, "download".equals(adWrapper.getAction()) ? 1 : 2);

                String adLogoUrl = adWrapper.getAppLogoUrl();
                if (StringUtils2.isNotEmpty(adLogoUrl)) {
                    // The logo image is added only when its URL is non-empty, with -1 for both
                    // width and height.
                    Image adLogoImage = (Image) ReflectInvoker.newInstance(new Object[]{adLogoUrl, -1, -1}, "com.elravo.common.Image", "(Ljava/lang/String;II)V");
                    adAssets.put(201, adLogoImage);
                }

                HCAdContent adContent = adWrapper.getAd().ad_content;
                if (adContent != null && StringUtils2.isNotEmpty(adContent.img_1)) {
                    List<Image> adCoverImageList = new ArrayList<>();

                    try {
                        // Width and height are parsed from strings, so a missing or non-numeric
                        // value throws. The catch then logs the error and leaves key 301 unset,
                        // but the ad is still added. For example, "720" and "405" give an Image of
                        // 720 by 405 with the aspect ratio taken from the style's type category.
                        Image adCoverImage = (Image) ReflectInvoker.newInstance(new Object[]{adContent.img_1, Integer.parseInt(adContent.img_1_width), Integer.parseInt(adContent.img_1_height), AdTypeUtils2.getAspectRatio(AdTypeUtils2.getTypeCategory(adContent.style))}, "com.elravo.common.Image", "(Ljava/lang/String;IID)V");
                        adCoverImageList.add(adCoverImage);

                        adAssets.put(301, adCoverImageList);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        adEventReporter.logDebugInfo("dealResponseData : process ad cover image exp, message = " + exception.getMessage());
                    }
                } else {
                    adEventReporter.logDebugInfo("dealResponseData : filled cover image failed.  hc ad content is invalidate or check img_1 is not empty");
                }

                // Each asset map is paired with its wrapper, so the resulting ad keeps the raw
                // Huichuan data alongside the standard fields.
                adAssetsList.add(new HcNativeSimpleAd(adAssets, adWrapper));
            }

            // This is reached when every entry in adList was null. It reports with the fixed
            // message for the code, not the cache-key text used by the earlier checks.
            if (adAssetsList.size() == 0) {
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getMessage(), "dealResponseData : adAssetsList is empty!");
                return;
            }

            List<NativeSimpleAd> adList = new ArrayList<>();
            for (int i = 0; i < adAssetsList.size(); i++) {
                // Each asset object is wrapped in a NativeSimpleAd built by reflection together
                // with the glide loader, which is passed through unchanged and may be null.
                NativeSimpleAd adData = (NativeSimpleAd) ReflectInvoker.newInstance(new Object[]{adAssetsList.get(i), glideLoader}, "com.elravo.common.NativeSimpleAd", "(Lcom/elravo/common/INativeSimpleAdAssets;Lcom/elravo/api/IGlideLoader;)V");
                adList.add(adData);
            }

            adEventReporter.logDebugInfo("dealResponseData : begin download hc asset images! simple ad list size = " + adList.size());
            downloadImageSource(context, adList, adEventReporter, glideLoader);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 下载首个广告的图片资源并上报加载结果
     *
     * <p>
     * gif 广告通过 glideLoader 预加载，其余广告直接下载图片。
     *
     * @param context        context
     * @param nativeAds      hc native ad
     * @param adEventReporter to report some native events
     * @param glideLoader    glide加载图片的方法
     */
    private static void downloadImageSource(final Context context, final List<NativeSimpleAd> nativeAds, final AdEventReporter adEventReporter, final IGlideLoader glideLoader) {
        try {
            // Only the first ad is checked. The call fails if the list is empty, if the first ad
            // has no assets, or if its image URL is null or empty. The other ads in the list are
            // not looked at.
            if (nativeAds.size() == 0 || (INativeSimpleAdAssets) ReflectInvoker.invokeMethod(nativeAds.get(0), new Object[0], "com.elravo.common.NativeSimpleAd", "getAdAssets", "()Lcom/elravo/common/INativeSimpleAdAssets;") == null || StringUtils2.isEmpty((String) ReflectInvoker.invokeInterfaceMethod((INativeSimpleAdAssets) ReflectInvoker.invokeMethod(nativeAds.get(0), new Object[0], "com.elravo.common.NativeSimpleAd", "getAdAssets", "()Lcom/elravo/common/INativeSimpleAdAssets;"), new Object[0], "com.elravo.common.INativeSimpleAdAssets", "getImageUrl", "()Ljava/lang/String;"))) {
                adEventReporter.reportError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getMessage(), "downloadImageSource : cancel, ad is null or image url is empty");
                return;
            }

            // Only the first ad's image is fetched, but a successful fetch reports the whole list
            // as loaded.
            final INativeSimpleAdAssets adAssets = (INativeSimpleAdAssets) ReflectInvoker.invokeMethod(nativeAds.get(0), new Object[0], "com.elravo.common.NativeSimpleAd", "getAdAssets", "()Lcom/elravo/common/INativeSimpleAdAssets;");

            if ((Boolean) ReflectInvoker.invokeInterfaceMethod(adAssets, new Object[0], "com.elravo.common.INativeSimpleAdAssets", "isGifAd", "()Z")) {
                if (glideLoader != null) {
                    final String imageUrl = (String) ReflectInvoker.invokeInterfaceMethod(adAssets, new Object[0], "com.elravo.common.INativeSimpleAdAssets", "getImageUrl", "()Ljava/lang/String;");
                    final GifConfig gifConfig = (GifConfig) ReflectInvoker.newInstance(new Object[]{context, imageUrl}, "com.elravo.api.bean.GifConfig", "(Landroid/content/Context;Ljava/lang/String;)V");

                    // preloadGif receives the context, a GifConfig for the URL, and a listener.
                    // That listener reports the error on failure and the full list on success,
                    // logging the GifConfig's URL. Both callbacks return false.
                    ReflectInvoker.invokeVoid(glideLoader, new Object[]{context, gifConfig, new IGlidLoaderListener() {
                        @Override
                        public boolean onLoadFailed() {
                            adEventReporter.reportError(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.getCode(), AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.getMessage(), "downloadImageSource : is gif ad. preload image failed, url = " + ((String) ReflectInvoker.invokeMethod(gifConfig, new Object[0], "com.elravo.api.bean.GifConfig", "getGifUrl", "()Ljava/lang/String;")));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady() {
                            adEventReporter.reportLoaded(nativeAds, "downloadImageSource : resource ready. is gif ad, url = " + ((String) ReflectInvoker.invokeMethod(gifConfig, new Object[0], "com.elravo.api.bean.GifConfig", "getGifUrl", "()Ljava/lang/String;")));
                            return false;
                        }
                    }}, "com.elravo.api.IGlideLoader", "preloadGif", "(Landroid/content/Context;Lcom/elravo/api/bean/GifConfig;Lcom/elravo/api/delegate/IGlidLoaderListener;)V");
                } else {
                    // A gif ad cannot be preloaded without a glide loader, so it fails here. The
                    // listener gets the literal text "glide loader is null" instead of the message
                    // registered for the code.
                    adEventReporter.reportError(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.getCode(), "glide loader is null", "downloadImageSource : failed, is gif ad. glideLoader is null!");
                }
            } else {
                // Images that are not gifs are downloaded directly with ImageLoadUtils, without
                // the glide loader. The callback's downloadSuccess flag alone decides whether
                // loaded or error is reported, and the source it returns is used as the URL in the
                // log.
                ImageLoadUtils.downloadImageSimple((String) ReflectInvoker.invokeInterfaceMethod(adAssets, new Object[0], "com.elravo.common.INativeSimpleAdAssets", "getImageUrl", "()Ljava/lang/String;"), new ImageLoadUtils.DownloadCallback() {
                    @Override
                    public void onDownloadResult(boolean downloadSuccess, String source, String error) {
                        if (downloadSuccess) {
                            adEventReporter.reportLoaded(nativeAds, "downloadImageSource : success, url = " + source);
                        } else {
                            adEventReporter.reportError(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.getCode(), AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.getMessage(), "downloadImageSource : failed, url = " + source);
                        }
                    }
                });
            }
        } catch (Throwable t) {
            // As in dealResponseData, a throwable raised here is only printed, and no listener
            // callback is made for it.
            t.printStackTrace();
        }
    }
}
