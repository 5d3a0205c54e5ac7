/*
 * Wraps one ad network's ad (an AdnProductImpl) with the request task that produced it, and turns
 * show, click, close, video and bid events into listener callbacks and stats reports. A show
 * arrives in two steps: onNoahShow reports the SDK-side show, and onAdnShow runs when the network
 * reports its own show, or at once when the ad allows skipping. A BugProbe watches both events and
 * files a bug report if the network show does not follow within a configured interval. Every
 * listener callback goes through ReflectInvoker by interface name and signature and passes this
 * adapter's hashCode as the ad identity. Show, click and close stats use getStatEngine, which
 * prefers the engine set by setCurrentEngine over the creating engine.
 */
package com.elravo.sdk.business.adn.adapter;

import android.util.Log;
import android.util.SparseArray;

import com.elravo.api.IAdInteractionListener;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.NegativeFeedBackInfo;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.cache.AdReuseCacheService;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.detective.AutoClickDetector;
import com.elravo.sdk.business.detective.ClickEvidence;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceUpdater;
import com.elravo.sdk.service.TouchServiceFactory;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.BugProbe;
import com.elravo.sdk.util.ClickStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * AdAdapter is the base type of all ad types, which is inherited by
 * <ul>
 * <li/>{@link ViewAdapter}
 * <li/>{@link RenderAdapter}
 * <li/>{@link InterstitialAdapter}
 * <li/>{@link ContainerAdapter}
 * </ul>
 */
public abstract class AdAdapter {

    /**
     * -1 means no show source recorded yet; markShown keeps only the first source it receives.
     */
    protected int showFrom = -1;
    protected boolean shown;

    /**
     * Maps an adn id to the legacy config key that holds that network's cache duration in minutes.
     * computeCacheDuration reads it only when the AdnInfo has no positive cache time of its own.
     */
    private static final SparseArray<String> CACHE_DUR_KEYS = new SparseArray<String>() {{
        put(10000, "cache_dur_vungle");
        put(10001, "cache_dur_starapp");
        put(10002, "cache_dur_ironsource");
        put(10003, "cache_dur_adcolony");
        put(10004, "cache_dur_applovin");
        put(10005, "cache_dur_tapjoy");
        put(10006, "cache_dur_admob");
        put(10007, "cache_dur_fb");
        put(10008, "cache_dur_union");
        put(10009, "cache_dur_union_high");
        put(10010, "cache_dur_unity");
        put(2, "cache_dur_pangolin");
        put(3, "cache_dur_tencent");
        put(5, "cache_dur_px");
        put(1, "cache_dur_huichuan");
        put(6, "cache_dur_kaijia");
        put(7, "cache_dur_baidu");
        put(20, "cache_dur_leyou");
        put(8, "cache_dur_ks");
        put(11, "cache_dur_jd");
        put(9, "cache_dur_alimama");
        put(21, "cache_dur_alimama_uc");
        put(10, "cache_dur_huawei");
        put(17, "cache_dur_yky");
        put(12, "cache_dur_adm_bus");
        put(13, "cache_dur_adm_market");
        put(14, "cache_dur_hc_brand");
        put(15, "cache_dur_hc_default");
    }};

    /**
     * The AdnProduct the adapter is bound with
     */
    protected AdnProductImpl adData;

    /**
     * Click action for ad click reporting
     */
    protected int clickAction = -1;
    /**
     * Click channel for ad click reporting
     */
    protected int clickChannel = -1;

    /**
     * Set once by lockClick and never cleared in this class; an AtomicBoolean, so a lock set on
     * one thread is visible to isClickLocked on another.
     */
    private final AtomicBoolean clickLocked = new AtomicBoolean(false);

    /**
     * Engine the adapter was created with.
     *
     * @see #currentEngine
     */
    protected AdRequestTask engine;

    /**
     * Engine currently holding the ad; preferred over {@link #engine} for stats when set.
     *
     * @see #engine
     */
    protected AdRequestTask currentEngine;

    /**
     * The IVideoLifeCallback attached for video delegates
     */
    protected IVideoLifeCallback videoLifeCallback;

    /**
     * The IAdInteractionListener attached
     */
    protected IAdInteractionListener interactionListener;

    /**
     * Information for user dislikes
     */
    protected NegativeFeedBackInfo negativeFeedBackInfo;
    /**
     * Prefixed random UUID, so each adapter instance gets its own request id.
     */
    protected String requestId;
    private int extraCode = -1;
    protected boolean destroyed = false;
    private boolean cached;
    private boolean feedbackDone;

    protected long clickTime;
    protected long touchUpTime;
    protected long containerActTime;

    /**
     * Taken from the engine's ad context in the constructor and used for every per-slot config
     * lookup below.
     */
    protected ServerConfigStore serverConfig;

    /**
     * 动态渲染开关
     */
    private boolean styleFlag;
    /**
     * 动态渲染工具的样式 id
     */
    private int styleId;
    /**
     * 动态渲染工具的样式key
     */
    private String styleKey;
    /**
     * 动态渲染样式数据
     */
    private String dynamicStyle;

    // bug report detector
    private final BugProbe bugProbe = new BugProbe() {
        // Cancels a pending report when the network show arrives and sets adnShown, so later
        // SDK-side shows schedule nothing. Otherwise an SDK-side show schedules a report after
        // showInterval. Example: SDK show at t=0, default interval 5000 ms, no network show by
        // t=5000, so the runnable fires and files the bug.
        @Override
        protected void judgeBug(Event event, List<Event> list, IBugCallback callback) {
            if ("on_ad_show_from_adn".equals(event.mEventName)) {
                if (mRunnable != null) {
                    ThreadManager.removeRunnable(mRunnable);
                }
                adnShown = true;
            } else if (!adnShown && "on_ad_show_from_noah".equals(event.mEventName)) {
                // Per-slot delay before a missing network show counts as a bug; it defaults to
                // 5000 ms.
                long showInterval = serverConfig.getConfigLong(
                        engine.getSlotKey(),
                        "bug_report_show_interval",
                        5 * 1000L
                );
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the delay expires, so a network show that arrived
                        // meanwhile stops the report.
                        if (!adnShown) {
                            String respContent = getAdData().getResponseContent();
                            Map<String, String> map = new HashMap<>();
                            // The scene name is read reflectively from the request info by class
                            // name, field name and type descriptor.
                            map.put("scene_name", (String) ReflectInvoker.getField(engine.getRequestInfo(),
                                    "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                            map.put("slot_key", getAdnInfo().getSlotKey());
                            map.put("adn_id", getAdnInfo().getAdnName());
                            map.put("ad_type", getAdnInfo().getAdTypeName());
                            map.put("placement_id", getAdnInfo().getPlacementId());
                            map.put("ad_id", getAdData().getAdnIconUrl());
                            map.put("ad_title", getAdData().getTitle());
                            map.put("cover_url", getAdData().getCoverUrls());
                            map.put("respContent", respContent);
                            callback.onBugProbed(new Bug("ad_show_bug at adn " + getAdnInfo().getAdnIdString(), map));
                        }
                    }
                };
                // Delayed by showInterval milliseconds; a later network show event removes it by
                // this same mRunnable reference.
                ThreadManager.postDelayed(3, mRunnable, showInterval);
            }
        }

        // Per-adapter probe state: once adnShown becomes true it stays true for the life of this
        // adapter.
        private boolean adnShown = false;
        private Runnable mRunnable;
        public final String SHOW_FROM_NOAH_EVENT = "on_ad_show_from_noah";
        public final String SHOW_FROM_ADN_EVENT = "on_ad_show_from_adn";
    };

    /**
     * Extra key/value pairs that callers attach for stats; getExtraStatParams returns this same
     * map, not a copy.
     */
    private final Map<String, String> extraStatParams = new HashMap<>();

    /**
     * Constructor with AdnProduct
     *
     * @param adData AdnProduct wrapping the ad delegate
     */
    protected AdAdapter(AdnProductImpl adData, AdRequestTask engine) {
        this.adData = adData;
        this.engine = engine;
        // The engine is dereferenced here and on the last line for its config and slot key.
        this.serverConfig = engine.getAdContext().getServerConfig();
        // Stores the container key computed by AdHelper into the ad data under key 110, so the key
        // travels with the product.
        adData.put(110, AdHelper.getAdContainerKey(adData));
        this.requestId = "A-" + UUID.randomUUID();
        // The sample rate defaults to 0.00001, so about one eligible show in 100,000 reports a bug
        // unless the slot config raises it.
        bugProbe.setBugReportSampleRate(this.serverConfig.getConfigFloat(this.engine.getSlotKey(), "bug_report_sample_ad_show_bug", 0.00001f));
    }

    /**
     * Check if the ad delegate is video type or not
     *
     * @return true if the ad delegate is of video type, or false if not
     */
    public boolean isVideoAd() {
        AdnProductImpl adnProduct = getAdData();
        return adnProduct.isVideo();
    }

    /**
     * Mark the ad as shown
     */
    public void markShown(int showFrom) {
        // shown is set on every call, but showFrom keeps the first value. Example: markShown(2)
        // then markShown(5) leaves showFrom at 2.
        shown = true;
        if (this.showFrom == -1) {
            this.showFrom = showFrom;
        }
    }

    public void clearShown() {
        // Only the flag is reset; showFrom keeps its first recorded source.
        shown = false;
    }

    /**
     * @return true if the ad has been shown to user, or false if not
     */
    public boolean isShown() {
        return shown;
    }

    public int getShowFrom() {
        return showFrom;
    }

    /**
     * Obtain the ad type: one of 2 / 3 / 6 / 7
     *
     * @return one of 2 / 3 / 6 / 7
     */
    public abstract int getAdType();

    public AdnInfo getAdnInfo() {
        return adData.getAdnInfo();
    }

    public AdRequestTask getEngine() {
        return engine;
    }

    public void setCurrentEngine(AdRequestTask currentEngine) {
        this.currentEngine = currentEngine;
    }

    /**
     * 更新触点服务
     */
    public void updateTouchService() {
        // Refreshes the extended touch area service reflectively, then the suggest-ad service
        // updater; each step is skipped when its object is null.
        ISdkExTouchAreaService service = adData.getTouchAreaService();
        if (service != null) {
            ReflectInvoker.invokeMethod(service, new Object[]{}, "com.elravo.api.ISdkExTouchAreaService", "updateService", "()V");
        }
        ServiceUpdater serviceUpdater = adData.getSuggestAdInfo();
        if (serviceUpdater != null) {
            serviceUpdater.updateService();
        }
    }

    /**
     * Set the interaction listener for ad delegate callback events delivering
     *
     * @param lis an implementation of IAdInteractionListener
     */
    public void setInteractionListener(IAdInteractionListener lis) {
        interactionListener = lis;
    }

    public final long getCacheDuration() {
        return getAdData().getRequestTime();
    }

    /**
     * unified cache time calculator for an enume of adns.
     */
    public static long computeCacheDuration(ServerConfigStore store, AdnInfo adnInfo) {
        // A positive per-adn cache time wins outright. Otherwise the legacy minute value is looked
        // up by the id's key. Example: cache time 0 and stored value 30 give 30 * 60000 =
        // 1,800,000 ms. An id missing from CACHE_DUR_KEYS returns 3,600,000 ms (one hour), and the
        // lookup's default of 60 gives the same.
        long cacheMs = adnInfo.getCacheTimeMillis();
        if (cacheMs > 0) {
            return cacheMs;
        } else {
            String cacheKey = CACHE_DUR_KEYS.get(adnInfo.getAdnId(), "");
            return StringUtils2.isEmpty(cacheKey) ? 3600000L : store.getLegacyLong(adnInfo.getSlotKey(), adnInfo.getAdnId(), cacheKey, 60L) * 60000L;
        }
    }

    public void onNoahShow() {
        // The SDK-side show event goes to the probe before anything else, so the probe can
        // schedule its delayed check.
        bugProbe.onEvent(new BugProbe.Event("on_ad_show_from_noah"));
        reportAdShow(this);
        ClickEvidence ev = new ClickEvidence(6, getAdnInfo());
        AutoClickDetector.getInstance().submitEvidence(ev);
        // When skipping is enabled, the SDK show also counts as the network show. The probe then
        // sees both events and cancels its pending report.
        if (adData.isEnableSkip()) {
            onAdnShow();
        }
    }

    /**
     * Should be called if adn delegate callbacks a view show signals.
     */
    public void onAdnShow() {
        // Sent first so the probe cancels any pending missing-show report before the remaining
        // work runs.
        bugProbe.onEvent(new BugProbe.Event("on_ad_show_from_adn"));

        // Lets the reuse cache know this adapter's ad is now on screen before the show is
        // reported.
        AdReuseCacheService.getInstance().onAdShown(this);
        reportAdnShow(this);
        if (interactionListener != null) {
            ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode()}, "com.elravo.api.IAdInteractionListener", "onAdShown", "(I)V");
        }

        // The rule engine is optional; when the factory returns null, only the listener and stats
        // see the show.
        RuleEngineService ruleEngineService = TouchServiceFactory.getRuleEngineService();
        if (ruleEngineService != null) {
            ruleEngineService.onAdShow(this);
        }
    }

    /**
     * Adn id 1 gets special handling. Its click callback goes out when shouldSendClick allows it.
     * Otherwise it goes out only for caller type 4, and there only for a banner style, or for a
     * swipe-up dialog when noah_hc_clickrw_duration is 0. Every other adn always calls back.
     * isCallBack ends false only when a callback is withheld; with no listener it stays true.
     */
    public void handleClick(AdClickAction clickAction) {
        boolean isCallBack = true;
        if (interactionListener != null) {
            if (adData.getAdnId() == 1) {
                if (shouldSendClick()) {
                    ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode()}, "com.elravo.api.IAdInteractionListener", "onAdClicked", "(I)V");
                } else {
                    if (engine.getAdCallerType() == 4) {
                        int swipeDuration = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_hc_clickrw_duration", 5);
                        boolean isBanner = adData.getShowStyle() == 1 ? true : false;
                        boolean isSwipeUp = adData.getDialogType() == 1 ? true : false;
                        if (isBanner || (isSwipeUp && swipeDuration == 0)) {
                            ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode()}, "com.elravo.api.IAdInteractionListener", "onAdClicked", "(I)V");
                        } else {
                            // only hotcold请求不做 返回点击回调
                            isCallBack = false;
                        }
                    } else {
                        isCallBack = false;
                    }
                }
            } else {
                ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode()}, "com.elravo.api.IAdInteractionListener", "onAdClicked", "(I)V");
            }
        }
        // Records in the ad data whether the click callback went out: 1 if it did, 0 if it was
        // withheld.
        adData.setClickLimit(isCallBack ? 1 : 0);
        // The click is reported to stats whether or not the listener was called back.
        reportClick(clickAction);

        RuleEngineService ruleEngineService = TouchServiceFactory.getRuleEngineService();
        if (ruleEngineService != null) {
            ruleEngineService.onAdClick(this);
        }
    }

    public void onClose() {
        if (interactionListener != null) {
            ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode()}, "com.elravo.api.IAdInteractionListener", "onAdClosed", "(I)V");
        }
        // The close is reported whether or not a listener is attached.
        reportClose(this);
    }

    public void onDownloadStatus(int status) {
        if (interactionListener != null) {
            // Passes the adapter's hashCode followed by the network's download status unchanged.
            ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode(), status}, "com.elravo.api.IAdInteractionListener", "onDownloadStatusChanged", "(II)V");
        }
    }

    public void onAdEvent(int event, Object extras) {
        if (interactionListener != null) {
            // Subclasses can convert extras through convertEvent, but only when a listener is set.
            // Without a listener, the stats call gets the raw extras.
            extras = convertEvent(event, extras);
            ReflectInvoker.invokeMethod(interactionListener, new Object[]{hashCode(), event, extras}, "com.elravo.api.IAdInteractionListener", "onAdEvent", "(IILjava/lang/Object;)V");
        }

        String eventName = "";
        String phaseStep = "";
        // Maps events 1, 4, 8 and 9 to video phases, and any other event except 2 to event_other
        // with its number as the phase. Only event 2 leaves both names empty, so it is the only
        // event that skips the stats call.
        if (event == 1) {
            eventName = "video_start";
            phaseStep = "phase_video_start";
        } else if (event == 4) {
            eventName = "video_end";
            phaseStep = "phase_video_end";
        } else if (event == 8) {
            eventName = "video_pause";
            phaseStep = "phase_video_pause";
        } else if (event == 9) {
            eventName = "video_resume";
            phaseStep = "phase_video_resume";
        } else if (event == 2) {
            // not reported
        } else {
            eventName = "event_other";
            phaseStep = String.valueOf(event);
        }

        if (StringUtils2.isNotEmpty(eventName) && StringUtils2.isNotEmpty(phaseStep)) {
            WaStatsHelper.statVideoEventWithError(engine, this, event, extras);
        }
    }

    /**
     * Default hook returns extras unchanged; subclasses override it to reshape extras for the
     * listener.
     */
    protected Object convertEvent(int event, Object extras) {
        return extras;
    }

    /**
     * 用于统计( ad_show ad_click 等日志)的 AdAdapter 引擎
     */
    public AdRequestTask getStatEngine() {
        // Falls back to the creating engine when no current engine has been set.
        return currentEngine == null ? engine : currentEngine;
    }

    private void reportAdShow(AdAdapter adapter) {
        WaStatsHelper.statAdShowClick(getStatEngine(), "ad_show", adapter, null);
    }

    private void reportAdnShow(AdAdapter adapter) {
        // The list of ads waiting in the reuse cache comes from the creating engine, while the
        // report itself goes to the stat engine.
        JSONArray adDataArray = AdReuseCacheService.getInstance().getCacheAdList(engine);
        Map<String, String> extras = new HashMap<>(4);
        if (adDataArray != null) {
            extras.put("waiting_cache_ad_list", adDataArray.toString());
        }
        //hor_scroll
        String matchId = adapter.getAdData().getOnetimeClickParam();
        // The one-time click param is attached as the horizontal-scroll match id only when it is
        // non-empty.
        if (StringUtils2.isNotEmpty(matchId)) {
            extras.put("match_hor_scroll_id", matchId);
        }
        WaStatsHelper.statAdShowClick(getStatEngine(), "ad_show_adn", adapter, extras);
    }

    private void reportClick(AdClickAction clickAction) {
        HashMap<String, String> extras = new HashMap<>();
        fillClickAction(clickAction, extras);

        // "1" only when a container activation time was recorded and the touch-up came after it.
        // Example: containerActTime 1000, touchUpTime 1200 gives "1"; a containerActTime of 0
        // gives "0". The interval is clickTime minus touchUpTime, using whatever the mark methods
        // last stored.
        extras.put("has_container_act_up", containerActTime > 0 && touchUpTime - containerActTime > 0 ? "1" : "0");
        extras.put("up_and_clk_interval", String.valueOf(clickTime - touchUpTime));
        Map<String, String> childExtras = adData.getOnetimeClickExtraParams();
        // The one-time extras are merged once and then cleared, so the next click report does not
        // carry them again.
        if (!CollectionUtils.isEmpty(childExtras)) {
            extras.putAll(childExtras);
            adData.setOnetimeClickExtraParams(null);
        }

        WaStatsHelper.statAdShowClick(getStatEngine(), "ad_click", this, extras);
    }

    private void fillClickAction(AdClickAction clickAction, HashMap<String, String> extras) {
        // A null action falls back to the ad data's rule. If that is also null, the report uses
        // action 4 and channel 0.
        if (clickAction == null) {
            clickAction = adData.getAdnRule();
        }
        int result = 4, channel = 0;
        if (clickAction != null) {
            result = clickAction.getValue();
            channel = clickAction.getChannel();
            // Channel 1 resets this adapter's click fields to action -1 and channel 4.
            if (channel == 1) {
                setClickAction(-1, 4);
            }
            // Clears key 1151 in the ad data once an action has been resolved.
            adData.put(1151, null);
        }
        extras.put("ad_clk_action", "" + result);
        extras.put("ad_clk_channel", "" + channel);
    }

    private void reportClose(AdAdapter adapter) {
        WaStatsHelper.statAdShowClick(getStatEngine(), "ad_close", adapter, null);
    }

    /**
     * Get the wrapped ad data
     *
     * @return the wrapped ad data
     */
    public final AdnProductImpl getAdData() {
        return adData;
    }

    /**
     * Obtain the real ad delegate of the adapter
     *
     * @return an object, the raw ad delegate
     */
    public <T> T getRawAd() {
        // Unchecked cast: returns null when there is no ad data or the delegate is not a BaseAdn.
        // A wrong T fails only at the caller's assignment.
        if (adData != null) {
            AdnAdInfo adnDelegate = adData.getAdnDelegate();
            if (adnDelegate instanceof BaseAdn) {
                return (T) ((BaseAdn) adnDelegate).getAd();
            }
        }

        return null;
    }

    public double getPrice() {
        AdnProductImpl adnProduct = getAdData();
        return adnProduct.getPrice();
    }

    public int getPriceLevel() {
        return getAdData().getCreativeType();
    }

    /**
     * Destroy the adapter.
     */
    public void destroy() {
        // Drops both listeners so later events reach no callback. The ad data and engine stay
        // referenced.
        videoLifeCallback = null;
        interactionListener = null;
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Fetch apk info of the adapter
     *
     * @param callback APK info callback
     */
    public void fetchDownloadApkInfo(IFetchDownloadApkInfoCallback callback) {
        AdnAdInfo adnAdInfo = getAdData().getAdnDelegate();
        // Without an ad delegate the callback is never invoked.
        if (adnAdInfo != null) {
            adnAdInfo.fetchDownloadApkInfo(this, callback);
        }
    }

    /**
     * IDownloadConfirmListener listener setter
     *
     * @param listener download confirm listener
     */
    public void setDownloadConfirmListener(IDownloadConfirmListener listener) {
        AdnAdInfo adnAdInfo = getAdData().getAdnDelegate();
        if (adnAdInfo != null) {
            adnAdInfo.setDownloadConfirmListener(this, listener);
        }
    }

    /**
     * Get the download status of the adapter
     *
     * @return the download status, or -1 if there is no ad delegate
     */
    public int getApkDownloadStatus() {
        AdnAdInfo adnAdInfo = getAdData().getAdnDelegate();
        // -1 when there is no ad delegate; otherwise the delegate decides the status for this
        // adapter.
        return adnAdInfo != null ? adnAdInfo.getApkDownloadStatus(this) : -1;
    }

    /**
     * Get the negative FeedBack Info for user dislikes
     *
     * @return the negative feedback info
     */
    public NegativeFeedBackInfo getNegativeFeedBackInfo() {
        return negativeFeedBackInfo;
    }

    public boolean isEngineEnabled() {
        return getEngine().isWinNotified();
    }

    /**
     * Get session id of the adapter
     *
     * @return A session id
     */
    public String getSessionId() {
        // Same preference as getStatEngine: the current engine's session when it is set, else the
        // creating engine's.
        return currentEngine == null ? engine.getSessionId() : currentEngine.getSessionId();
    }


    /**
     * 是否是竞价广告
     *
     * @return true:是竞价广告
     */
    public boolean isBiddingAd() {
        return adData.isAutoClose();
    }

    public String getAdSubType() {
        return adData.getAdSubType();
    }

    public int getAdSourceType() {
        return adData.getAdSourceType();
    }

    public final void setClickAction(int clickAction, int clickChannel) {
        this.clickAction = clickAction;
        this.clickChannel = clickChannel;
    }

    /**
     * Wall-clock marks read by reportClick for has_container_act_up and up_and_clk_interval; each
     * stays 0 until its mark method is called.
     */
    public final void markContainerActTime() {
        this.containerActTime = System.currentTimeMillis();
    }

    public final void markTouchUpTime() {
        this.touchUpTime = System.currentTimeMillis();
    }

    public final void markClickTime() {
        this.clickTime = System.currentTimeMillis();
    }

    public final int getClickAction() {
        return clickAction;
    }

    public final int getClickChannel() {
        return clickChannel;
    }

    public void reportBidSuccess(int outerPrice, int outerPriceReportType) {
        // The winning outer price is stored in the ad data under key 1078 before the report is
        // sent.
        adData.put(1078, outerPrice);
        int priceType = AdHelper.getPriceType(adData.getSlotKey());
        HashMap<String, String> extras = new HashMap<>();
        extras.put("result", "1");
        extras.put("outer_price", String.valueOf(outerPrice));
        extras.put("outer_price_report_type", String.valueOf(outerPriceReportType));
        extras.put("price_type", String.valueOf(priceType));
        // Bid results are reported against the creating engine, not getStatEngine.
        WaStatsHelper.statAdShowClick(engine, "ad_bid_result_outer", this, extras);
    }

    public void reportBidFail(int outerPrice, int FailReason) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("result", "0");
        extras.put("outer_price", String.valueOf(outerPrice));
        extras.put("reason", String.valueOf(FailReason));
        WaStatsHelper.statAdShowClick(engine, "ad_bid_result_outer", this, extras);
    }

    /**
     * On success, outer_price_report_type is 0 when this ad's price equals the winner's and 1
     * otherwise. Example: outerPrice 120 and winnerOuterPrice 150 give 1. Caller extras are merged
     * last, so they overwrite same-named keys.
     */
    public void reportBidResult(boolean isBiddingSuccess, int outerPrice, int winnerOuterPrice, int failReason, Map<String, String> extras) {
        HashMap<String, String> bidDetail = new HashMap<>();
        if (isBiddingSuccess) {
            int priceType = AdHelper.getPriceType(adData.getSlotKey());
            adData.put(1078, outerPrice);
            bidDetail.put("result", "1");
            bidDetail.put("outer_price_report_type", String.valueOf(winnerOuterPrice == outerPrice ? 0 : 1));
            bidDetail.put("price_type", String.valueOf(priceType));
        } else {
            bidDetail.put("result", "0");
            bidDetail.put("reason", String.valueOf(failReason));
        }
        bidDetail.put("outer_price", String.valueOf(outerPrice));
        if (extras != null && !extras.isEmpty()) {
            bidDetail.putAll(extras);
        }
        WaStatsHelper.statAdShowClick(engine, "ad_bid_result_outer", this, bidDetail);
    }

    public void setVideoLifeCallback(IVideoLifeCallback videoLifeCallback) {
        this.videoLifeCallback = videoLifeCallback;
    }

    public IVideoLifeCallback getVideoLifeCallback() {
        return videoLifeCallback;
    }

    public String getDynamicStyle() {
        return dynamicStyle;
    }

    public boolean isStyleFlag() {
        return styleFlag;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getStyleKey() {
        // Falls back to the style id as text. Example: no key and styleId 12 give "12".
        return StringUtils2.isEmpty(styleKey) ? String.valueOf(styleId) : styleKey;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    /**
     * 解绑扩展热区
     */
    public void unbindTouchArea() {
        ISdkExTouchAreaService service = adData.getTouchAreaService();
        if (service != null) {
            ReflectInvoker.invokeMethod(service, new Object[]{}, "com.elravo.api.ISdkExTouchAreaService", "unbindExtendArea", "()V");
        }
    }

    public boolean shouldSendClick() {
        // The default ratio of 100 always sends. Otherwise the first click in each slot's 24-hour
        // window (86,400,000 ms) always sends and restarts the window; later clicks send with
        // probability ratio percent. Example with ratio 30: a click at t sends, a click one hour
        // later sends about 30% of the time, and a click 25 hours later sends and resets the
        // window. A ratio of 0 or less sends only the window's first click.
        int clickRatio = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "click_callback_ratio", 100);
        if (clickRatio == 100) {
            return true;
        }
        long firstClickCallbackTime = ClickStats.getInstance().getFirstClickTime(engine.getSlotKey());
        Log.i("shouldSendClick", "firstClickTime: " + firstClickCallbackTime);
        long currentTime = System.currentTimeMillis();
        if (firstClickCallbackTime == 0 || currentTime - firstClickCallbackTime >= 86400000L) {
            ClickStats.getInstance().setFirstClickTime(engine.getSlotKey(), currentTime);
            return true;
        }
        return clickRatio > 0 && Math.random() * 100 < clickRatio;
    }

    public boolean isClickLocked() {
        return clickLocked.get();
    }

    public void lockClick() {
        // No unlock method exists here, so the lock lasts for the adapter's lifetime.
        clickLocked.set(true);
    }

    public void addExtraStatParams(String key, String value) {
        extraStatParams.put(key, value);
    }

    public Map<String, String> getExtraStatParams() {
        return extraStatParams;
    }

    /**
     * getAdContent, getAdAssets and getAdnProduct return the same object as getAdData. getAdTask
     * and getAdEnv return the creating engine, not getStatEngine.
     */
    public AdnProductImpl getAdContent() {
        return adData;
    }

    public AdnProductImpl getAdAssets() {
        return adData;
    }

    public AdnProductImpl getAdnProduct() {
        return adData;
    }

    public AdRequestTask getAdTask() {
        return engine;
    }

    public AdRequestTask getAdEnv() {
        return engine;
    }

    public boolean isInvalid() {
        // Same flag as isDestroyed: true only after destroy has run.
        return destroyed;
    }

    public void markCached() {
        cached = true;
    }

    public boolean isFeedbackAlready() {
        return feedbackDone;
    }

    public void markFeedbackDone() {
        // Set once; isFeedbackAlready reports true from then on.
        feedbackDone = true;
    }
}
