/*
 * Adapts a Meishu SDK splash ad to the engine's splash adapter flow. The constructor sets up the
 * SDK with a location flag and records task event 70. startFetch signals the load start and works
 * out the ad size from the request or the device. It then runs a timed loader whose onAdReady and
 * onAdError report to the stored fetch callback. onAdLoaded keeps the first ad and builds a
 * banner-style product with a logo drawable, and show places an InteractView in the host group
 * before the SDK draws the ad there. Clicks are passed on once per object, and errors are split
 * into load errors, sent to the callback, and show errors, which are only recorded.
 */
package com.elravo.adn.meishu;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdEventListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.elravo.api.AdError;
import com.elravo.baseutil.NumberUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.adn.SplashAdn;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.iso.ReflectionHelper;
import com.elravo.sdk.ui.InteractView;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeishuSplashAdn extends SplashAdn<ISplashAd> implements SplashAdEventListener, InteractionListener {
    /**
     * Set in onAdLoaded and cleared in destroy; show refuses to run while it is null.
     */
    private ISplashAd splashAd;
    /**
     * Cleared in destroy, after which late onAdReady or load-error callbacks reach no listener.
     */
    private AdnFetch.Params<ISplashAd> loadCallback;
    /**
     * Never reset, so only the first click over this object's life reaches handleClickDefault.
     */
    private boolean clicked = false;

    public MeishuSplashAdn(AdnInfo adnInfo, AdRequestTask task) {
        super(adnInfo, task);
        // Location is used only when SdkConfig.useLocation, read by reflection, returns true and
        // server key use_ad_sdk_location equals 1, its default.
        boolean shouldUseLocation = (Boolean) ReflectionHelper.invokeMethod(this.engine.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "useLocation", "()Z") &&
                this.engine.getAdContext().getServerConfig().getInt("use_ad_sdk_location", 1) == 1;
        MeishuAdHelper.initIfNeeded(task, this.adnInfo, shouldUseLocation);

        this.engine.recordAdTaskEvent(70, new String[]{this.adnInfo.getAdnIdString(), this.adnInfo.getPlacementId()});
    }

    @Override
    protected void startFetch(AdnFetch.Params<ISplashAd> loadCallback) {
        super.startFetch(loadCallback);
        this.loadCallback = loadCallback;
        // The listener hears of the load start before the size is worked out and the loader is
        // built.
        loadCallback.listener.onLoadStart();
        // The requested image width is used when positive, otherwise the device width; e.g.
        // requestImageWidth 0 gives the device width, 720 gives 720. The field is read by
        // reflection twice.
        int width = (Integer) ReflectionHelper.getFieldValue(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageWidth", "I") > 0 ? (Integer) ReflectionHelper.getFieldValue(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageWidth", "I") : DeviceUtils.getDeviceWidth(getContext());
        // Height follows the same rule with requestImageHeight and the device height.
        int height = (Integer) ReflectionHelper.getFieldValue(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageHeight", "I") > 0 ? (Integer) ReflectionHelper.getFieldValue(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageHeight", "I") : DeviceUtils.getDeviceHeight(getContext());

        // Slot asks for a full-screen, muted splash with the skip button shown, sized as computed
        // above.
        MsAdSlot adSlot = new MsAdSlot.Builder()
                .setPid(adnInfo.getPlacementId())
                .setFetchCount(adnInfo.getAdCount())
                .setWidth(width)
                .setHeight(height)
                .setIsHideSkipBtn(false)
                .setVideoMute(true)
                .setSplashIsFullScreen(true)
                .build();
        // The adnInfo timeout is narrowed to int for the loader, and this object is the listener
        // for all loader callbacks.
        SplashAdLoader adLoader = new SplashAdLoader(getContext(), null, adSlot, this, (int) adnInfo.getTimeout());
        adLoader.loadAd();
    }

    @Override
    public void show(ViewGroup viewGroup) {
        // The show event is recorded before the ready check, so failed shows are counted too.
        engine.recordAdTaskEvent(106, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        // Both the stored ad and the adapter are required; otherwise nothing is added to the view
        // group.
        if (splashAd == null || adAdapter == null) {
            RunLog.e("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "show ad failed, ad is not ready");
            return;
        }
        // A full-size InteractView wired to the base class interactCallback is added to the host
        // group first, and only then does the SDK show the ad into that same group.
        viewGroup.addView(new InteractView(mContext, interactCallback), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAd.showAd(viewGroup);
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null;
    }

    @Override
    protected double getOriginPrice(Object ad) {
        // -1.0 is kept when the object is not an ISplashAd, has no data, its ecpm does not parse,
        // or anything throws; a thrown error is logged.
        double price = -1.0;
        try {
            if (ad instanceof ISplashAd){
                ISplashAd feedAd = (ISplashAd) ad;
                if (feedAd.getData() != null){
                    price = NumberUtils.parseDouble(feedAd.getData().getEcpm(), -1.0);
                }
            }
        } catch (Throwable t){
            RunLog.e("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "get price error", t);
        }
        return price;
    }

    @Override
    public void onAdSkip(ISplashAd iSplashAd) {
        // Skip records task event 110 and passes adapter event 10.
        engine.recordAdTaskEvent(110, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "meishu splash skip");
        onAdapterEvent(adAdapter, 10, null);
    }

    @Override
    public void onAdTimeOver(ISplashAd iSplashAd) {
        // Countdown end records task event 111 and passes adapter event 11.
        engine.recordAdTaskEvent(111, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "meishu splash time over");
        onAdapterEvent(adAdapter, 11, null);
    }

    @Override
    protected void onAdLoaded(List<ISplashAd> list) {
        super.onAdLoaded(list);
        // Only the first ad is used; an empty list makes get(0) throw.
        this.splashAd = list.get(0);
        // Only the interaction listener is set here, since splash events already come through the
        // loader listener.
        splashAd.setInteractionListener(this);
        JSONObject assetObj = MeishuAdHelper.getResponseContentObj(splashAd, MeishuAdHelper.SPLASH_ASSET_FIELDS);
        String adId = MeishuAdHelper.getAdId(splashAd, assetObj);
        // The product is kept in a local so the logo can be attached to it after creation.
        AdnProductImpl adnProduct = createBannerProduct(adId, getDiscountedPrice(splashAd), getOriginPrice(splashAd), null, assetObj, false, -1L);
        try {
            // The logo drawable is stored under key 1116; if loading it fails the error is logged
            // and the product stays without it.
            adnProduct.put(1116, ResourceUtil.getDrawable("noah_sdk_meishu_ad_logo"));
        } catch (Throwable throwable) {
            RunLog.e("MeishuSplashAdn", "get drawable error", throwable);
        }
    }

    @Override
    public void sendWinNotification(AdAdapter adAdapter, int price) {
        if (splashAd != null){
            Map<String, Object> mapInfo = new HashMap<>(3);
            // Only the int price argument is sent as winPrice, to the stored ad.
            mapInfo.put("winPrice", price);
            splashAd.sendWinNotification(mapInfo);
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adAdapter, int price, int reason) {
        if (splashAd != null){
            Map<String, Object> mapInfo = new HashMap<>(3);
            // The loss map holds only the fixed lossReason text, whatever price and reason are
            // passed.
            mapInfo.put("lossReason", "Low price");
            splashAd.sendLossNotification(mapInfo);
        }
    }

    @Override
    public void destroy() {
        // Destroy records task event 71 and drops the ad and the load callback, so later show
        // calls report not ready and late load results reach no listener.
        engine.recordAdTaskEvent(71, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        if (splashAd != null){
            splashAd = null;
        }
        loadCallback = null;
    }

    @Override
    public void onAdClicked() {
        engine.recordAdTaskEvent(98, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "meishu splash clicked");
        // The task event and log happen on every click, but handleClickDefault runs only for the
        // first.
        if (!clicked) {
            clicked = true;
            handleClickDefault(adAdapter);
        }
    }

    @Override
    public void onAdTick(long millisUntilFinished) {

    }

    @Override
    public void onAdExposure() {
        engine.recordAdTaskEvent(97, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "meishu splash show");
        handleAdExposure(adAdapter);
    }

    @Override
    public void onAdClosed() {
        // Closing is only logged; the adapter gets no event from this callback.
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn", "meishu splash close");
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        try {
            // Load errors go to the fetch callback; any other error type counts as a show error
            // and is only recorded as task event 107 and logged.
            if (adErrorInfo.getErrorType() == AdErrorInfo.LOAD_ERROR) {
                RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn"
                        , "meishu splash load error, code: " + adErrorInfo.getCode() + " ,type: " + adErrorInfo.getErrorType() + " , msg: " + adErrorInfo.getMessage());
                if (loadCallback != null){
                    // The engine error is built by reflection from the SDK code and message;
                    // failures here are swallowed by the catch below.
                    loadCallback.listener.onLoadError((AdError) ReflectionHelper.newInstance(
                            new Object[]{adErrorInfo.getCode(), adErrorInfo.getMessage()},
                            "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
                }
            } else {
                engine.recordAdTaskEvent(107, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuSplashAdn"
                        , "meishu splash show error, code: " + adErrorInfo.getCode() + " ,type: " + adErrorInfo.getErrorType() + " , msg: " + adErrorInfo.getMessage());
            }
        } catch (Throwable t) {
            // Any Throwable is printed and swallowed, so a failing callback does not escape to the
            // SDK.
            t.printStackTrace();
        }
    }

    @Override
    public void onAdReady(ISplashAd iSplashAd) {
        //广告加载成功
        if (loadCallback != null){
            // The fetch listener takes a list, so the single ready ad is wrapped in a one-element
            // list.
            List<ISplashAd> iSplashAdList = new ArrayList<>();
            iSplashAdList.add(iSplashAd);
            loadCallback.listener.onAdLoaded(iSplashAdList);
        }
    }
}
