/*
 * Loads test ads for the feed, reward video, interstitial and splash formats from a debug source
 * and reports them through a HcAdHelper.LoadCallback. Each public load method builds a listener
 * for its format and passes it to dispatchRequest, with query parameters from the caller or
 * fetched from the task's INoahConfig. dispatchRequest reads the SdkDebugEnvoy isHcMockOneApi
 * flag: when it is set, requestHcMockOneApi fetches the debug mock URL through the shared
 * NetClient; otherwise a monitor info provider is called through reflection. Each listener parses
 * every JSON entry into an HCAd, attaches a HcSlotConfig built from the request task, wraps it in
 * the format's ad class, and calls onAdLoaded, or onError with code -1 when no entry parses.
 * Splash ads also preload and decode their first image before success is reported.
 */
package com.elravo.adn.huichuan.mock;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.HcAdHelper;
import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.HcSplashUtils;
import com.elravo.adn.huichuan.utils.ResultCallback;
import com.elravo.adn.huichuan.utils.SplashHelper;
import com.elravo.adn.huichuan.view.feed.FeedAd;
import com.elravo.adn.huichuan.view.feed.FeedAdImpl;
import com.elravo.adn.huichuan.view.interstital.InterstitialAdItem;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd2;
import com.elravo.adn.huichuan.view.splash.SplashAd;
import com.elravo.api.INoahConfig;
import com.elravo.api.IRequestMonitorInfoListener;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.common.ThreadManager;
import com.alibaba.fastjson.JSON;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.NetClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResponseBody;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so no instance is needed and all calls share the one HTTP client
 * below.
 */
public class HcApiMockLoader {

    /**
     * Shared by every one-api mock request; each call enqueues its own request on this client.
     */
    private static NetClient httpClient = new NetClient();

    /**
     * Takes the query parameters straight from the caller, which may pass null; dispatchRequest
     * then starts from an empty map. Only exceptions thrown while dispatching, such as failed
     * reflective lookups, reach this catch; errors from the asynchronous response arrive through
     * the listener instead.
     */
    public static void loadFeedAds(AdRequestTask adRequestTask, AdnInfo adnInfo, @Nullable Map<String, String> queryParams, @NonNull HcAdHelper.LoadCallback<List<FeedAd>> loadCallback) {
        try {
            dispatchRequest(queryParams, createFeedListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Same flow as the overload above, but the query parameters come from the task's INoahConfig
     * through requestWithConfigParams.
     */
    public static void loadFeedAds(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<FeedAd>> loadCallback) {
        try {
            requestWithConfigParams(context, adRequestTask, createFeedListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * The returned listener captures the task, AdnInfo and callback, so a single network response
     * is turned into FeedAdImpl objects tied to that task's slot.
     */
    private static IRequestMonitorInfoListener createFeedListener(AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<FeedAd>> loadCallback) {
        return new IRequestMonitorInfoListener() {
            @Override
            public void onError() {
                // The provider or mock request reports failure without details, so every such
                // failure maps to code -1.
                loadCallback.onError(-1, "load ad call back onError");
            }

            @Override
            public void onSuccess(JSONArray dataArray) {
                List<FeedAd> ads = new ArrayList<>();
                // Each entry is parsed in its own try block, so a malformed entry is skipped and
                // the rest of the array is still used.
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        String content = dataArray.getString(i);
                        JSONObject jsonObject = new JSONObject(content);

                        String adContent;
                        // The debug flag is read again for every entry; in one-api mock mode each
                        // array entry is the ad JSON itself, while the monitor provider wraps it
                        // in an ad_content field.
                        if ((Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                                "com.elravo.api.delegate.ISdkDebugDelegator", "isHcMockOneApi", "()Z")) {
                            adContent = content;
                        } else {
                            adContent = jsonObject.optString("ad_content");
                        }

                        HCAd hcAd = JSON.parseObject(adContent, HCAd.class);
                        // Marks each parsed ad as a test ad before it is wrapped.
                        hcAd.is_test = true;
                        // The last argument is an absolute expiry time: for example, if
                        // computeCacheDuration returns 1800000 ms, the slot expires 30 minutes
                        // after this entry is parsed.
                        HcSlotConfig hcAdSlot = HcSplashUtils.buildAdRequest(adRequestTask, adnInfo, adnInfo.getPlacementId(), adRequestTask.getRequestInfo(),
                                1, System.currentTimeMillis() + AdAdapter.computeCacheDuration(adRequestTask.getAdContext().getServerConfig(), adnInfo));
                        hcAd.hcAdSlot = hcAdSlot;
                        ads.add(new FeedAdImpl(hcAdSlot, hcAd));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // If every entry failed to parse, or the array was empty, the callback gets an
                // error instead of an empty list.
                if (ads.isEmpty()) {
                    loadCallback.onError(-1, "request success, but ad list is empty");
                } else {
                    loadCallback.onAdLoaded(ads);
                }
            }
        };
    }

    /**
     *   HC API - MOCK - 激励视频
     */
    public static void loadRewardVideoAds(AdRequestTask adRequestTask, AdnInfo adnInfo, @Nullable Map<String, String> queryParams, @NonNull HcAdHelper.LoadCallback<List<RewardVideoAd2>> loadCallback) {
        // Reward video counterpart of the feed loader above, using the caller's query parameters.
        try {
            dispatchRequest(queryParams, createRewardVideoListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     *   HC API - MOCK - 插屏视频
     */
    public static void loadInterstitialAds(AdRequestTask adRequestTask, AdnInfo adnInfo, @Nullable Map<String, String> queryParams, @NonNull HcAdHelper.LoadCallback<List<InterstitialAdItem>> loadCallback) {
        // Interstitial counterpart of the feed loader above, using the caller's query parameters.
        try {
            dispatchRequest(queryParams, createInterstitialListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Interstitial loader whose query parameters come from the task's INoahConfig.
     */
    public static void loadInterstitialAds(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<InterstitialAdItem>> loadCallback) {
        try {
            requestWithConfigParams(context, adRequestTask, createInterstitialListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Reward video loader whose query parameters come from the task's INoahConfig.
     */
    public static void loadRewardVideoAds(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<RewardVideoAd2>> loadCallback) {
        try {
            requestWithConfigParams(context, adRequestTask, createRewardVideoListener(adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Builds RewardVideoAd2 objects; unlike the feed listener it does not set is_test and reads a
     * close button delay from the SDK config.
     */
    private static IRequestMonitorInfoListener createRewardVideoListener(AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<RewardVideoAd2>> loadCallback) {
        return new IRequestMonitorInfoListener() {
            @Override
            public void onError() {
                loadCallback.onError(-1, "load ad call back onError");
            }

            @Override
            public void onSuccess(JSONArray dataArray) {
                List<RewardVideoAd2> ads = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        String content = dataArray.getString(i);
                        JSONObject jsonObject = new JSONObject(content);

                        String adContent;
                        if ((Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                                "com.elravo.api.delegate.ISdkDebugDelegator", "isHcMockOneApi", "()Z")) {
                            adContent = content;
                        } else {
                            adContent = jsonObject.optString("ad_content");
                        }
                        HCAd hcAd = JSON.parseObject(adContent, HCAd.class);

                        // Per-slot and per-ADN config value; when the key is absent the delay is
                        // 0.
                        long closeButtonAfter = adRequestTask.getAdContext().getSdkConfig().getLongValue(adRequestTask.getSlotKey(),
                                adnInfo.getAdnId(), "hcsdk_video_close_button_after", 0L);
                        HcSlotConfig hcAdSlot = HcSplashUtils.buildAdRequestWithFlag(adRequestTask, adnInfo, adnInfo.getPlacementId(), closeButtonAfter, adRequestTask.getRequestInfo(), false);
                        hcAd.hcAdSlot = hcAdSlot;
                        // The slot is both stored in hcAd.hcAdSlot and passed to
                        // HCAdUtil.bindSlotToAd after the ad is wrapped.
                        ads.add(new RewardVideoAd2(hcAdSlot, hcAd));
                        HCAdUtil.bindSlotToAd(hcAdSlot, hcAd);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (ads.isEmpty()) {
                    loadCallback.onError(-1, "request success, but ad list is empty");
                } else {
                    loadCallback.onAdLoaded(ads);
                }
            }
        };
    }

    /**
     * Builds InterstitialAdItem objects, with a skip time taken from the slot's SDK config.
     */
    private static IRequestMonitorInfoListener createInterstitialListener(AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<InterstitialAdItem>> loadCallback) {
        return new IRequestMonitorInfoListener() {
            @Override
            public void onError() {
                loadCallback.onError(-1, "load ad call back onError");
            }

            @Override
            public void onSuccess(JSONArray dataArray) {
                List<InterstitialAdItem> ads = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        String content = dataArray.getString(i);
                        JSONObject jsonObject = new JSONObject(content);

                        String adContent;
                        if ((Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                                "com.elravo.api.delegate.ISdkDebugDelegator", "isHcMockOneApi", "()Z")) {
                            adContent = content;
                        } else {
                            adContent = jsonObject.optString("ad_content");
                        }

                        HCAd hcAd = JSON.parseObject(adContent, HCAd.class);

                        // The config value is in seconds and becomes milliseconds: the default 5
                        // gives 5000 ms. Multiplying by 1000L makes the product a long.
                        long skipTime = adRequestTask.getAdContext().getSdkConfig().getIntValue(adRequestTask.getSlotKey(), "video_skip_time", 5) * 1000L;
                        // Unlike the other formats, the interstitial slot is built with the skip
                        // time and no cache expiry argument.
                        HcSlotConfig hcAdSlot = HcSplashUtils.buildBasicAdRequest(adRequestTask, adnInfo, adnInfo.getPlacementId(), skipTime, adRequestTask.getRequestInfo());
                        hcAd.hcAdSlot = hcAdSlot;
                        ads.add(new InterstitialAdItem(hcAdSlot,hcAd));
                        HCAdUtil.bindSlotToAd(hcAdSlot, hcAd);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (ads.isEmpty()) {
                    loadCallback.onError(-1, "request success, but ad list is empty");
                } else {
                    loadCallback.onAdLoaded(ads);
                }
            }
        };
    }

    /**
     * Splash loader using the caller's query parameters; the Context is needed later to size
     * images and preload them.
     */
    public static void loadSplashAds(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @Nullable Map<String, String> queryParams, @NonNull HcAdHelper.LoadCallback<List<SplashAd>> loadCallback) {
        try {
            dispatchRequest(queryParams, createSplashListener(context, adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Splash loader whose query parameters come from the task's INoahConfig.
     */
    public static void loadSplashAds(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<SplashAd>> loadCallback) {
        try {
            requestWithConfigParams(context, adRequestTask, createSplashListener(context, adRequestTask, adnInfo, loadCallback));
        } catch (Throwable t) {
            t.printStackTrace();
            loadCallback.onError(-1, "load ad error");
        }
    }

    /**
     * Splash listener; unlike the other formats it does not report success directly but passes the
     * list on to loadSplashImage.
     */
    private static IRequestMonitorInfoListener createSplashListener(Context context, AdRequestTask adRequestTask, AdnInfo adnInfo, @NonNull HcAdHelper.LoadCallback<List<SplashAd>> loadCallback) {
        return new IRequestMonitorInfoListener() {
            @Override
            public void onError() {
                loadCallback.onError(-1, "load ad call back onError");
            }

            @Override
            public void onSuccess(JSONArray dataArray) {
                List<SplashAd> ads = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        String content = dataArray.getString(i);
                        JSONObject jsonObject = new JSONObject(content);

                        String adContent;
                        if ((Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                                "com.elravo.api.delegate.ISdkDebugDelegator", "isHcMockOneApi", "()Z")) {
                            adContent = content;
                        } else {
                            adContent = jsonObject.optString("ad_content");
                        }

                        HCAd hcAd = JSON.parseObject(adContent, HCAd.class);
                        // Splash slots are built only from the task and AdnInfo, without placement
                        // id or request info arguments.
                        HcSlotConfig hcAdSlot = HcSplashUtils.buildSplashRequest(adRequestTask, adnInfo);
                        // Image URLs are resolved against the current screen width, with 0 passed
                        // as the second size argument.
                        HCAdUtil.resolveImageUrls(hcAd, ScreenUtils.getScreenWidth(context), 0);
                        hcAd.hcAdSlot = hcAdSlot;
                        ads.add(new SplashAd(hcAdSlot, hcAd));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (ads.isEmpty()) {
                    loadCallback.onError(-1, "request success, but ad list is empty");
                } else {
                    // Success is reported only after the first ad's image has been preloaded and
                    // decoded.
                    loadSplashImage(context, ads, loadCallback);
                }
            }
        };
    }

    /**
     * Only the first ad in the list is preloaded, yet the whole list is passed to onAdLoaded once
     * that one image is ready. Load and preload start times are set before the request and the
     * preload end time when the result comes back.
     */
    private static void loadSplashImage(Context context, List<SplashAd> ads, @NonNull HcAdHelper.LoadCallback<List<SplashAd>> loadCallback) {
        SplashAd splashAd = ads.get(0);
        splashAd.setLoadStartTime(System.currentTimeMillis());
        splashAd.setPreloadStartTime(System.currentTimeMillis());
        SplashHelper.preloadSplashImages(splashAd, context, new ResultCallback<List<Pair<String, String>>>() {
            @Override
            public void onResult(boolean success, List<Pair<String, String>> data) {
                splashAd.setPreloadEndTime(System.currentTimeMillis());
                if (success) {
                    String path;
                    // A local image URL takes precedence over the remote one when the ad has one;
                    // either is converted to a local file path for decoding.
                    if (splashAd.hasLocalImage()) {
                        path = SdkImgLoader.getLocalPathFromUri(splashAd.getLocalImageUrl());
                    } else {
                        path = SdkImgLoader.getLocalPathFromUri(splashAd.getImageUrl());
                    }
                    // Decoding the bitmap runs as a task on ThreadManager instead of in the
                    // preload callback, then onAdLoaded is posted with ThreadManager.post(2, ...)
                    // once the bitmap is set on the ad.
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = SdkImgLoader.getInstance().decodeLocalImage(path, null);
                            splashAd.setImageBitmap(bitmap);
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    loadCallback.onAdLoaded(ads);
                                }
                            });
                        }
                    });
                } else {
                    // Preload failure is reported with this error code's own code and message
                    // instead of -1, and the preload result data is attached as its tag.
                    AdErrorCode imageDownloadError = AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR;
                    imageDownloadError.setTag(data);
                    loadCallback.onError(imageDownloadError.getCode(), imageDownloadError.getMessage());
                }
            }
        });

    }

    /**
     * Fetches the debug query parameters by reflectively calling getHCDebugApiQueryParams on the
     * task's INoahConfig; a null result is handled by dispatchRequest. Reflection failures are
     * thrown to the public loader, which turns them into onError.
     */
    private static void requestWithConfigParams(Context context, AdRequestTask adRequestTask, IRequestMonitorInfoListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        INoahConfig noahConfig = adRequestTask.getNoahConfig();
        Map<String, String> queryParams = (Map<String, String>) ReflectInvoker.invokeMethod(noahConfig, new Object[]{context}, "com.elravo.api.INoahConfig", "getHCDebugApiQueryParams", "(Landroid/content/Context;)Ljava/util/Map;");
        dispatchRequest(queryParams, listener);
    }

    /**
     * Chooses the data source from the one-api mock flag; both branches deliver results to the
     * same listener, so callers do not depend on which source was used.
     */
    private static void dispatchRequest(@Nullable Map<String, String> queryParams, IRequestMonitorInfoListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null map is replaced with an empty one so the scene parameter below can always be
        // added.
        if (queryParams == null) {
            queryParams = new HashMap<>(3);
        }
        // one-api mock mode loads the ads from the debug mock url instead of the monitor provider
        if ((Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "isHcMockOneApi", "()Z")) {
            // In this branch the query parameters are not added to the mock URL request.
            requestHcMockOneApi(queryParams, listener);
        } else {
            // Writes into the map it was given, so a map passed by the caller gains a scene entry.
            queryParams.put("scene", "native");
            // The provider is found by class name and a new instance is made with its no-argument
            // constructor on every dispatch; setAccessible allows calling requestMonitorInfo even
            // if it is not public.
            Class<?> clazz = Class.forName("com.elravo.sdk.business.monitor.MonitorInfoProviderImpl");
            Method method = clazz.getDeclaredMethod("requestMonitorInfo", Map.class, IRequestMonitorInfoListener.class);
            method.setAccessible(true);
            method.invoke(clazz.newInstance(), queryParams, listener);
        }
    }

    /**
     * Runs asynchronously: this method returns once the request is enqueued, and the listener is
     * called later from the network callback.
     */
    private static void requestHcMockOneApi(Map<String, String> adRequestParams, IRequestMonitorInfoListener listener) {
        String hcDebugApiUrl = (String) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "getDebugHCMockUrl", "()Ljava/lang/String;");
        Log.i("HCApiMockLoader", "requestHCOneApiMock " + hcDebugApiUrl);
        final NetRequest netRequest = NetRequest.builder()
                .url(hcDebugApiUrl).get()
                .build();
        // The URL comes from SdkDebugEnvoy.getDebugHCMockUrl and is requested with a plain GET.
        httpClient.newCall(netRequest)
                .enqueue(new NetRequestCallback() {
                    @Override
                    public void onFailure(NetRequest request, NetError error) {
                        if (listener != null) {
                            // The listener is called reflectively through the
                            // IRequestMonitorInfoListener interface name and method signature.
                            ReflectInvoker.invokeVoidMethod(listener, new Object[0], "com.elravo.api.IRequestMonitorInfoListener", "onError", "()V");
                        }
                    }

                    @Override
                    public void onResponse(NetResponse response) {
                        boolean isSuccess = false;
                        // Only HTTP 200 is parsed; a null response or any other status code leaves
                        // isSuccess false and leads to onError below.
                        if (response != null && response.code() == 200) {
                            NetResponseBody body = null;
                            try {
                                body = response.body();
                                String result = body.string();
                                Log.i("HCApiMockLoader", "requestMonitorInfo: " + result);

                                JSONObject rootObj = new JSONObject(result);
                                // The expected shape is an object whose slot_ad array's first
                                // element holds an ad array; a missing key or empty array throws
                                // and is caught below, so onError is sent.
                                JSONArray hcDataArray = rootObj.optJSONArray("slot_ad");
                                JSONObject hcDataObj = (JSONObject) hcDataArray.get(0);

                                JSONArray dataArray = hcDataObj.getJSONArray("ad");

                                Log.i("HCApiMockLoader", "requestMonitorInfo dataArray: " + dataArray);
                                // isSuccess is set before onSuccess runs, so an exception thrown
                                // inside the listener is only printed and does not also trigger
                                // onError.
                                isSuccess = true;
                                if (listener != null) {
                                    ReflectInvoker.invokeVoidMethod(listener, new Object[]{dataArray}, "com.elravo.api.IRequestMonitorInfoListener", "onSuccess", "(Lorg/json/JSONArray;)V");
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            } finally {
                                // The body is closed in finally, so it is released after both
                                // successful parsing and a parse failure.
                                if (body != null) {
                                    try {
                                        body.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Single place where onError is sent for a null response, a non-200 status
                        // or a parse failure, so the listener receives exactly one of onSuccess or
                        // onError per response.
                        if (!isSuccess) {
                            if (listener != null) {
                                ReflectInvoker.invokeVoidMethod(listener, new Object[0], "com.elravo.api.IRequestMonitorInfoListener", "onError", "()V");
                            }
                        }
                    }
                });
    }

}
