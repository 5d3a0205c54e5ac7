/*
 * Wraps native ads of type T from one ad network into NativeAdAdapter objects and supplies the
 * views, video control, shake and slide interaction, and cache recycling around them. Entities
 * arrive through onAdsAccepted, retryLoadAd or generateAdAdapterByAdEntity. generateAdapters wraps
 * each new one, records it in adapterAds and queues it in adAdapterQueue, and createProduct fills
 * its product from slot config and reflectively read request-info fields. Per-adapter maps hold
 * image layouts, players and progress trackers, and destroyMediaView and destroy release them. The
 * one shakeView is built by getShakeView, gets its callback in registerViewForInteractionPost and
 * is started in onAdAttached, so each of those steps acts only if an earlier one created it.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.api.AdError;
import com.elravo.api.AdRenderParam;
import com.elravo.api.BitmapOption;
import com.elravo.api.IDynamicRenderService;
import com.elravo.api.INativeAdImageLayout;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.MediaViewInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.Image;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.ActivityLifecycleMonitor;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.ad.MediaViewDecorator;
import com.elravo.sdk.business.ad.NativeAssetsWrapper;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.cache.AdCacheManager3;
import com.elravo.sdk.business.cache.AdRemoteConfigHelper;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.MatchedConfig;
import com.elravo.sdk.business.cache.Recycler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.render.view.ImageGroupLayout;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.player.NativeVideoPlayer;
import com.elravo.sdk.player.listener.PlayerEventListener;
import com.elravo.sdk.player.progress.VideoProgressTracker;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.AutoPlayCounter;
import com.elravo.sdk.service.ClickServiceUtils;
import com.elravo.sdk.service.EmptyAdLoadCallback;
import com.elravo.sdk.service.ExtendTouchArea;
import com.elravo.sdk.service.NoahNativeShakeView;
import com.elravo.sdk.service.SdkClickResult;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.service.ServiceUpdater;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.SlideClickChecker;
import com.elravo.sdk.ui.TimedShakeView;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.ClickStats;
import com.elravo.sdk.util.ImagePreloader;
import com.elravo.sdk.util.NetworkUtils;
import com.elravo.sdk.util.RequestUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseNativeAdn<T> extends BaseAdn<T> implements NativeAdnInterface {

    /**
     * Layouts built by the dynamic render service in createImageLayout, keyed by adapter so that
     * destroyMediaView, or a later createImageLayout for the same adapter, can destroy the old
     * one. The ImageGroupLayout fallback is never stored here.
     */
    protected Map<AdAdapter, INativeAdImageLayout> imageLayouts = new HashMap<>();
    /**
     * Single-entity slot. recycleRerankAd uses it as a fallback when an adapter has no mapped
     * entity, and destroy passes it to onAdRemoved and then clears it. Nothing in this class
     * assigns it a non-null value.
     */
    protected T ad;
    /**
     * Adapter-to-entity map. generateAdapters checks containsValue against it, so while an entity
     * stays mapped it is never wrapped a second time.
     */
    protected final Map<AdAdapter, T> adapterAds;
    /**
     * One callback for the whole instance, replaced on each setVideoLifeCallback call. The
     * onVideo* methods read the callback from the NativeAdAdapter instead of this field.
     */
    protected IVideoLifeCallback videoLifeCallback;
    /**
     * Field initializers run after the super constructor, so this holds the adnInfo value the
     * superclass has already set.
     */
    protected final AdnInfo mAdnInfo = adnInfo;

    /**
     * Players keyed by adapter. play, pause, replay and setMute do nothing for adapters missing
     * here. Entries are released and removed in destroyMediaView and destroy.
     */
    protected final Map<AdAdapter, NativeVideoPlayer> videoPlayers = new HashMap<>();
    /**
     * Progress trackers keyed by adapter. They are reset when a video starts or ends and removed
     * in destroy.
     */
    protected final Map<AdAdapter, VideoProgressTracker> videoPlayerConfigs = new HashMap<>();

    /**
     * Last container passed to registerViewForInteractionPost. It is shared by all adapters, so a
     * later registration replaces it for handleShake and onAdDetached.
     */
    protected ViewGroup adContainer;

    /**
     * Starting mute state from slot config "video_mute", where the default 1 means muted. The
     * constructor and setMute may force it to true, and createVideoPlayerConfig copies it into
     * each new player config.
     */
    protected boolean videoMute = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "video_mute", 1) == 1;

    /**
     * Starts at 0 and is set to 1 by retryLoadAd once cached ads are found. createProduct copies
     * the current value into each product under key 1076, so only adapters created after a retry
     * carry 1.
     */
    protected int loadState;

    /**
     * constructor function.
     *
     * @param adnConfig config
     * @param adTask    adTask
     */
    protected BaseNativeAdn(AdnInfo adnConfig, AdRequestTask adTask) {
        // The superclass sets up engine and adnInfo, and the field initializers above depend on
        // both.
        super(adnConfig, adTask);
        adapterAds = new HashMap<>();

        // The force flag overrides the "video_mute" value, so the player starts muted even when
        // that key is 0.
        if (isForceVideoMute()) {
            videoMute = true;//强制设置为静默播放
        }
        // The listener holds only weak references to this object and to the activity current at
        // construction, so registering it with the global monitor does not keep either alive.
        // destroy unregisters it.
        activityListener = new AdnActivityListener(this, getActivity());
        ActivityLifecycleMonitor.getInstance().addListener(activityListener);
    }

    @Override
    protected void onAdLoaded(List<T> adEntities) {
        super.onAdLoaded(adEntities);
        notifyCacheReady(adEntities);
    }

    @Override
    protected void onAdsAccepted(List<T> list) {
        // Entities are kept in ads first, and then only those not already wrapped get adapters.
        ads.addAll(list);
        generateAdapters(list);
    }

    /**
     * Calling this with the full ads list is safe. For example, with ads [a, b] where a is already
     * mapped, only b gets a new adapter. Nulls are skipped.
     */
    protected void generateAdapters(List<T> list) {
        for (T item : list) {
            if (item == null || adapterAds.containsValue(item)) {
                continue;
            }
            // createProduct runs here, so every config value it reads is fixed at the moment the
            // adapter is created.
            AdAdapter adapter = new NativeAdAdapter(createProduct(item), this, engine);
            adapterAds.put(adapter, item);
            adAdapterQueue.add(adapter);
        }
    }

    public abstract View getMediaView(AdAdapter adapter);

    @Override
    protected AdError checkAds(List<T> ads) {
        if (isTemplateMode()) {
            for (T ad : ads) {
                JSONObject hitTemplate = findTemplate(getCreateType(ad));
                if (hitTemplate != null) {
                    return null;
                }
            }
            engine.recordAdTaskEvent(102, new String[]{mAdnInfo.getAdnIdString(), mAdnInfo.getPlacementId()});
            return (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "TEMPLATE_ERROR", "Lcom/elravo/api/AdError;");
        }

        return null;
    }

    @Override
    public CachedAd<T> recycleRerankAd(AdAdapter adapter) {
        // After the superclass step, the entity is looked up by adapter and falls back to the
        // single ad field. A cached ad of type 4 is built and added to adCache as a one-element
        // list, then returned. The method returns null when there is no entity or createCachedAd
        // yields null.
        super.recycleRerankAd(adapter);

        T ad = adapterAds.get(adapter);
        if (ad == null) {
            ad = this.ad;
        }

        if (ad != null) {
            engine.recordAdTaskEvent(93, new String[]{mAdnInfo.getAdnIdString(), mAdnInfo.getPlacementId()});

            RunLog.i("Noah-Cache", "recycle rerank ad: " + mAdnInfo.getAdnId() + " " + mAdnInfo.getPlacementId());
            CachedAd<T> cachedAd = AdCacheManager3.createCachedAd(engine, adapter, 4);
            if (cachedAd != null) {
                List<CachedAd<T>> cachedAds = new ArrayList<>();
                cachedAds.add(cachedAd);
                super.adCache.addCachedAds(engine, cachedAds);
                return cachedAd;
            }
        }
        return null;
    }

    @Override
    public void registerViewForInteractionPost(final AdAdapter adapter, final ViewGroup adContainer, final List<View> clickViews,
                                               final List<View> creativeViews, final List<View> closeViews) {
        // The container is stored before any deferral so that handleShake can use it even while
        // registration is still pending.
        this.adContainer = adContainer;

        // When the request's enableBindViewPost flag is set, registration is posted to
        // ThreadManager queue 2 after the configured delay. Otherwise it runs inline.
        if (enableRegisterViewPost(adapter)) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    registerViewForInteraction(adapter, adContainer, clickViews, creativeViews, closeViews);
                }
            }, getViewPostDelay(adapter));
        } else {
            registerViewForInteraction(adapter, adContainer, clickViews, creativeViews, closeViews);
        }

        // The callback is attached only if getShakeView has already created a NoahNativeShakeView.
        // A TimedShakeView from the default path never reaches this field.
        if (shakeView != null) {
            shakeView.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    RunLog.i("NativeAdn", "noah native on shake happen adnId: " + mAdnInfo.getAdnId());
                    handleShake(shakeParams, adapter);
                }
            });
        }
    }

    protected void handleShake(ShakeParams shakeParams, final AdAdapter adapter) {
        // No container has been registered yet, so there is nowhere to compute or dispatch the
        // click.
        if (adContainer == null) {
            return;
        }
        // The work is posted to the container's message queue, so it runs on the UI thread that
        // owns the container's views.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                NativeAssetsWrapper product = new NativeAssetsWrapper(adapter.getAdData());
                // If no click point is found inside the container, the shake produces no click.
                Point point = ClickServiceUtils.findClickPoint(product, adContainer);
                if (point != null) {
                    RunLog.i("NativeAdn", point.x + "<><><><><><>" + point.y + " " + adapter.getAdnInfo().getAdnId());

                    AdClickAction action = new AdClickAction(4);
                    action.setChannel(1);
                    // The click action (type 4, channel 1) is stored under key 1151 and
                    // setClickAction is called before the synthetic click is dispatched, so the
                    // adapter data describes the click by the time it is handled.
                    adapter.getAdData().put(1151, action);

                    adapter.setClickAction(-1, 4);
                    ClickServiceUtils.dispatchClick(point.x, point.y, adapter.getAdnInfo().getAdnId(), adContainer);
                }
            }
        });
    }

    @Override
    public View getMediaViewPost(final AdAdapter adapter) {
        // With posting enabled, an empty FrameLayout is returned at once and filled later on queue
        // 2 after the configured delay. Otherwise the subclass view is returned directly.
        if (enableGetViewPost(adapter)) {
            final FrameLayout fl = new FrameLayout(getContext());

            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaLayoutParams.gravity = Gravity.CENTER;

                    boolean goImage = false;
                    View view = getMediaView(adapter);
                    // The image-layout fallback is used only when the subclass gives no view and
                    // the adapter is already destroyed. In that case the cover images are
                    // rendered.
                    if (view == null && adapter.isDestroyed()) {
                        // 如果容器都没有，并且已经被 destroy 了
                        goImage = true;
                        view = createImageLayout(getContext(), adapter.getAdData().getCovers(), adapter);
                    }
                    if (view != null) {
                        fl.addView(view, mediaLayoutParams);
                        // The decorator is applied to non-video views and to the image fallback,
                        // so a video ad's own media view is left undecorated.
                        if (!adapter.isVideoAd() || goImage) {
                            MediaViewDecorator.renderLayout(view, adapter);
                        }
                    }
                }
            }, getViewPostDelay(adapter));

            return fl;
        }
        return getMediaView(adapter);
    }

    @Override
    public View getAdChoicesView(AdAdapter adAdapter) {
        // Returns an ImageView showing the logo drawable stretched with FIT_XY. It returns null
        // when the adapter or its drawable is null, so callers must handle null.
        ImageView logoView = new ImageView(this.mContext);
        if (adAdapter != null) {
            Drawable drawable = adAdapter.getAdData().getLogoDrawable();
            if (drawable != null) {
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setImageDrawable(drawable);
            } else {
                logoView = null;
            }
        } else {
            logoView = null;
        }

        return logoView;
    }

    @Override
    public void setNativeAdToAdIconView(AdAdapter adapter, View iconView) {
        if (adapter == null) {
            return;
        }
        // Only ImageView targets are filled. The icon URL is read from Image by reflection, and
        // the network decode is started only for a non-empty URL.
        if (iconView instanceof ImageView) {
            Image icon = adapter.getAdData().getIcon();
            if (icon != null && StringUtils2.isNotEmpty((String) ReflectInvoker.invokeWithResult(icon, new Object[0],
                    "com.elravo.common.Image", "getUrl", "()Ljava/lang/String;"))) {
                SdkImgLoader.getInstance().decodeNetImage((String) ReflectInvoker.invokeWithResult(icon, new Object[0],
                        "com.elravo.common.Image", "getUrl", "()Ljava/lang/String;"), new SimpleImageDecodeListener() {

                    @Override
                    public void onImageDecoded(String url, boolean success, Bitmap bmp) {
                        // The decode reports back later. The bitmap is applied only on success and
                        // only if it is non-null and not recycled.
                        if (success && bmp != null && !bmp.isRecycled()) {
                            ((ImageView) iconView).setImageBitmap(bmp);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setVideoLifeCallback(AdAdapter adapter, IVideoLifeCallback videoCallback) {
        // The adapter argument is not used to key the callback, so the last caller's callback
        // replaces any earlier one.
        videoLifeCallback = videoCallback;
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null;
    }

    @Override
    public void destroyMediaView(AdAdapter adapter, View mediaView) {
        // The image layout is destroyed through reflection and removed from the map, then the
        // adapter's player is released and removed. Each part is skipped if absent.
        if (imageLayouts != null) {
            INativeAdImageLayout imageLayout = imageLayouts.remove(adapter);
            if (imageLayout != null) {
                ReflectInvoker.invokeVoid(imageLayout, new Object[0], "com.elravo.api.INativeAdImageLayout", "destroy", "()V");
            }
        }

        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            player.release();
            videoPlayers.remove(adapter);
        }
    }

    @Override
    public View getAdIconView(AdAdapter adapter) {
        // Always a fresh, empty ImageView, which setNativeAdToAdIconView fills later.
        return new ImageView(mContext);
    }

    /**
     * At most one rule-based shake view per instance. createNoahShakeView recycles the previous
     * one before replacing it.
     */
    private NoahNativeShakeView shakeView;

    @Override
    public View getShakeView(AdAdapter adapter) {
        // A screen orientation of 0 or below disables shake for this ad. updateShakeViewStats uses
        // the same test.
        if (adapter.getAdData().getScreenOrientation() <= 0) {
            return null;
        }

        // 摇一摇规则开关，没有摇一摇规则时走默认摇一摇
        if (AdHelper.isSwitchOn(engine, "noah_enable_shake_by_rule")) {
            SdkClickResult action = adapter.getAdData().getAdAction();
            if (action != null) {
                return createShakeView(adapter, action);
            }
        }

        return createDefaultShakeView(adapter);
    }

    private View createDefaultShakeView(AdAdapter adapter) {
        // Shake is on only when the per-network enable key equals 1, and its default of -1 keeps
        // it off. The duration key defaults to 3 and is accepted only from 1 to 9. For example, 3
        // gives a TimedShakeView of 3 × 1000 = 3000, and 10 or 0 gives null.
        if (engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(),
                "noah_nativeshake_enable_" + mAdnInfo.getAdnId(), -1) == 1) {
            long showTime = engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(),
                    "noah_nativeshake_duration_" + mAdnInfo.getAdnId(), 3);
            if (showTime > 0 && showTime < 10) {
                // Key 1098 is set to "shake" only when a shake view is actually returned.
                adapter.getAdData().put(1098, "shake");
                return new TimedShakeView(mContext, showTime * 1000);
            }
        }
        return null;
    }


    protected View createShakeView(AdAdapter adapter, SdkClickResult action) {
        // A shakeSwitch of -1 means the rule disables shake, so null is returned.
        if (action.shakeSwitch != -1) {
            int slideAngle = engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(),
                    "noah_nativeshake_angle", 35);
            final long slideTime =
            engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(), "noah_nativeshake_time", 0);
            final float slideAcc = engine.getAdContext().getServerConfig().getConfigFloat(getSlotKey(), "noah_nativeshake_acc", 0.0F);

            // Each threshold comes from the action when set and otherwise from slot config. The
            // angle needs a value above 0, while acceleration and time accept 0. For example, an
            // action with angleThreshold 0 and shakeThreshold 0 gives angle 35 (the config
            // default) and acceleration 0.
            float shakeThreshold = action.shakeThreshold >= 0 ? action.shakeThreshold : slideAcc;
            int angleThreshold = action.angleThreshold > 0 ? action.angleThreshold : slideAngle;
            long timeThreshold = action.timeThreshold >= 0 ? action.timeThreshold : slideTime;

            // Set before creation, so key 1098 is "shake" whenever a view is built here.
            adapter.getAdData().put(1098, "shake");
            return createNoahShakeView(
                    getContext(), action.shakeSwitch, timeThreshold, angleThreshold, shakeThreshold, adapter.getAdData().getPreloadCount());
        }
        return null;
    }

    public NoahNativeShakeView createNoahShakeView(Context context, int style, long time, int angle, float acc, int preLoadCount) {
        // The old view is hidden and recycled first, so only one shake view is ever live and
        // getting callbacks.
        if (shakeView != null) {
            shakeView.setVisibility(View.GONE);
            shakeView.recycle();
            shakeView = null;
        }

        shakeView = NoahNativeShakeView.createShakeView(
                context, engine.getSlotKey(), style, time, angle, acc, preLoadCount, true);

        return shakeView;
    }


    @Override
    public View getSlideView(AdAdapter adapter) {
        // The slide view comes from the ad's touch service through reflection, using this object's
        // context. Without a service the result is null.
        ISdkViewTouchService viewTouchService = adapter.getAdData().getViewTouchService();
        if (viewTouchService != null) {
            View slideView = (View) ReflectInvoker.invokeReturning(viewTouchService, new Object[]{mContext},
                    "com.elravo.api.ISdkViewTouchService", "getSlideView", "(Landroid/content/Context;)Landroid/view/View;");
            return slideView;
        }
        return null;
    }

    @Override
    public boolean play(AdAdapter adapter, View mediaView) {
        // Returns the player's startVideo result, or false when no player is registered for this
        // adapter.
        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            return player.startVideo();
        }
        return false;
    }

    @Override
    public void autoPlay(AdAdapter adapter, View mediaView) {
        // The auto-play decision is recomputed on each call, so a network change between calls can
        // change the outcome.
        if (shouldAutoPlay()) {
            play(adapter, mediaView);
        }
    }

    @Override
    public void pause(AdAdapter adapter, View mediaView) {
        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    public void replay(AdAdapter adapter, View mediaView) {
        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            player.replayVideo();
        }
    }

    @Override
    public void setMute(AdAdapter adapter, View mediaView, boolean mute) {
        // The requested value is stored even when no player exists yet, so players configured
        // later by createVideoPlayerConfig also pick it up.
        videoMute = mute;

        // A forced mute always wins over the caller's request.
        if (isForceVideoMute()) {
            videoMute = true;//强制设置为静默播放
        }

        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            player.setMute(videoMute);
        }
    }

    protected boolean isForceVideoMute() {
        // True only when the slot's "force_video_mute" value is 1. The default 0 leaves mute to
        // the caller and "video_mute".
        return engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "force_video_mute", 0)
                == 1;
    }

    protected NativeVideoPlayer.NativeVideoConfig createVideoPlayerConfig(NativeAdAdapter adapter, String uri, Image cover) {
        // Auto-play and mute are read once here. Later changes to videoMute reach this player only
        // through setMute.
        NativeVideoPlayer.NativeVideoConfig config = new NativeVideoPlayer.NativeVideoConfig(mContext, adapter.getEngine().getRequestInfo(), shouldAutoPlay(), videoMute, uri, cover);
        config.mediaViewInfo = adapter.getMediaViewInfo();
        config.adapter = adapter;
        return config;
    }

    @Override
    public void pauseIfNeed(AdAdapter adAdapter, View mediaView, boolean shouldPause) {
        // The shouldPause flag is ignored, so this always pauses.
        pause(adAdapter, mediaView);
    }

    protected int getAutoPlayType() {
        // The return codes are read by shouldAutoPlay: 3 means always, 1 means Wi-Fi only, 2 means
        // off Wi-Fi only, and any other value means never. A request that forbids auto-play wins
        // over everything else.
        if ((boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "requireNeverAutoPlay", "Z")) {
            return 4;
        }

        // 需要根据后端配置确定 auto play 类型
        int baseDisplayAutoplayType = (Integer) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "autoPlayType", "I");
        // A non-zero request type is honoured only when config allows it, either through an id
        // list or through the global "request_autoplay" switch. When the list exists, the switch
        // is not consulted.
        if (baseDisplayAutoplayType != 0) {
            String supportedAdn = SdkConfigContext.getAdContext().getServerConfig()
                    .getStringWithDefault(mAdnInfo.getSlotKey(), "request_autoplay_adns", "null");

            // The literal string "null" is the default and marks the list as absent.
            if (!"null".equals(supportedAdn)) {
                try {
                    // Entries are compared with the id exactly, with no trimming. For example,
                    // with "3,7", adn id 7 and request type 2, the method returns 2, so video
                    // plays only off Wi-Fi.
                    String[] adnGroup = supportedAdn.split(",");
                    for (String adn : adnGroup) {
                        if (adn.equals(String.valueOf(getAdnInfo().getAdnId()))) {
                            return (Integer) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "autoPlayType", "I");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(mAdnInfo.getSlotKey(), "request_autoplay", 0) == 1) {
                return (Integer) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "autoPlayType", "I");
            }
        }

        // When the play counter allows auto-play but its condition is not matched, the method
        // forces 3, meaning always.
        if (AutoPlayCounter.canAutoPlay(mAdnInfo) && !AutoPlayCounter.matchAutoPlayCondition(mAdnInfo)) {
            return 3;
        }

        // "vd_apf" forces auto-play for every network except id 1. Id 1 falls through to
        // "video_auto_play".
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "vd_apf", 0) == 1) {
            if (mAdnInfo.getAdnId() != 1) {
                return 3;
            }
        }

        int autoPlayType = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "video_auto_play", 2);

        // "video_auto_play" maps 0 to never, 1 to always, and any other value, including the
        // default 2, to Wi-Fi only.
        if (autoPlayType == 0) {
            return 4;
        } else if (autoPlayType == 1) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Unknown codes, including 4, fall to false. Cases 1 and 2 read the current Wi-Fi state each
     * time.
     */
    protected boolean shouldAutoPlay() {
        int autoPlayType = getAutoPlayType();
        switch (autoPlayType) {
            case 3:
                return true;
            case 1:
                return NetworkUtils.isWifiConnected();
            case 2:
                return !NetworkUtils.isWifiConnected();
            default:
                return false;
        }
    }

    protected void preDownloadImages(List<Image> imageList) {
        // The global switch defaults to on. The listener ignores both outcomes, so preloading
        // never affects the caller.
        if (SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("image_pre_download_switch", 1) == 1) {
            ImagePreloader.preload(imageList, new ImagePreloader.LoadListener() {
                @Override
                public void onLoadSuccess() {
                }

                @Override
                public void onLoadError() {
                }
            });
        }
    }

    protected boolean useMultiImageAsSingle() {
        // Reads the request's boolean flag by reflection. There is no config override here.
        return (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "useMultiImageAsSingle", "Z");
    }

    /**
     * 这里的配置是说，对于三方广告，如果广告类型是视频类型，那么是否要用渲染能力来显示
     *
     * @return true 的话，当三方广告是视频类型时，依然会使用渲染能力来展示图片
     */
    protected boolean isVideoAsImage() {
        // Each known adn id has its own config key, and other ids use the default key.
        String key;
        switch (getAdnInfo().getAdnId()) {
            case 3:
                key = "tencent_video_as_image";
                break;
            case 18:
                key = "tanx_video_as_image";
                break;
            case 7:
                key = "bd_video_as_image";
                break;
            case 8:
                key = "ks_video_as_image";
                break;
            case 11:
                key = "jd_video_as_image";
                break;
            case 2:
                key = "bu_video_as_image";
                break;
            case 1:
                key = "hc_video_as_image";
                break;
            case 16:
                key = "iflow_hc_video_as_image";
                break;

            case 31:
                key = "meishu_video_as_image";
                break;
            case 27:
                key = "qumeng_video_as_image";
                break;
            default:
                key = "default_video_as_image";
        }

        // Both conditions must hold: the network is enabled in the request info, and the key,
        // which defaults to 1, equals 1. So an enabled network with no config returns true.
        boolean isAdnOpen = RequestUtils.isAdnEnabled(engine.getRequestInfo(), mAdnInfo.getAdnIdString());

        return isAdnOpen
                && 1 == engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                key, 1);

    }

    protected CachedAd<T> getCachedAd() {
        // Polls a single cached ad for this placement from the shared cache.
        return super.adCache.pollCachedAd(engine, mAdnInfo.getPlacementId());
    }

    protected List<CachedAd<T>> getCachedAds() {
        // Polls all cached ads for this placement.
        return super.adCache.pollCachedAds(engine, mAdnInfo.getPlacementId());
    }

    protected JSONObject findTemplate(int type) {
        // With template config enabled and a render service present, the service matches the
        // slot's template array against the create type. On a miss, or when either is absent, the
        // hook template from the debug delegator is returned, and it may be null.
        ServerConfigStore serverConfig = getAdContext().getServerConfig();

        if (serverConfig.isConfigEnabled(engine.getSlotKey())) {
            IDynamicRenderService service = ServiceBootstrap.getRenderService();
            if (service != null) {
                JSONObject jsonObject = (JSONObject) ReflectInvoker.invokeReturning(service,
                        new Object[]{serverConfig.getArrayConfig(engine.getSlotKey()), type},
                        "com.elravo.api.IDynamicRenderService", "findMatchTemplate",
                        "(Lorg/json/JSONArray;I)Lorg/json/JSONObject;");
                if (jsonObject != null) {
                    logInfo("findMatchTemplate current template type :" + type);
                    return jsonObject;
                }
            }
        }

        return (JSONObject) ReflectInvoker.invokeReturning((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "getHookTemplate", "()Lorg/json/JSONObject;");
    }

    protected ViewGroup createImageLayout(Context context, List<Image> images, AdAdapter adapter) {
        try {
            // The adapter's previous layout is destroyed before a new one is built. put then
            // overwrites its map entry.
            if (imageLayouts.get(adapter) != null) {
                INativeAdImageLayout imageLayout = imageLayouts.get(adapter);
                if (imageLayout != null) {
                    ReflectInvoker.invokeVoid(imageLayout, new Object[0], "com.elravo.api.INativeAdImageLayout", "destroy", "()V");
                }
            }

            IDynamicRenderService service = ServiceBootstrap.getRenderService();
            INativeAdImageLayout imageLayout;
            if (service != null) {
                // The render request is assembled by reflection from the images, slot key, create
                // type, template id and request info, with an optional divider width.
                SdkRenderRequestInfo renderInfo = (SdkRenderRequestInfo) ReflectInvoker.newInstance(new Object[0],
                        "com.elravo.api.SdkRenderRequestInfo", "()V");
                ReflectInvoker.setField(renderInfo, images, "com.elravo.api.SdkRenderRequestInfo", "images");
                ReflectInvoker.setField(renderInfo, engine.getSlotKey(), "com.elravo.api.SdkRenderRequestInfo", "slotKey");
                ReflectInvoker.setField(renderInfo, adapter.getAdData().getCreateType(), "com.elravo.api.SdkRenderRequestInfo", "createType");
                ReflectInvoker.setField(renderInfo, adapter.getAdData().getTemplateId(), "com.elravo.api.SdkRenderRequestInfo", "templateId");
                ReflectInvoker.setField(renderInfo, engine.getRequestInfo(), "com.elravo.api.SdkRenderRequestInfo", "adRequestInfo");

                applyGroupImageDivider(renderInfo, ((NativeAdAdapter) adapter).getMediaViewInfo());
                imageLayout = (INativeAdImageLayout) ReflectInvoker.invokeReturning(service, new Object[]{renderInfo},
                        "com.elravo.api.IDynamicRenderService", "createAdImageLayout",
                        "(Lcom/elravo/api/SdkRenderRequestInfo;)Lcom/elravo/api/INativeAdImageLayout;");
                imageLayouts.put(adapter, imageLayout);
            } else {
                // Without a render service, a plain ImageGroupLayout is used. It is not tracked,
                // so destroyMediaView does not destroy it.
                imageLayout = new ImageGroupLayout(context, images, -1, -1);
            }
            // The layout is cast to ViewGroup. Any failure here or above is caught and the method
            // returns null.
            return (ViewGroup) imageLayout;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * 需要分组图片分割线时，设置分割线宽度
     */
    protected void applyGroupImageDivider(SdkRenderRequestInfo renderInfo, MediaViewInfo info) {
        // No media view info means no divider.
        if (info == null) {
            return;
        }

        try {
            BitmapOption bitmapOption = (BitmapOption) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "extImageBitmapOption", "Lcom/elravo/api/BitmapOption;");
            // The method continues only when the media view's bitmap option exists and its
            // needGroupImageDivider flag is true.
            if (bitmapOption == null || !(boolean) ReflectInvoker.getField((BitmapOption) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "extImageBitmapOption", "Lcom/elravo/api/BitmapOption;"), "com.elravo.api.BitmapOption", "needGroupImageDivider", "Z")) {
                return;
            }

            AdRenderParam renderParam = (AdRenderParam) ReflectInvoker.getField(renderInfo, "com.elravo.api.SdkRenderRequestInfo", "renderParam", "Lcom/elravo/api/AdRenderParam;");
            // A render param is created on demand so the width can be set even when the request
            // had none.
            if (renderParam == null) {
                renderParam = (AdRenderParam) ReflectInvoker.newInstance(new Object[0], "com.elravo.api.AdRenderParam", "()V");
                ReflectInvoker.setField(renderInfo, renderParam, "com.elravo.api.SdkRenderRequestInfo", "renderParam");
            }

            // The divider width is 1 dp, converted with ScreenUtils.dip2px using the media view's
            // context. Any reflection or cast failure is logged and swallowed.
            ReflectInvoker.invokeVoidOn((AdRenderParam) ReflectInvoker.getField(renderInfo, "com.elravo.api.SdkRenderRequestInfo", "renderParam", "Lcom/elravo/api/AdRenderParam;"),
                    new Object[]{ScreenUtils.dip2px(((ViewGroup) ReflectInvoker.getField(info, "com.elravo.api.MediaViewInfo", "mediaView", "Landroid/view/ViewGroup;")).getContext(), 1.0F)},
                    "com.elravo.api.AdRenderParam", "setGroupImageDividerWidth", "(I)V");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected boolean allowCustomVideoPlayer() {
        // True only when the slot's "allow_custom_video_player" value is 1. The default is off.
        return engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "allow_custom_video_player",
                0) == 1;
    }

    @Override
    public void retryLoadAd() {
        logRetrySend();
        // Up to getAdCount ads for this placement are polled from the cache.
        List<T> ads = super.adCache.pollAds(engine, mAdnInfo.getPlacementId(), mAdnInfo.getAdCount());
        if (ads != null && !ads.isEmpty()) {
            // When the poll returns ads, loadState becomes 1 before the adapters are built, so
            // their products carry key 1076 = 1. These entities are wrapped but not added to the
            // ads list.
            loadState = 1;
            generateAdapters(ads);

            logRetryReceive();
        }
        RunLog.i("Noah-Cache", engine.getSlotKey() + " " + mAdnInfo.getPlacementId() +
                " native retry load: " + (ads != null ? ads.size() : 0));
    }

    /**
     * Called once per product in createProduct and stored under key 1155. Whether products share
     * an instance depends on the subclass.
     */
    protected abstract Recycler<T> createAdCache();

    protected void notifyCacheReady(List<T> adEntities) {
        // Every queued adapter that still has an entity is turned into a cached ad of type 5, not
        // only those in adEntities. The list argument acts only as a non-null guard.
        if (recycleService != null && adEntities != null) {
            Map targetAdapters = new HashMap<>();
            for (AdAdapter adapter : adAdapterQueue) {
                T entity = adapterAds.get(adapter);
                if (entity != null) {
                    CachedAd cachedAd = AdCacheManager3.createCachedAd(engine, adapter, 5);
                    if (cachedAd != null) {
                        targetAdapters.put(adapter, cachedAd);
                    }
                }
            }

            recycleService.dispatchRecycle(engine, mAdnInfo, targetAdapters);
        }
    }

    @Override
    public void generateAdAdapterByAdEntity(CachedAd<T> cachedAd) {
        // The entity is removed and then appended, so it sits last in ads without a duplicate. The
        // whole list is then rewrapped, and only unwrapped entities get new adapters.
        if (cachedAd != null) {
            T adRsp = cachedAd.getAd();

            ads.remove(adRsp);
            ads.add(adRsp);
            generateAdapters(ads);

            // When the switch is on (default 1), adapters are loaded at once with a callback that
            // ignores the result.
            boolean enable = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "parse_ad_struct_content_r2e_enable", 1) == 1;
            RunLog.d("dai-struct-service", "parse struct content when generate ad adapter by cache shell: " + enable);
            if (enable) {
                loadAdapters(new EmptyAdLoadCallback() {});
            }
        }
    }

    @Override
    public void destroy(AdAdapter adapter) {
        // Event 71 is recorded first. The lifecycle listener is then unregistered for the whole
        // instance, not just this adapter.
        engine.recordAdTaskEvent(71, new String[]{mAdnInfo.getAdnIdString(), mAdnInfo.getPlacementId()});

        if (activityListener != null) {
            ActivityLifecycleMonitor.getInstance().removeListener(activityListener);
            activityListener = null;
        }

        // The adapter's mapping is dropped, and onAdRemoved gets the single ad field, not the
        // removed entity.
        adapterAds.remove(adapter);
        onAdRemoved(ad);
        ad = null;
        videoLifeCallback = null;

        // This player cleanup repeats destroyMediaView's, so it is harmless if that already ran.
        // Tracker removal and the superclass follow.
        NativeVideoPlayer player = videoPlayers.get(adapter);
        if (player != null) {
            player.release();
            videoPlayers.remove(adapter);
        }

        videoPlayerConfigs.remove(adapter);

        super.destroy(adapter);
    }

    /**
     * Hook for subclasses. It does nothing here.
     */
    protected void onAdRemoved(T ad) {

    }

    @Override
    protected AdnProductImpl createProduct(T adData) {
        // The product is filled in order. Template, flags, load state, feedback and cache come
        // first, then shake style, spec, touch services, then native info, which is applied last
        // and overrides those keys.
        AdnProductImpl product = super.createProduct(adData);

        int createType = getCreateType(adData);

        boolean isTemplateMode = isTemplateMode();
        // A template is looked up only in template mode, so key 1042 holds null otherwise.
        JSONObject template = isTemplateMode ? findTemplate(createType) : null;

        product.put(1042, template);
        product.put(1043, isTemplateMode);
        product.put(1076, loadState);
        product.put(1068, createFeedbackInfo(adData));
        product.put(1155, createAdCache());

        int shakeStyle;
        // With "use_shaking_switch" on (default 1), the network's own shaking switch is the style.
        // Otherwise style-matched config is used, with default 0.
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "use_shaking_switch",
                1) == 1) {
            shakeStyle = mAdnInfo.getShakingSwitch();
        } else {
            shakeStyle = engine.getAdContext().getServerConfig().getConfigIntWithParams(getSlotKey(), "noah_nativeshake_style", AdRemoteConfigHelper.buildStyleParams(product), 0);
        }
        // The spec is stored under key 1150 before createTouchService and createExTouchAreaService
        // run. Both call adProduct.getAdnSpec() first and build their own only when it returns
        // null.
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "get_click_service_by_rule", 1) == 1) {
            AdnSpecInfo adnSpecInfo = createAdnSpec(adData, product);
            adnSpecInfo.shakingSwitch = shakeStyle;
            product.put(1150, adnSpecInfo);
        }
        product.put(1085, createTouchService(adData, product));
        // Key 1086 gets the shake style when the request enables jump-out by sensor, otherwise -1.
        // Key 1093 is true only when that flag is set and style > 0. For example, style 2 with the
        // flag set gives 2 and true, and with the flag off gives -1 and false.
        product.put(1086,
                (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z") ? shakeStyle : -1);
        product.put(1093, (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z") && shakeStyle > 0);
        product.put(1149,
                engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(),
                        "noah_native_shake_view_ui_" + mAdnInfo.getAdnId(),
                        1));

        // The extended touch area service is attached only when "noah_extareaclick_switch" is 1.
        // The default is off.
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_extareaclick_switch", 0) == 1) {
            product.put(1102, createExTouchAreaService(adData, product));
        }

        // The slide-click checker is attached only when "noah_native_slideclick" is 1. The default
        // is off.
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_native_slideclick",
                0) ==
                1) {
            product.put(1172, new SlideClickChecker(engine.getSlotKey()));
        }

        NativeAdInfo adInfo = getNativeAdInfo(adData);
        // Skipped when the subclass gives no native info, which is the default.
        if (adInfo != null) {
            product.put(401, adInfo.nativeAdType());
            product.put(1012, adInfo.adLogo());
            product.put(1116, adInfo.adLogoDrawable());
            product.put(100, adInfo.title());
            product.put(101, adInfo.description());
            product.put(201, adInfo.icon());
            product.put(526, adInfo.isVideo());
            product.put(301, adInfo.coverList());
        }

        return product;
    }

    private int getSlideScrollValue(int openSlideTouch, AdnSpecInfo adnInfo) {
        // The value is 0 unless slide click is enabled, slither control is off, and openSlideTouch
        // is non-zero.
        int slideScroll = 0;
        if ((boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "appEnableSlidClick", "Z") &&
                !((boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIflowSlitherControl", "Z"))) {
            if (openSlideTouch != 0) {
                Map<String, String> buildSwitchParams = AdRemoteConfigHelper.buildSwitchParams(adnInfo);
                slideScroll = engine.getAdContext().getServerConfig()
                        .getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_scroll",
                                buildSwitchParams, adnInfo, 0);

                // adnId 为 3 且未开启 noah_slideblock 时固定为 1
                if (mAdnInfo.getAdnId() == 3) {
                    int slideBlock = engine.getAdContext().getServerConfig()
                            .getConfigIntWithStrategy(engine.getSlotKey(), "noah_slideblock",
                                    buildSwitchParams, adnInfo, 1);

                    if (slideBlock != 1) {
                        slideScroll = 1;
                    }
                }
            }
        } else {
            RunLog.i("NativeAdn", "TouchAreaService not open or IflowSlitherControl is open, return null");
        }
        return slideScroll;
    }

    /**
     * 构建AdnSpecInfo
     */
    protected AdnSpecInfo createAdnSpec(T adData, AdnProductImpl adProduct) {
        // The anonymous subclass supplies the server config from this engine.
        AdnSpecInfo info = new AdnSpecInfo() {
            @Override
            public ServerConfigStore getServerConfig() {
                return engine.getAdContext().getServerConfig();
            }
        };
        info.adnProduct = adProduct;
        info.adnId = mAdnInfo.getAdnId();
        info.slotKey = mAdnInfo.getSlotKey();
        info.createType = getCreateType(adData);
        // The shake param is read from the product as filled so far, which is why createProduct
        // builds the spec after its earlier puts.
        info.shakeParam = adProduct.getShakeParam();
        info.sourceType = getSourceType(adData);
        info.ind1 = getInd1(adData);
        info.ind2 = getInd2(adData);
        info.ind3 = getInd3(adData);
        info.slotVersion = engine.getAdContext().getServerConfig().getSlotVersion(engine.getSlotKey());
        info.price = getDiscountedPrice(adData);
        info.shakeLogo = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                "noah_nativeshake_logo", 1);
        info.openSlideTouch = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                "sdk_open_slide_touch", 0);
        // This must come after openSlideTouch, which it takes as input.
        info.slideScroll = getSlideScrollValue(info.openSlideTouch, info);
        info.scrollStyle = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_scroll_style", 1);
        info.lastGiftCount = (int) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "lastGiftCount", "I");
        info.enableGiftBox = (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIFlowGiftBox", "Z");
        info.giftCardInterval = SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "na_gift_card_interval", 2);
        info.price = getDiscountedPrice(adData);
        info.atmosphereStyleList = (JSONArray) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableAtmosphereFlowStyleList", "Lorg/json/JSONArray;");
        info.extraFlag = AdHelper.getExtraFlag(engine);
        info.atmosphereCountList = (JSONArray) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "atmosphereFlowStyleCountList", "Lorg/json/JSONArray;");
        return info;
    }

    /**
     * 创建 ISdkViewTouchService
     *
     * @param adData    广告数据
     * @param adProduct adnSdk 产品对象
     */
    protected ISdkViewTouchService createTouchService(T adData, AdnProductImpl adProduct) {
        // Returns null when the request disables slide click or enables slither control. This is
        // the same gate that getSlideScrollValue applies.
        if (!(boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "appEnableSlidClick", "Z") ||
                ((boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableIflowSlitherControl", "Z"))) {
            RunLog.i("NativeAdn", "TouchAreaService not open or IflowSlitherControl is open, return null");
            return null;
        }

        // The spec stored under key 1150 is reused when present. Otherwise a fresh one is built
        // only for computing config parameters.
        AdnSpecInfo adnInfoNative = adProduct.getAdnSpec();
        if (adnInfoNative == null) {
            adnInfoNative = createAdnSpec(adData, adProduct);
        }
        Map<String, String> buildSwitchParams = AdRemoteConfigHelper.buildSwitchParams(adnInfoNative);
        int slideTouch = engine.getAdContext().getServerConfig().getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_touch", buildSwitchParams, adnInfoNative,
                0);
        // 这里 默认 不用走 滑动控件逻辑
        if (slideTouch == 1) {
            int slideScroll = engine.getAdContext().getServerConfig()
                    .getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_scroll", buildSwitchParams, adnInfoNative,
                            0);

            // adnId 为 3 且未开启 noah_slideblock 时固定为 1
            if (mAdnInfo.getAdnId() == 3) {
                int slideBlock = engine.getAdContext().getServerConfig()
                        .getConfigIntWithStrategy(engine.getSlotKey(), "noah_slideblock",
                                buildSwitchParams, adnInfoNative, 1);

                if (slideBlock != 1) {
                    slideScroll = 1;
                }

            }

            // The defaults are vibrate off, range 22, left-right 0, scroll style 1 and UI switch
            // 1. These are passed to the service with the matched cache config.
            boolean openSlideVibrate = engine.getAdContext().getServerConfig().getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_vibrate", buildSwitchParams, adnInfoNative,
                    0) == 1;
            int slideRange = engine.getAdContext().getServerConfig().getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_range", buildSwitchParams, adnInfoNative,
                    22);
            int openSlideLeftAndRight = engine.getAdContext().getServerConfig().getConfigIntWithStrategy(engine.getSlotKey(), "sdk_open_slide_lr",
                    buildSwitchParams, adnInfoNative, 0);

            int scrollStyle = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                    "noah_scroll_style", 1);
            int scrollUiSwitch = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                    "noah_scroll_ui_switch", 1);

            MatchedConfig matchedConfig = AdCacheManager2.getInstance().matchConfig(engine.getSlotKey(), buildSwitchParams, adnInfoNative);
            return ServiceBootstrap.getProService().createViewTouchService(AdContextBase.getApplicationContext(), slideScroll,
                    openSlideVibrate, slideRange, openSlideLeftAndRight, matchedConfig, scrollStyle, scrollUiSwitch);
        }
        return null;
    }

    /**
     * 创建{@link ISdkExTouchAreaService}
     *
     * @param adData    广告数据
     * @param adProduct adnSdk 产品对象
     */
    protected ISdkExTouchAreaService createExTouchAreaService(T adData, AdnProductImpl adProduct) {
        AdnSpecInfo adnInfo;
        // The spec stored in the product is reused when present, otherwise one is built for this
        // area.
        if ((adnInfo = adProduct.getAdnSpec()) == null) {
            adnInfo = createAdnSpec(adData, adProduct);
        }
        return new ExtendTouchArea(adnInfo);
    }

    /**
     * 创建反馈类
     */
    protected ServiceUpdater createFeedbackInfo(T adData) {
        // The feedback object holds the discounted price and the slot key.
        return new ServiceUpdater(getDiscountedPrice(adData), mAdnInfo.getSlotKey());
    }

    @Override
    protected void startFetch(AdnFetch.Params<T> params) {
    }

    // 是否是开启模版渲染的模式
    protected boolean isTemplateMode() {
        // This is the same check findTemplate applies before asking the render service.
        return getAdContext().getServerConfig().isConfigEnabled(engine.getSlotKey());
    }

    protected void onVideoStarted(final AdAdapter adapter) {

        // The tracker is reset before anything else, so progress is measured from the new start.
        // VideoPlayerListener.onPlay also resets it before calling here.
        VideoProgressTracker videoProgressTracker = videoPlayerConfigs.get(adapter);
        if (videoProgressTracker != null) {
            videoProgressTracker.reset();
        }

        // The client callback is delivered on ThreadManager queue 2. It is read from the
        // NativeAdAdapter at run time, so a callback cleared before the task runs is skipped.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if ((adapter instanceof NativeAdAdapter)) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[0], "com.elravo.api.delegate.IVideoLifeCallback", "onVideoStart", "()V");
                    }
                }
            }
        });

        // Reports event 1 and adds one to the slot's play count, which AutoPlayCounter consults in
        // getAutoPlayType.
        onAdapterEvent(adapter, 1, null);
        AutoPlayCounter.increaseVideoPlayCount(adapter.getAdnInfo().getSlotKey());
    }

    protected void onVideoPaused(final AdAdapter adapter) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (adapter instanceof NativeAdAdapter) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[0], "com.elravo.api.delegate.IVideoLifeCallback", "onVideoPause", "()V");
                    }
                }
            }
        });
        // Pause is reported as event 8.
        onAdapterEvent(adapter, 8, null);
    }

    protected void onVideoProgress(final AdAdapter adapter, final long currentPosition, final long duration) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (adapter instanceof NativeAdAdapter) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[]{currentPosition, duration}, "com.elravo.api.delegate.IVideoLifeCallback", "onProgress", "(JJ)V");
                    }
                }
            }
        });
        // Progress is sent as a fraction. For example, 5000 of 20000 gives 0.25. A duration of 0
        // or below keeps it at 0 instead of producing a division result.
        float currentPercent = 0;
        if (duration > 0) {
            currentPercent = currentPosition * 1.0f / duration;
        }
        onAdapterEvent(adapter, 2, currentPercent);
    }

    protected void onVideoResumed(final AdAdapter adapter) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (adapter instanceof NativeAdAdapter) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[0], "com.elravo.api.delegate.IVideoLifeCallback", "onVideoResume", "()V");
                    }
                }
            }
        });
        // Resume is reported as event 9.
        onAdapterEvent(adapter, 9, null);
    }

    protected void onVideoEnded(final AdAdapter adapter) {

        VideoProgressTracker videoProgressTracker = videoPlayerConfigs.get(adapter);
        if (videoProgressTracker != null) {
            videoProgressTracker.reset();
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (adapter instanceof NativeAdAdapter) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[0], "com.elravo.api.delegate.IVideoLifeCallback", "onVideoEnd", "()V");
                    }
                }
            }
        });
        // End is reported as event 4.
        onAdapterEvent(adapter, 4, null);
    }

    protected boolean onVideoError(final AdAdapter adapter, int what, int extra) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (adapter instanceof NativeAdAdapter) {
                    if (((NativeAdAdapter) adapter).getVideoLifeCallback() != null) {
                        ReflectInvoker.invokeVoid(((NativeAdAdapter) adapter).getVideoLifeCallback(), new Object[0], "com.elravo.api.delegate.IVideoLifeCallback", "onVideoError", "()V");
                    }
                }
            }
        });
        // Errors are reported with the same event 4 as completion. The method returns false.
        onAdapterEvent(adapter, 4, null);
        return false;
    }

    /**
     * Bridges one player's events for one adapter to the onVideo* methods. The player reference
     * supplies position and duration on each progress tick.
     */
    public class VideoPlayerListener implements PlayerEventListener {

        private NativeVideoPlayer player;
        private NativeAdAdapter adapter;

        public VideoPlayerListener(NativeAdAdapter adapter, NativeVideoPlayer player) {
            this.adapter = adapter;
            this.player = player;
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onPlay() {
            VideoProgressTracker videoProgressTracker = videoPlayerConfigs.get(adapter);
            if (videoProgressTracker != null) {
                videoProgressTracker.reset();
            }
            onVideoStarted(adapter);
        }

        @Override
        public void onPause() {
            onVideoPaused(adapter);
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onProgressChange() {
            onVideoProgress(adapter, player.getCurrentPosition(), player.getDuration());
        }

        @Override
        public void onSurfaceTextureUpdated() {
        }

        @Override
        public void onCompletion() {
            VideoProgressTracker videoProgressTracker = videoPlayerConfigs.get(adapter);
            if (videoProgressTracker != null) {
                videoProgressTracker.reset();
            }
            onVideoEnded(adapter);
        }

        @Override
        public boolean onError(int what, int extra) {
            onVideoError(adapter, what, extra);
            // Returning false from onError and onInfo leaves further handling to the player.
            return false;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }

        @Override
        public void onSurfaceTextureDestroyed() {
        }
    }

    /**
     * Set in the constructor and cleared in destroy. The null check there keeps unregistering to a
     * single time.
     */
    private AdnActivityListener activityListener;

    /**
     * Forwards resume and destroy only when the event's activity is the same object captured at
     * construction. Both references are weak, so events after either is collected are ignored.
     */
    private static class AdnActivityListener extends ActivityLifecycleMonitor.ActivityLifecycleListener {

        private WeakReference<BaseNativeAdn> activityRef;
        private WeakReference<Activity> activityRef2;

        private AdnActivityListener(BaseNativeAdn activity, Activity activity2) {
            this.activityRef = new WeakReference<>(activity);
            this.activityRef2 = new WeakReference<>(activity2);
        }

        @Override
        public void onActivityResumed(Activity activity) {

            if (activityRef2 != null) {
                Activity activity2 = activityRef2.get();
                // The identity comparison means other activities in the app never trigger this
                // ad's hooks.
                if (activity2 != null && activity2 == activity) {
                    if (activityRef != null) {
                        BaseNativeAdn baseNativeAdn = activityRef.get();
                        if (baseNativeAdn != null) {
                            baseNativeAdn.onResume();
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef2 != null) {
                Activity activity2 = activityRef2.get();
                if (activity2 != null && activity2 == activity) {
                    if (activityRef != null) {
                        BaseNativeAdn baseNativeAdn = activityRef.get();
                        if (baseNativeAdn != null) {
                            baseNativeAdn.onActivityDestroyed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses that runs when the captured activity resumes.
     */
    protected void onResume() {
    }

    /**
     * Hook for subclasses that runs when the captured activity is destroyed.
     */
    protected void onActivityDestroyed() {
    }

    @Override
    public void unregister(final AdAdapter adapter) {
    }

    /**
     * Empty by default. Subclasses bind clicks here, and it may run deferred on queue 2.
     */
    public void registerViewForInteraction(AdAdapter adapter, ViewGroup adContainer, List<View> clickViewList, List<View> creativeViewList, List<View> closeViewList) {
    }

    public boolean enableRegisterViewPost(AdAdapter adapter) {
        // Decides whether registerViewForInteractionPost defers registration. It reads the same
        // request flag as enableGetViewPost.
        return (boolean) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo", "enableBindViewPost", "Z");
    }

    public static boolean enableGetViewPost(AdAdapter adapter) {
        return (boolean) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo", "enableBindViewPost", "Z");
    }

    public static int getViewPostDelay(AdAdapter adapter) {
        // A global config value with default 1. It is used as the posting delay for both
        // registration and media-view building.
        return adapter.getEngine().getAdContext().getServerConfig().getIntWithDefault("noah_bind_view_post_delay", 1);
    }

    @Override
    public void notifyNativeAd(AdAdapter adapter, JSONObject data) {
    }

    @Override
    public void setNativeAdToMediaView(AdAdapter adapter, View mediaView) {
    }

    @Override
    public void customImpression(AdAdapter adapter) {
    }

    @Override
    public void customClick(AdAdapter adapter) {
    }

    @Override
    public boolean calculateFriendlyObstructions(AdAdapter adapter, View view) {
        // Always reports success at this level.
        return true;
    }

    @Override
    public void setNativeAdToChoiceView(AdAdapter adapter, View logoView) {

    }

    @Override
    public ViewGroup getAdContainer(AdAdapter adapter, boolean isInAct) {
        // No container is provided at this level.
        return null;
    }

    public void deleteLocal(AdAdapter adapter) {
    }

    @Override
    protected void onAdAttached(AdAdapter adapter) {
        // After the superclass step, a rule-based shake view is started with the logo decision and
        // two delays. Both delays come from config and default to 0.
        super.onAdAttached(adapter);
        if (shakeView != null) {
            int delayShow = engine.getAdContext().getServerConfig()
                    .getConfigIntOr(getSlotKey(), "noah_nativeshake_logostart", 0);
            int delayShake = engine.getAdContext().getServerConfig()
                    .getConfigIntOr(getSlotKey(), "noah_nativeshake_start", 0);
            shakeView.startWithDelays(needShowShakeLogo(adapter), delayShow, delayShake);
        }
    }

    @Override
    protected void onAdDetached(AdAdapter adapter) {
        // Detaching hides the slide view and its background in the last registered container.
        super.onAdDetached(adapter);
        if (adapter != null) {
            hideSlideView(adapter, adContainer);
        }
    }

    public void showFromSdk(AdAdapter adapter) {
    }

    @Override
    public void onShowFromSdk(AdAdapter adapter) {

    }

    @Override
    public View getCtaView(AdAdapter adapter) {
        return null;
    }

    @Override
    public View getBannerVoucherView(AdAdapter adapter) {
        return null;
    }

    protected NativeAdInfo getNativeAdInfo(T adData) {
        // Null by default, so createProduct leaves the content keys alone.
        return null;
    }

    /**
     * Ad content that createProduct copies into product keys. Logo bitmap and drawable default to
     * null.
     */
    public abstract static class NativeAdInfo {

        public abstract String description();

        public abstract String title();

        public abstract Image icon();

        public abstract List<Image> coverList();

        public abstract boolean isVideo();

        public abstract int nativeAdType();

        public Bitmap adLogo() {
            return null;
        }

        public Drawable adLogoDrawable() {
            return null;
        }
    }

    @Override
    public View getWinNoticeWarningView(NativeAdAdapter adapter) {
        return null;
    }

    @Override
    public void destroyAdIconView(AdAdapter adapter, View iconView) {
    }

    /**
     * 隐藏底部的slideView
     */
    private void hideSlideView(AdAdapter adapter, ViewGroup adContainer) {
        // The service is marked as already clicked before hideSlideViewIfNeed runs. Its boolean
        // result is not used.
        ISdkViewTouchService slideView = adapter.getAdData().getViewTouchService();
        if (slideView != null) {
            ReflectInvoker.invokeVoid(slideView, new Object[]{true}, "com.elravo.api.ISdkViewTouchService", "setAlreadyClicked", "(Z)V");
            ((Boolean) ReflectInvoker.invokeReturning(
                    slideView, new Object[0], "com.elravo.api.ISdkViewTouchService", "hideSlideViewIfNeed", "()Z")).booleanValue();
        }
        // The background is hidden even when the ad has no touch service.
        hideSlideBackground(adContainer);
    }

    /**
     * 隐藏带 noah_hc_slide_bg 标记的背景
     */
    private static void hideSlideBackground(ViewGroup adContainer) {
        // findViewWithTag searches the container and its descendants and returns only the first
        // match, so only one tagged background is hidden.
        if (adContainer != null) {
            View slideBgRoot = adContainer.findViewWithTag("noah_hc_slide_bg");
            if (slideBgRoot != null) {
                slideBgRoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateAdStats(final AdAdapter adapter) {
        // The three counters are updated off the calling thread on queue 3. A null adapter skips
        // them.
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    updateShakeViewStats(adapter);
                    updateSlideStats(adapter);
                    updateShakeStats(adapter);
                }
            }
        });
    }

    public boolean needShowShakeLogo(AdAdapter adapter) {
        // A non-negative shakeUiSwitch on the ad's action decides, with 1 meaning show. Otherwise
        // "noah_nativeshake_logo" decides, with default 1.
        boolean showShakeLogoDefaultSdk = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(),
                "noah_nativeshake_logo", 1) == 1;
        SdkClickResult clickResult = adapter.getAdData().getAdAction();
        if (clickResult != null && clickResult.shakeUiSwitch >= 0) {
            return clickResult.shakeUiSwitch == 1;
        }
        return showShakeLogoDefaultSdk;
    }

    /**
     * 上报扩展点击板性统计
     */
    private void updateShakeStats(AdAdapter adapter) {
        // The per-slot counter is set to 1 when the ad has an extend height and incremented
        // otherwise. For example, a counter at 4 and an ad without extend height gives 5.
        if (adapter.getAdData().getExtendHeight() > 0) {
            ClickStats.getInstance().setExtendStat(engine.getSlotKey(), 1);
        } else {
            int value = ClickStats.getInstance().getExtendStat(engine.getSlotKey());
            ClickStats.getInstance().setExtendStat(engine.getSlotKey(), value + 1);
        }
    }

    /**
     * 上报slide点击版性统计
     */
    private void updateSlideStats(AdAdapter adapter) {
        // Same scheme keyed on openSdkSlideTouch: set to 1 when it is true, otherwise the previous
        // value plus one.
        if (adapter.getAdData().openSdkSlideTouch()) {
            ClickStats.getInstance().setSlideStat(engine.getSlotKey(), 1);
        } else {
            int value = ClickStats.getInstance().getSlideStat(engine.getSlotKey());
            ClickStats.getInstance().setSlideStat(engine.getSlotKey(), value + 1);
        }
    }

    /**
     * 上报摇一摇点击板性统计
     */
    private void updateShakeViewStats(AdAdapter adapter) {
        // Same scheme keyed on screen orientation > 0, the test getShakeView uses to allow shake.
        if (adapter.getAdData().getScreenOrientation() > 0) {
            ClickStats.getInstance().setShakeStat(engine.getSlotKey(), 1);
        } else {
            int value = ClickStats.getInstance().getShakeStat(engine.getSlotKey());
            ClickStats.getInstance().setShakeStat(engine.getSlotKey(), value + 1);
        }
    }

}
