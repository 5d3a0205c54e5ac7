/*
 * Adapts Meishu RecyclerAdData native ads to the SDK's BaseNativeAdn pipeline. The constructor
 * triggers one-time SDK init and passes each cached ad to generateAdAdapterByAdEntity. startFetch
 * loads through a RecyclerMixAdLoader with this object as listener, and onAdReady and onAdError
 * forward results to the fetch params that startFetch stored. generateAdapters wraps each ad in a
 * MeishuAdContainerAdn and records it in adapterAds, which later lookups depend on; it also
 * pre-downloads images, prepares a video player or starts an ApkInfoFetcher as the product
 * requires. Video players are cached per adapter, and starting one stops the others.
 */
package com.elravo.adn.meishu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdEventListener;
import com.meishu.sdk.core.ad.recycler.RecyclerMixAdLoader;
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.meishu.sdk.platform.ms.recycler.MsCustomVideo;
import com.elravo.api.AdError;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.Image;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.BaseNativeAdn;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.cache.Recycler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.download.ApkInfoFetcher;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.player.VideoPlayerView;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeishuNativeAdn extends BaseNativeAdn implements RecyclerAdEventListener {

    /**
     * Set by startFetch; while it is still null, onAdReady and onAdError drop their results.
     */
    private AdnFetch.Params<RecyclerAdData> adLoadListener;
    /**
     * At most one player per adapter, created lazily by createVideoPlayer and guarded by this
     * object's monitor in every method that touches it.
     */
    private final Map<AdAdapter, VideoPlayerView> cachedPlayers = new HashMap<>();
    /**
     * ApkInfoFetchers started for auto-close products, keyed by their adapter.
     */
    private final Map<AdAdapter, ApkInfoFetcher> apkInfoFetchers = new HashMap<>();

    public MeishuNativeAdn(AdnInfo adnInfo, AdRequestTask adRequestTask) {
        super(adnInfo, adRequestTask);
        // Location is offered to the SDK only when both the host SdkConfig.useLocation (read via
        // reflection) and server key use_ad_sdk_location (default 1) allow it; setting the key to
        // 0 turns it off even if the host allows it.
        boolean canUseLocation = (boolean) ReflectInvoker.invokeMethod(engine.getAdContext().getSdkConfig(), new Object[0],
                "com.elravo.api.SdkConfig", "useLocation", "()Z") && engine.getAdContext().getServerConfig().getIntValue("use_ad_sdk_location", 1) == 1;
        // Every construction calls this, but only the first in the process performs SDK init;
        // later ones are skipped by the helper's state check.
        MeishuAdHelper.initIfNeeded(adRequestTask, this.adnInfo, canUseLocation);
        for (Object cached : getCachedAds()) {
            generateAdAdapterByAdEntity((CachedAd) cached);
        }
        engine.recordAdTaskEvent(70, new String[]{this.adnInfo.getAdnIdString(), this.adnInfo.getPlacementId()});
    }

    @Override
    protected void startFetch(AdnFetch.Params adLoadListener) {
        super.startFetch(adLoadListener);
        // Stored after the base call so the SDK callbacks onAdReady and onAdError can deliver to
        // this fetch.
        this.adLoadListener = adLoadListener;
        // Fetch count comes from the placement config, and video autoplay follows shouldAutoPlay.
        MsAdSlot adSlot = new MsAdSlot.Builder()
                .setPid(adnInfo.getPlacementId())
                .setFetchCount(adnInfo.getAdCount())
                .setIsVideoAutoPlay(shouldAutoPlay())
                .build();
        RecyclerMixAdLoader msNativeAdLoader = new RecyclerMixAdLoader(getContext(), adSlot, this);
        msNativeAdLoader.loadAd();
    }

    @Override
    protected int getCreateType(Object ad) {
        return getCreateType2((RecyclerAdData) ad);
    }

    @Override
    protected void generateAdapters(List ads) {
        for (Object obj : ads) {
            final RecyclerAdData adData = (RecyclerAdData) obj;
            final AdnProductImpl adnProduct = createProduct(adData);
            // Raw response JSON is read through the NATIVE_ASSET_FIELDS path; when that yields
            // null, the product simply lacks keys 1021 and 1049.
            JSONObject contentObj = MeishuAdHelper.getResponseContentObj(adData, MeishuAdHelper.NATIVE_ASSET_FIELDS);
            if (contentObj != null) {
                adnProduct.put(1021, contentObj.toString());
                adnProduct.put(1049, MeishuAdHelper.getAdId(adData, contentObj));
            }
            AdAdapter adAdapter = new MeishuAdContainerAdn(adnProduct, this, engine);
            // The adapter-to-ad mapping in adapterAds is what registerViewForInteraction, the
            // bidding notifications, getMediaView and destroy later look up.
            adapterAds.put(adAdapter, adData);
            adAdapterQueue.add(adAdapter);
            // Image ads pre-download their covers only if RequestInfo.enableImagePreDownload (read
            // via reflection) is true. Video ads get their player built now only when autoplay is
            // on; otherwise getMediaView builds it on demand.
            if (!adnProduct.isVideo()) {
                if ((Boolean) ReflectInvoker.getFieldValue(engine.getRequestInfo(),
                        "com.elravo.api.RequestInfo",
                        "enableImagePreDownload", "Z")) {
                    preDownloadImages(adnProduct.getCovers());
                }
            } else if (shouldAutoPlay()) {
                createVideoPlayer(adAdapter, adData);
            }
            if (adnProduct.isAutoClose()) {
                // App details for the fetcher are read from the ad data on demand, and the file
                // size is always reported as 0.
                ApkInfoFetcher fetcher = new ApkInfoFetcher(engine, adAdapter, new ApkInfoFetcher.ApkInfoSource() {
                    @Override
                    public String appName() {
                        return adData.getAppName();
                    }

                    @Override
                    public long fileSize() {
                        return 0L;
                    }

                    @Override
                    public String authorName() {
                        return adData.getDeveloper();
                    }

                    @Override
                    public String versionName() {
                        return adData.getAppVersion();
                    }

                    @Override
                    public String privacyAgreementUrl() {
                        return adData.getPrivacyAgreement();
                    }

                    @Override
                    public String permissionUrl() {
                        return adData.getAppPremissionUrl();
                    }

                    @Override
                    public String functionDescUrl() {
                        return adData.getDesc();
                    }

                    @Override
                    public String iconUrl() {
                        return adData.getIconUrl();
                    }
                });
                fetcher.startFetch();
                apkInfoFetchers.put(adAdapter, fetcher);
            }
        }
    }

    @Override
    protected NativeAdInfo getNativeAdInfo(Object ad) {
        return buildAdInfo((RecyclerAdData) ad);
    }

    @Override
    protected double getOriginPrice(Object adObject) {
        if (adObject instanceof RecyclerAdData) {
            RecyclerAdData adData = (RecyclerAdData) adObject;
            if (adData.getData() != null) {
                return NumberUtils.parseDouble(adData.getData().getEcpm(), -1d);
            }
        }
        return -1d;
    }

    /**
     * A null ad gives -1, the same value MeishuAdHelper.getSdkCreateType uses for an unsupported
     * pattern.
     */
    protected int getCreateType2(RecyclerAdData nativeAdData) {
        if (nativeAdData != null) {
            return MeishuAdHelper.getSdkCreateType(nativeAdData, isVideoAsImage(), useMultiImageAsSingle());
        }
        return -1;
    }

    protected NativeAdInfo buildAdInfo(final RecyclerAdData adData) {
        return new NativeAdInfo() {
            @Override
            public int nativeAdType() {
                // Interaction type 1 maps to 1, and every other value maps to 2.
                return adData.getInteractionType() != 1 ? 2 : 1;
            }

            @Override
            public String title() {
                return adData.getTitle();
            }

            @Override
            public String description() {
                return adData.getDesc();
            }

            @Override
            public Image icon() {
                try {
                    // The icon is built through reflection with width and height -1; any failure
                    // is printed and gives null.
                    return (Image) ReflectInvoker.newInstance(new Object[] {adData.getIconUrl(), -1, -1},
                            "com.elravo.common.Image",
                            "(Ljava/lang/String;II)V");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public boolean isVideo() {
                // Pattern 2 counts as video unless isVideoAsImage is set, matching the pattern-2
                // branch of the create-type mapping.
                return adData.getAdPatternType() == 2 && !isVideoAsImage();
            }

            @Override
            public List<Image> coverList() {
                try {
                    List<Image> covers = new ArrayList<>();
                    // Video-pattern ads contribute only their video cover, which is skipped when
                    // empty. Other patterns contribute every image URL. Each image carries the
                    // ad's width and height, and any failure while building one discards the whole
                    // list and returns null.
                    if (adData.getAdPatternType() == 2) {
                        String vCover = adData.getVideoCover();
                        if (StringUtils2.isNotEmpty(vCover)) {
                            covers.add((Image) ReflectInvoker.newInstance(new Object[] {vCover, adData.getWidth(), adData.getHeight()},
                                    "com.elravo.common.Image",
                                    "(Ljava/lang/String;II)V"));
                        }
                    } else {
                        String[] imgUrls = adData.getImgUrls();
                        if (imgUrls != null && imgUrls.length > 0) {
                            for (String url : imgUrls) {
                                covers.add((Image) ReflectInvoker.newInstance(new Object[] {url, adData.getWidth(), adData.getHeight()},
                                        "com.elravo.common.Image",
                                        "(Ljava/lang/String;II)V"));
                            }
                        }
                    }
                    return covers;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Drawable adLogoDrawable() {
                try {
                    return ResourceUtil.getDrawable("noah_sdk_meishu_ad_logo");
                } catch (Throwable e) {
                    RunLog.e("MeishuNativeAdn", "getAdLogoDrawable error", e);
                    return null;
                }
            }
        };
    }

    @Override
    public void registerViewForInteraction(final AdAdapter adAdapter, ViewGroup container, final List clickViews,
                                           final List creativeViews, final List extraViews) {
        RecyclerAdData nativeAdData = (RecyclerAdData) adapterAds.get(adAdapter);
        if (nativeAdData == null) {
            return;
        }
        // The SDK binds click handling to clickViews inside container and reports render failure,
        // exposure and clicks through this listener.
        nativeAdData.bindAdToView(getContext(), container, clickViews, new RecylcerAdInteractionListener() {
            @Override
            public void onAdRenderFailed() {
                engine.recordAdTaskEvent(107, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            }

            @Override
            public void onAdExposure() {
                // The player stored in videoPlayers by getMediaView starts on exposure if autoplay
                // is on, before the shown event is recorded and notifyAdShown runs.
                VideoPlayerView videoPlayer = (VideoPlayerView) videoPlayers.get(adAdapter);
                if (videoPlayer != null && shouldAutoPlay()) {
                    videoPlayer.startPlay();
                }
                engine.recordAdTaskEvent(97, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                MeishuNativeAdn.this.notifyAdShown(adAdapter);
            }

            @Override
            public void onAdClicked() {
                engine.recordAdTaskEvent(98, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                MeishuNativeAdn.this.notifyAdClicked(adAdapter);
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        try {
            if (adLoadListener != null) {
                // The SDK's error code and message are wrapped in an AdError built by reflection;
                // failures while building or delivering it are only printed.
                adLoadListener.listener.onAdError((AdError) ReflectInvoker.newInstance(new Object[] {adErrorInfo.getCode(), adErrorInfo.getMessage()},
                        "com.elravo.api.AdError",
                        "(ILjava/lang/String;)V"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReady(List<RecyclerAdData> list) {
        if (adLoadListener != null) {
            adLoadListener.listener.onAdLoaded(list);
        }
    }

    @Override
    public void sendWinNotification(AdAdapter adAdapter, int price) {
        // The bid price is passed under winPrice; an adapter not found in adapterAds sends
        // nothing.
        RecyclerAdData adData = (RecyclerAdData) adapterAds.get(adAdapter);
        if (adData != null) {
            Map<String, Object> params = new HashMap<>(3);
            params.put("winPrice", price);
            adData.sendWinNotification(params);
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adAdapter, int price, int reason) {
        // An adapter not found in adapterAds sends nothing; otherwise the SDK gets a map holding
        // only the lossReason entry.
        RecyclerAdData adData = (RecyclerAdData) adapterAds.get(adAdapter);
        if (adData != null) {
            Map<String, Object> params = new HashMap<>(3);
            params.put("lossReason", "Low price");
            adData.sendLossNotification(params);
        }
    }

    @Override
    public void destroy(AdAdapter adAdapter) {
        // Removes and destroys the SDK ad, detaches the video callback and drops the cached player
        // under the same monitor createVideoPlayer uses, then lets the base class finish. A null
        // adapter goes straight to the base class.
        if (adAdapter != null) {
            RecyclerAdData removed = (RecyclerAdData) adapterAds.remove(adAdapter);
            if (removed != null) {
                removed.destroy();
            }
            adAdapter.setVideoLifeCallback((IVideoLifeCallback) null);
            synchronized (this) {
                cachedPlayers.remove(adAdapter);
            }
        }
        super.destroy(adAdapter);
    }

    @Override
    protected Recycler<RecyclerAdData> createAdCache() {
        // Recycled ads are destroyed only when the recycle is a refresh; otherwise the SDK object
        // is left intact.
        return new Recycler<RecyclerAdData>() {
            @Override
            public void recyle(RecyclerAdData adData, boolean isRefresh) {
                if (isRefresh) {
                    adData.destroy();
                }
            }
        };
    }

    @Override
    public View getMediaView(AdAdapter adAdapter) {
        try {
            RunLog.d("MeishuNativeAdn", "mimo native ad get media view");
            RecyclerAdData ad = (RecyclerAdData) adapterAds.get(adAdapter);
            if (adAdapter != null && ad != null) {
                // Video ads reuse or create the cached player and detach it from any previous
                // parent so it can be added to a new one. The player then takes the current mute
                // setting and is registered in videoPlayers so exposure can start it.
                if (adAdapter.isVideoAd()) {
                    VideoPlayerView meishuPlayerView = createVideoPlayer(adAdapter, ad);
                    ViewParent parent = meishuPlayerView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(meishuPlayerView);
                    }
                    meishuPlayerView.setMute(videoMute);
                    videoPlayers.put(adAdapter, meishuPlayerView);
                    return meishuPlayerView;
                } else {
                    // Image ads get a layout built from the product's covers.
                    return createImageLayout(getContext(), adAdapter.getAdData().getCovers(), adAdapter);
                }
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return null;
    }

    /**
     * Returns the adapter's cached player if there is one. Otherwise it returns null unless the
     * adapter is a NativeAdAdapter and the ad has an SDK custom video. The first image URL, or an
     * empty string, and the video cover build the player config. Keys 1130 and 1140 are set on the
     * product before the player is cached, and any exception gives null.
     */
    private synchronized VideoPlayerView createVideoPlayer(final AdAdapter adAdapter, RecyclerAdData ad) {
        try {
            VideoPlayerView existingPlayer = cachedPlayers.get(adAdapter);
            if (existingPlayer != null) {
                return existingPlayer;
            }
            if (!(adAdapter instanceof NativeAdAdapter)) {
                return null;
            }
            NativeAdAdapter nativeAdAdapter = (NativeAdAdapter) adAdapter;
            final MsCustomVideo customVideo = ad.getCustomVideo();
            if (customVideo == null) {
                return null;
            }
            String adImageUrl = ad.getImgUrls() != null && ad.getImgUrls().length > 0 ? ad.getImgUrls()[0] : "";
            VideoPlayerView.Config playerConfig = createVideoPlayerConfig(nativeAdAdapter,
                    adImageUrl,
                    (Image) ReflectInvoker.newInstance(new Object[]{ad.getVideoCover(), ad.getWidth(), ad.getHeight()},
                            "com.elravo.common.Image",
                            "(Ljava/lang/String;II)V"));
            VideoPlayerView splashPlayerView = new VideoPlayerView(playerConfig);
            adAdapter.getAdData().put(1130, 1);
            adAdapter.getAdData().put(1140, playerConfig.getVideoSource());
            // Playback events are reported to the SDK's custom video; onPlay also stops every
            // other cached player, so only one plays at a time.
            splashPlayerView.setVideoEventListener(new VideoPlayerListener(nativeAdAdapter, splashPlayerView) {
                @Override
                public void onPlay() {
                    super.onPlay();
                    customVideo.reportVideoStart();
                    stopCachedPlayer(adAdapter);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    customVideo.reportVideoPause();
                    RunLog.i("Noah-Core",
                            engine.getSessionId(),
                            engine.getSlotKey(),
                            "MeishuNativeAdn",
                            "meishu native ad on video pause");
                }

                @Override
                public void onCompletion() {
                    super.onCompletion();
                    RunLog.i("Noah-Core",
                            engine.getSessionId(),
                            engine.getSlotKey(),
                            "MeishuNativeAdn",
                            "meishu native ad on video complete");
                    customVideo.reportVideoComplete();
                }

                @Override
                public boolean onError(int type, int data) {
                    return super.onError(type, data);
                }
            }
            );
            cachedPlayers.put(adAdapter, splashPlayerView);
            return splashPlayerView;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stops every cached player except this adapter's own; if the adapter has none, all cached
     * players stop. It runs on this object's monitor, so cachedPlayers cannot change during the
     * loop.
     */
    private synchronized void stopCachedPlayer(AdAdapter adAdapter) {
        VideoPlayerView current = cachedPlayers.get(adAdapter);
        for (VideoPlayerView videoPlayerView : cachedPlayers.values()) {
            if (videoPlayerView != null && videoPlayerView != current) {
                videoPlayerView.stop();
            }
        }
    }

    @Override
    public boolean enableRegisterViewPost(AdAdapter adAdapter) {
        return false;
    }
}
