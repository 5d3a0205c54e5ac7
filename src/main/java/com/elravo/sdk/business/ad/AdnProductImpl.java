/*
 * Wraps one ad network result as a ShellAdProduct and keeps nearly all of its attributes in a
 * single Params bag keyed by integers. Every read and write of that bag goes through
 * ReflectInvoker, named by class, method and JVM descriptor. Most getters read a key with a typed
 * fallback and cast or unbox the result, and setters overwrite a key. Some values are derived
 * instead from the bag's CacheEntry, from touch services stored in it, from per-slot server config
 * in SdkConfigContext, or from the AdnInfo given at construction. The bag is shared mutable state:
 * getPrice's debug override, putRequestParam and putExtraStat change what later reads return, and
 * only the request-param map is guarded by mapLock.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.elravo.api.CustomizeVideo;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.SdkAdDetail;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.common.Image;
import com.elravo.common.LiveInfo;
import com.elravo.common.Params;
import com.elravo.common.VoucherInfo;
import com.elravo.remote.ShellAd;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.cache.CacheEntry;
import com.elravo.sdk.business.cache.Recycler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.fetchad.AdPriceInfo;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.business.tsl.ScoredAd;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkClickResult;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceUpdater;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.SlideClickService;
import com.elravo.sdk.service.TouchInfo;
import com.elravo.sdk.business.interact.GiftBoxStrategy;
import com.elravo.sdk.business.interact.SlideInteractStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adding a field means picking an integer key and pairing a getter and a setter that agree on the
 * boxed type stored under it. Overridden methods are the ones ShellAdProduct requires; everything
 * else is extra surface for the SDK.
 */
public final class AdnProductImpl implements ShellAd.ShellAdProduct {

    /**
     * Assigned once in the constructor and never replaced. A key's stored value must match the
     * cast in its getter: casting Object to double unboxes through Double, so an Integer stored
     * under a double key fails with ClassCastException, and a null fails with
     * NullPointerException.
     */
    private final Params params;
    /**
     * Network-level configuration read by getDspId, getPriority, getBidPriority, getRank and
     * isBiddingAd. Each of these dereferences it directly, so a null AdnInfo makes those calls
     * throw.
     */
    private final AdnInfo adnInfo;
    /**
     * Guards only the request-param map at key 1135. putRequestParam creates and fills it, and
     * getRequestParams copies it, while holding this lock; writes to that key made through put do
     * not take it.
     */
    private final Object mapLock = new Object();

    public AdnProductImpl(AdnInfo adnInfo) {
        // The bag comes from the static Params.create factory, invoked by reflection with an empty
        // argument array. The descriptor string must match the factory's signature exactly for the
        // lookup to resolve.
        params =
                (Params) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.common.Params",
                        "create", "()Lcom/elravo/common/Params;");
        // Stored as given, with no null check.
        this.adnInfo = adnInfo;
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /**
     * Generic read with a caller-chosen fallback. The cast to T is unchecked and erased, so a type
     * mismatch surfaces as ClassCastException at the caller's assignment, not here. num wraps this
     * call to tolerate values that are not Numbers.
     */
    public <T> T get(int key, T defaultValue) {
        return (T) ReflectInvoker.invoke(params, new Object[]{key, defaultValue}, "com.elravo.common.Params", "get",
                "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * Overwrites whatever the key held and discards the Params returned by the reflected put.
     * Typed getters later unbox the value, so store Integer for int keys, Double for double keys
     * and Long for long keys.
     */
    public void put(int key, Object value) {
        ReflectInvoker.invoke(params, new Object[]{key, value}, "com.elravo.common.Params", "put",
                "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public String getIsJsTagValue() {
        // Key 504 with an empty-string fallback; toString includes this value.
        return (String) ReflectInvoker.invoke(params, new Object[]{504, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 优先取 sid，为空时使用广告 search id
     */
    public String getAdSid() {
        // Key 1022 is the same key getAdSearchId reads. Example: key 121 holds an empty string and
        // key 1022 holds s9, so the result is s9; if both are empty, the result is empty. A null
        // at key 121 also triggers the fallback, because TextUtils.isEmpty treats null as empty.
        String adSid = (String) ReflectInvoker.invoke(params, new Object[]{121, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        if (TextUtils.isEmpty(adSid)) {
            adSid = (String) ReflectInvoker.invoke(params, new Object[]{1022, ""}, "com.elravo.common.Params",
                    "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        }
        return adSid;
    }

    public String getDeepLink() {
        // Empty-string fallback; also part of toString.
        return (String) ReflectInvoker.invoke(params, new Object[]{505, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getPriceRatio() {
        // Unboxed as double with -1.0 as the fallback, so a negative ratio means no ratio was
        // stored.
        return (double) ReflectInvoker.invoke(params, new Object[]{1166, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getTitle() {
        // Title text, empty when unset, and the third field printed by toString.
        return (String) ReflectInvoker.invoke(params, new Object[]{100, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getSubTitle() {
        return (String) ReflectInvoker.invoke(params, new Object[]{107, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    @Override
    public String getAssetId() {
        // Part of the ShellAdProduct contract, as are getAdnName, getPlacementId, getAdnId and
        // getAdType.
        return (String) ReflectInvoker.invoke(params, new Object[]{110, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdnIconUrl() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1049, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdnLandingUrl() {
        // Key 1058 with an empty-string fallback. getLandingUrl reads a different key, 1091, and
        // falls back to null instead.
        return (String) ReflectInvoker.invoke(params,
                new Object[]{1058, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAppKey() {
        // Empty-string fallback.
        return (String) ReflectInvoker.invoke(params,
                new Object[]{1153, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public CustomizeVideo getCustomizeVideo() {
        // Uses the one-argument Params.get overload with no fallback, so the result for an unset
        // key is whatever that overload returns. The same holds for every other getter built on
        // the descriptor that takes only an int.
        return (CustomizeVideo) ReflectInvoker.invoke(params, new Object[]{1096}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public CacheEntry getAdCache() {
        // Cache-derived accessors such as getCachedWidth, getExpireTime, getShowType, getShowMode,
        // getSessionId, getDisplayType, getIurType and isPreloaded all call this. Each call
        // fetches the entry again instead of holding it, so a replaced entry is seen at once.
        return (CacheEntry) ReflectInvoker.invoke(params, new Object[]{1053, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Recycler getTemplateCache() {
        return (Recycler) ReflectInvoker.invoke(params, new Object[]{1155, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getRequestToken() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1163, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    @Deprecated
    public int getCachedWidth() {
        // Returns the entry's adType field, but only for video-mode entries. Without an entry, or
        // for any other mode, the result is -1.
        CacheEntry adCache = getAdCache();
        if (adCache != null && adCache.isVideoMode()) {
            return adCache.adType;
        }
        return -1;
    }

    @Deprecated
    public int getCachedHeight() {
        // Same guard as getCachedWidth, but returns the entry's legacyIndex field.
        CacheEntry adCache = getAdCache();
        if (adCache != null && adCache.isVideoMode()) {
            return adCache.legacyIndex;
        }
        return -1;
    }

    @Deprecated
    public boolean isCacheValid() {
        // False without an entry. getShowType uses this as its second check and getShowMode as its
        // first.
        CacheEntry adCache = getAdCache();
        return adCache != null && adCache.isCacheValid();
    }

    public String getSearchId() {
        // Key 112. This is not the key getAdSearchId reads, which is 1022.
        return (String) ReflectInvoker.invoke(params, new Object[]{112, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdSearchId() {
        // Key 1022; getAdSid also reads this key when its own sid is empty.
        return (String) ReflectInvoker.invoke(params, new Object[]{1022, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getAdnPriority() {
        // The fallback is 1, not -1, so an unset priority looks like a normal value.
        return (int) ReflectInvoker.invoke(params, new Object[]{1023, 1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public com.elravo.sdk.common.glide.d getGlideRequest() {
        return (com.elravo.sdk.common.glide.d) ReflectInvoker.invoke(params, new Object[]{1025, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 广告位 ID
     */
    public String getAdnSlotId() {
        // Empty-string fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{109, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    @Override
    public String getAdnName() {
        // Empty-string fallback; part of the ShellAdProduct contract.
        return (String) ReflectInvoker.invoke(params, new Object[]{111, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdnChineseName() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1044, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getAdnOrder() {
        // Fallback 0, unlike most int keys here, which fall back to -1.
        return (int) ReflectInvoker.invoke(params, new Object[]{106, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getSlotKey() {
        // The slot key drives every per-slot lookup in this class: SlideInteractStrategy in
        // getSliderControlInterval, GiftBoxStrategy in getFloorIndex, and server config in
        // getBidUpperPercent, isShowNativeAdView, getNativeAdViewPosition and
        // getShakeBackgroundType.
        return (String) ReflectInvoker.invoke(params, new Object[]{528, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getDescription() {
        return (String) ReflectInvoker.invoke(params, new Object[]{101, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getCallToAction() {
        return (String) ReflectInvoker.invoke(params, new Object[]{102, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getOriginCallToAction() {
        // Key 1024, kept separately from getCallToAction's key 102, so both values can be held at
        // once.
        return (String) ReflectInvoker.invoke(params, new Object[]{1024, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Double getRating() {
        // Returns the boxed Double with a 0.0 fallback, so no unboxing happens here.
        return (Double) ReflectInvoker.invoke(params, new Object[]{104, 0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getPrice() {
        // Asks the debug delegator, fetched by reflection from SdkDebugEnvoy.getInstance, whether
        // this network id is forced to win. getAdnId supplies the id, which is -1 when unset.
        boolean setPrice = (boolean) ReflectInvoker.invokeOn(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                        "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{getAdnId()},
                "com.elravo.api.delegate.ISdkDebugDelegator", "isWinAdnSetPrice", "(I)Z");
        // When forced, 2000.0 is written into key 105 before the read. The override stays in
        // params, so later calls, and isValid and getPriceData that route through here, keep
        // returning 2000.0 even after the debug flag is turned off.
        if (setPrice) {
            ReflectInvoker.invoke(params, new Object[]{105, 2000d}, "com.elravo.common.Params",
                    "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
        }
        // A fallback of -1.0 means no price; isValid counts anything not above 0 as invalid.
        return (double) ReflectInvoker.invoke(params, new Object[]{105, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getMinPrice() {
        // -1.0 fallback, as with getMaxPrice.
        return (double) ReflectInvoker.invoke(params, new Object[]{1060, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getMaxPrice() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1122, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Image getIcon() {
        return (Image) ReflectInvoker.invoke(params, new Object[]{201}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public Image getBusinessWidget() {
        return (Image) ReflectInvoker.invoke(params, new Object[]{1070}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public Image getLogoImage() {
        return (Image) ReflectInvoker.invoke(params, new Object[]{501}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public String getAdnSourceName() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1154, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getAdnState() {
        // Fallback -1; getCacheKey uses this value as its second half.
        return (int) ReflectInvoker.invoke(params, new Object[]{1090, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdnBrand() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1098, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Map<String, Boolean> getBooleanFlags() {
        // Null fallback, so callers must null-check before reading flags.
        return (Map<String, Boolean>) ReflectInvoker.invoke(params, new Object[]{1099, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public ScoredAd getTslInfo() {
        // A new ScoredAd is built on every call to serve as the fallback, even when one is already
        // stored. getScoreInfo and createScoredAd both delegate here.
        return (ScoredAd) ReflectInvoker.invoke(params, new Object[]{1092, new ScoredAd()}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public View getAdView() {
        return (View) ReflectInvoker.invoke(params, new Object[]{1109}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public long getExpireTime() {
        // A cache entry with a positive createTime takes precedence. A zero or negative
        // createTime, or no entry at all, falls through to key 1005, which is -1 when unset.
        CacheEntry entry = getAdCache();
        if (entry != null && entry.createTime > 0) {
            return entry.createTime;
        }
        return (long) ReflectInvoker.invoke(params, new Object[]{1005, -1L}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 获取当前广告的cache key
     */
    public String getCacheKey() {
        // Joins the two values with an underscore. For example, createTime 5000 and state 2 give
        // 5000_2, and no entry with neither key set gives -1_-1. Products with the same time and
        // state produce equal keys.
        return getExpireTime() + "_" + getAdnState();
    }

    /**
     * 是否是视频广告
     */
    public boolean isVideo() {
        // Unboxed as boolean, so the stored value must be a Boolean.
        return (boolean) ReflectInvoker.invoke(params, new Object[]{526, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 视频封面链接
     */
    public String getVideoCoverUrl() {
        // Empty-string fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{527, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 是否是全屏视频
     */
    public boolean isFullScreen() {
        // Only the int 1 counts as true; the -1 fallback and any other value give false.
        // isAutoClose, isDownloadAd, isAutoPlay, isVideoPlayed and isNeedRefresh use the same
        // equals-one convention.
        return (int) ReflectInvoker.invoke(params, new Object[]{1014, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    /**
     * 获取广告的来源类型
     */
    public int getAdSourceType() {
        // -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1015, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getExtendHeight() {
        // Delegates to the touch-area service stored at key 1102. Without a service the height is
        // 0, which makes isEnableExtendClick false.
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return (double) ReflectInvoker.invokeOn(touchAreaService, new Object[0], "com.elravo.api.ISdkExTouchAreaService", "getExtendHeight", "()D");
        }
        return 0;
    }

    public Pair<Double, Integer> getExtendHeightInfo() {
        // Returns null rather than an empty pair when no service is stored, so callers must
        // null-check the result.
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return (Pair<Double, Integer>) ReflectInvoker.invokeOn(touchAreaService, new Object[0], "com.elravo.api.ISdkExTouchAreaService",
                    "getExtendHeightInfo", "()Landroid/util/Pair;");
        }
        return null;
    }

    public JSONObject getExtendTouchAreaRemoteConfig() {
        // Same delegation as getExtendHeight, returning the service's remote config, or null
        // without a service.
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return (JSONObject) ReflectInvoker.invokeOn(touchAreaService, new Object[0], "com.elravo.api.ISdkExTouchAreaService", "getRemoteConfig", "()Lorg/json/JSONObject;");
        }
        return null;
    }

    public boolean isEnableExtendClick() {
        // Only strictly positive heights enable extended clicks; 0 and negative values do not.
        return getExtendHeight() > 0;
    }

    public boolean isEnableSlidClick() {
        // Slide click is enabled only by the presence of a view-touch service at key 1085; no flag
        // or server config is consulted.
        return openSdkSlideTouch();
    }

    public ISdkExTouchAreaService getTouchAreaService() {
        // Read without a fallback. Every extend-touch method null-checks this result before
        // invoking the service.
        return (ISdkExTouchAreaService) ReflectInvoker.invoke(params,
                new Object[]{1102}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public SlideClickService getAdService() {
        // Key 1172, read without a fallback.
        return (SlideClickService) ReflectInvoker.invoke(params,
                new Object[]{1172}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public boolean isAutoClose() {
        // Equals-one convention with a -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{401, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    public int getShowType() {
        // The checks run in order and the first match wins. A template-cached entry reports 1 even
        // if it is also valid, a valid entry reports 2, and a video-cached entry reports 3. No
        // entry, or none of these, gives -1. Reordering the branches changes the result for
        // entries that pass several checks.
        if (isTemplateCached()) {
            return 1;
        } else if (isCacheValid()) {
            return 2;
        } else if (isVideoCached()) {
            return 3;
        } else {
            return -1;
        }
    }

    @Deprecated
    public boolean isTemplateCached() {
        // False without a cache entry.
        CacheEntry adCache = getAdCache();
        return adCache != null && adCache.isTemplateCached();
    }

    public boolean isVideoCached() {
        CacheEntry adCache = getAdCache();
        // False without a cache entry.
        return adCache != null && adCache.isVideoCached();
    }

    public int getDisplayType() {
        // Whenever an entry exists, the cache entry's display type wins. Key 1169 is used only
        // without an entry, with a fallback of 1.
        CacheEntry adCache = getAdCache();
        if (adCache != null) {
            return adCache.getDisplayType();
        }
        return (int) ReflectInvoker.invoke(params, new Object[]{1169, 1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isEnableSkip() {
        // Boolean fallback false, so the stored value must be a Boolean.
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1008, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public AdnAdInfo getAdnDelegate() {
        // getAdnAdInfo returns this same value.
        return (AdnAdInfo) ReflectInvoker.invoke(params, new Object[]{1009}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public int getCreateType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1010, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getCardStyle() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1072, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getMaterialType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1076, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getResponseContent() {
        // No fallback, and the result is cast to String, so a non-String value fails here.
        return (String) ReflectInvoker.invoke(params, new Object[]{1021}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public AdvertiserInfo getStructInfo() {
        // getAdvertiserInfo returns this same value.
        return (AdvertiserInfo) ReflectInvoker.invoke(params, new Object[]{1110}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public int getRenderType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1111, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Bitmap getAdLogo() {
        return (Bitmap) ReflectInvoker.invoke(params, new Object[]{1012}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public Drawable getLogoDrawable() {
        return (Drawable) ReflectInvoker.invoke(params, new Object[]{1116}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public boolean isDownloadAd() {
        // Equals-one convention with a -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1045, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    public int getLayoutType() {
        // The fallback is 2, not -1.
        return (int) ReflectInvoker.invoke(params, new Object[]{529, 2}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 第一张主图
     */
    public Image getCover() {
        // Returns null for both a missing list and an empty one; otherwise the first element,
        // which may itself be null.
        List<Image> images = getCovers();
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    /**
     * 主图列表
     */
    public List<Image> getCovers() {
        // Key 301 read without a fallback; getCover and getCoverUrls read the same list.
        return (List<Image>) ReflectInvoker.invoke(params, new Object[]{301}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    /**
     * 获取 Covers 的 urls 地址，多个时用分号分割
     */
    public String getCoverUrls() {
        // Each non-null image adds its URL followed by a semicolon, so images a and b give a;b;
        // with a trailing separator. A null element is skipped with no separator added, and a null
        // or empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        List<Image> images = (List<Image>) ReflectInvoker.invoke(params, new Object[]{301}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null) {
                    // getUrl is invoked on Image by reflection. If it returns null, StringBuilder
                    // appends the text null.
                    sb.append((String) ReflectInvoker.invoke(images.get(i), new Object[0], "com.elravo.common.Image",
                            "getUrl", "()Ljava/lang/String;")).append(";");
                }
            }
        }
        return sb.toString();
    }

    public int getSourceCode() {
        // Reads with no fallback and then checks the type, so an unset key or a non-Integer value
        // yields -1 instead of a cast failure.
        Object sourceCode = ReflectInvoker.invoke(params, new Object[]{113}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
        return sourceCode instanceof Integer ? (int) sourceCode : -1;
    }

    public double getFloorPrice() {
        // Key 1047 is also read by getPriority through num, with a different fallback.
        return (double) ReflectInvoker.invoke(params, new Object[]{1047, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getSecondPrice() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1062, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Map<String, String> getTrackParams() {
        // No fallback, and this method makes no copy.
        return (Map<String, String>) ReflectInvoker.invoke(params, new Object[]{1048}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    @Override
    public String getPlacementId() {
        // Empty-string fallback; part of the ShellAdProduct contract.
        return (String) ReflectInvoker.invoke(params, new Object[]{115, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getSessionId() {
        // When a cache entry exists, its sessionId is returned even if that field is null. Key 116
        // is consulted only when there is no entry.
        CacheEntry adCache = getAdCache();
        return adCache != null ? adCache.sessionId : (String) ReflectInvoker.invoke(params, new Object[]{116, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public SdkAdDetail getAdDetail() {
        return (SdkAdDetail) ReflectInvoker.invoke(params, new Object[]{1033}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    @Override
    public int getAdnId() {
        // Fallback -1; getPrice passes this id to the debug delegator.
        return (int) ReflectInvoker.invoke(params, new Object[]{117, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    @Override
    public int getAdType() {
        // Fallback -1; part of the ShellAdProduct contract.
        return (int) ReflectInvoker.invoke(params, new Object[]{118, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getAdSubType() {
        return  (String) ReflectInvoker.invoke(params, new Object[]{1036, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public long getRequestTime() {
        // Unboxed through Long, so the value must be stored as a Long, not an Integer.
        return  (long) ReflectInvoker.invoke(params, new Object[]{119, -1L}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getWinPrice() {
        // -1.0 fallback, as with getLossPrice and getDiscount.
        return (double) ReflectInvoker.invoke(params, new Object[]{1034, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getLossPrice() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1105, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getAdnStatus() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1106, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getDiscount() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1108, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isAutoPlay() {
        // Equals-one convention.
        return (int) ReflectInvoker.invoke(params, new Object[]{1064, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    public double getSkipTime() {
        // -1.0 fallback.
        return (double) ReflectInvoker.invoke(params, new Object[]{1065, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public AdPriceInfo getFetchParams() {
        // Null fallback.
        return (AdPriceInfo) ReflectInvoker.invoke(params, new Object[]{1066, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getJumpUrl() {
        // Key 1079 is also read by getHcAccountId, so the two always see the same value.
        return (String) ReflectInvoker.invoke(params, new Object[]{1079, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getOriginPrice() {
        // String price with a 0 fallback. getNormalPrice shares this fallback, while getPriceTag
        // uses -1 as its unset marker.
        return (String) ReflectInvoker.invoke(params, new Object[]{1144, "0"}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getNormalPrice() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1146, "0"}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getPriceTag() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1147, "-1"}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getExtraTag() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1129, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getTemplateFlag() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1080, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getLoopCount() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1081, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getClickCount() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1082, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getCpmRate() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1083, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getSuggestDuration() {
        ServiceUpdater serviceUpdater = getSuggestAdInfo();
        // Returns -1 when no ServiceUpdater is stored at key 1068; otherwise the updater's
        // suggested show duration.
        return serviceUpdater != null ? serviceUpdater.getSuggestAdShowDuration() : -1;
    }

    public ServiceUpdater getSuggestAdInfo() {
        return (ServiceUpdater) ReflectInvoker.invoke(params,
                new Object[]{1068}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public ISdkViewTouchService getViewTouchService() {
        return (ISdkViewTouchService) ReflectInvoker.invoke(params,
                new Object[]{1085}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public TouchInfo getTouchInfo() {
        return (TouchInfo) ReflectInvoker.invoke(params,
                new Object[]{1089}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public boolean openSdkSlideTouch() {
        // A presence check only. isEnableSlidClick returns this result unchanged.
        return getViewTouchService() != null;
    }

    public boolean isNotAlreadyClicked() {
        ISdkViewTouchService viewTouchService = getViewTouchService();
        // Returns false when no view-touch service exists. Otherwise it negates the service's
        // isAlreadyClicked, read by reflection.
        return viewTouchService != null && !(boolean) ReflectInvoker.invokeOn(viewTouchService,
                new Object[0], "com.elravo.api.ISdkViewTouchService", "isAlreadyClicked", "()Z");
    }

    public int getClickType() {
        ISdkViewTouchService viewTouchService = getViewTouchService();
        // Returns 0 without a service; otherwise the service's own click type.
        if (viewTouchService != null) {
            return (int) ReflectInvoker.invokeOn(viewTouchService,
                    new Object[0], "com.elravo.api.ISdkViewTouchService", "getClickType", "()I");
        }
        return 0;
    }

    public int getWidth() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1016, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getHeight() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1017, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getTagText() {
        // String fallback -1, as with getBrandName; getCardBrandName reads a different key with a
        // null fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{1119, "-1"}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getBrandName() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1118, "-1"}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isShowAdLogo() {
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1027, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public long getTimeout() {
        // The fallback is 5000. The value is unboxed through Long, so a stored Integer fails the
        // cast.
        return (long) ReflectInvoker.invoke(params, new Object[]{1028, 5000L}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isLogoWhereonAdImage() {
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1029, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public JSONObject getMultiMergeTemplate() {
        return (JSONObject) ReflectInvoker.invoke(params,
                new Object[]{1120, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 获取混排类型
     */
    public int getMergeType() {
        // -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1121, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 获取容器模板信息
     */
    public JSONObject getContainerTemplate() {
        // Null fallback; getTemplateId parses the same JSON.
        return (JSONObject) ReflectInvoker.invoke(params, new Object[]{1042, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getTemplateId() {
        // Reads the same container-template JSON as getContainerTemplate and takes its template_id
        // field. Returns -1 when the JSON is absent or has no template_id that optInt can convert.
        JSONObject object = (JSONObject) ReflectInvoker.invoke(params, new Object[]{1042, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        if (object != null) {
            return object.optInt("template_id", -1);
        }
        return -1;
    }

    public int getShowMode() {
        // Example paths: a valid entry with a show mode returns that mode. A valid entry without
        // one skips the else branch and returns 1. An invalid entry that is template- or
        // video-cached returns its show mode if set, otherwise 3 for video-mode entries and 1 for
        // the rest. No entry gives 1.
        CacheEntry adCache = getAdCache();
        if (adCache != null) {
            boolean showTypeTemplate = adCache.isCacheValid();
            if (showTypeTemplate) {
                if (adCache.hasShowMode()) {
                    return adCache.getShowMode();
                }
            } else if (adCache.isTemplateCached() || adCache.isVideoCached()) {
                if (adCache.hasShowMode()) {
                    return adCache.getShowMode();
                }

                // Video mode supplies 3 only when the entry is not valid; a valid video-mode entry
                // without a show mode still ends at 1.
                if (adCache.isVideoMode()) {
                    return 3;
                }
            }
        }
        return 1;
    }

    public int getAdPosition() {
        // Fallback 0.
        return (int) ReflectInvoker.invoke(params, new Object[]{1030, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isVideoPlayed() {
        // Equals-one convention.
        return (int) ReflectInvoker.invoke(params, new Object[]{1039, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    public Map<String, String> getRequestParams() {
        // Returns a HashMap copy taken under mapLock, so callers can iterate or change it without
        // touching params. Returns null when no map was ever created.
        Object obj = ReflectInvoker.invoke(params, new Object[]{1135, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        Map<String, String> result = (Map<String, String>) obj;
        if (result != null) {
            // The map reference is read outside the lock, but the copy is made inside it, so a
            // copy never overlaps an insert made by putRequestParam.
            synchronized (mapLock) {
                return new HashMap<>(result);
            }
        } else {
            return null;
        }
    }

    public void putRequestParam(String key, String value) {
        // Creates the map lazily and inserts under mapLock, so two threads adding the first
        // entries cannot each install a separate map and lose an entry.
        synchronized (mapLock) {
            Object obj = ReflectInvoker.invoke(params, new Object[]{1135}, "com.elravo.common.Params",
                    "get", "(I)Ljava/lang/Object;");
            if (obj == null) {
                ReflectInvoker.invoke(params, new Object[]{1135, new HashMap<String, String>()}, "com.elravo.common.Params",
                        "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
            }
            // Reads the key again after the possible put rather than keeping a local map, so the
            // insert targets whatever params actually holds. The cast requires that value to be a
            // HashMap.
            obj = ReflectInvoker.invoke(params, new Object[]{1135}, "com.elravo.common.Params",
                    "get", "(I)Ljava/lang/Object;");
            ((HashMap<String, String>) obj).put(key, value);
        }
    }

    public Map<String, String> getExtraStats() {
        // Returns the stored map with no copy and no lock; null until putExtraStat or put stores
        // one.
        Object obj = ReflectInvoker.invoke(params, new Object[]{1041, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        return (Map<String, String>) obj;
    }

    public void putExtraStat(String key, String value) {
        // Same lazy-create-then-insert pattern as putRequestParam, but it runs without mapLock.
        Object obj = ReflectInvoker.invoke(params, new Object[]{1041}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
        if (obj == null) {
            ReflectInvoker.invoke(params, new Object[]{1041, new HashMap<String, String>()}, "com.elravo.common.Params",
                    "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
        }
        // Reads the key again so the insert lands in the map params holds; a non-HashMap value
        // there fails the cast.
        obj = ReflectInvoker.invoke(params, new Object[]{1041}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
        ((HashMap<String, String>) obj).put(key, value);
    }

    public boolean isRenderBySdk() {
        // Boolean fallback false.
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1043, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getRewardName() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1056, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public LiveInfo getLiveInfo() {
        return (LiveInfo) ReflectInvoker.invoke(params, new Object[]{1057, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getDiscountInfo() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1084, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public VoucherInfo getVoucherInfo() {
        return (VoucherInfo) ReflectInvoker.invoke(params, new Object[]{1160, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public VoucherInfo getCouponInfo() {
        return (VoucherInfo) ReflectInvoker.invoke(params, new Object[]{1161, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 获取广告视频链接
     */
    public String getVideoUrl() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1117, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getLandingUrl() {
        // Null fallback, unlike getAdnLandingUrl, which falls back to an empty string.
        return (String) ReflectInvoker.invoke(params, new Object[]{1091, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 屏幕方向
     */
    public int getScreenOrientation() {
        // -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1086, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public SdkClickResult getAdAction() {
        return (SdkClickResult) ReflectInvoker.invoke(params, new Object[]{1148, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getSkipDelay() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1073, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getCountdown() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1074, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getSkipType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1075, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public double getVideoDuration() {
        return (double) ReflectInvoker.invoke(params, new Object[]{1067, -1.0d}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public long getFileSize() {
        // Unboxed through Long with a -1 fallback.
        return (long) ReflectInvoker.invoke(params, new Object[]{1077, -1L}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getCreativeType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1088, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getEncryptSecondHighestPrice() {
        // Null fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{1097, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isJumpOutBySensorStyle() {
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1093, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getUnionId() {
        // Null fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{1094, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Integer getLandingType() {
        // Returns a boxed Integer with a null fallback, so unset stays distinguishable from any
        // number.
        return (Integer) ReflectInvoker.invoke(params, new Object[]{1101, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getPlatformId() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1104, ""}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public boolean isPreloaded() {
        // False without a cache entry.
        CacheEntry adCache = getAdCache();
        return adCache != null && adCache.isPreloaded();
    }

    public boolean isNeedRefresh() {
        // Equals-one convention on key 1114, which canReuse and getReuseEvent also read, with a
        // different fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1114, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;") == 1;
    }

    public void setSliderControlEnable(boolean value) {
        // Stores a Boolean that isSliderControlEnable reads back, defaulting to false;
        // setSlideEnabled writes the same key.
        ReflectInvoker.invoke(params, new Object[]{1123, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public boolean isSliderControlEnable() {
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1123, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setSliderControlInterval(int interval) {
        ReflectInvoker.invoke(params, new Object[]{1124, interval}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public int getSliderControlInterval() {
        // -1 is both the fallback and a sentinel. When the value is unset, or explicitly set to
        // -1, the interval comes from SlideInteractStrategy for this product's slot key. Example:
        // a stored 3 returns 3, while an unset key returns the strategy's value.
        int interval = (int) ReflectInvoker.invoke(params, new Object[]{1124, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        return interval == -1 ? SlideInteractStrategy.getIntervalBySlot(getSlotKey()) : interval;
    }

    public void setOnetimeClickParam(String value) {
        // Stores the string given; getOnetimeClickParam returns it, or null when unset.
        ReflectInvoker.invoke(params, new Object[]{1127, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public String getOnetimeClickParam() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1127, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setRecommendEnable(boolean value) {
        ReflectInvoker.invoke(params, new Object[]{1139, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public Boolean getRecommendEnable() {
        // Boxed with a null fallback, so unset is distinguishable from false.
        // getIflowSliderControlEnable and getCardShakeEnable follow the same rule.
        return (Boolean) ReflectInvoker.invoke(params, new Object[]{1139, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setCardSlideEnable(boolean value) {
        ReflectInvoker.invoke(params, new Object[]{1136, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public boolean isCardSlideEnable() {
        // Primitive boolean with a false fallback, unlike the tri-state recommend getter.
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1136, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setRetryCount(int retryCount) {
        ReflectInvoker.invoke(params, new Object[]{1171, retryCount}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public int getRetryCount() {
        // Fallback 0.
        return (int) ReflectInvoker.invoke(params, new Object[]{1171, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setFloorIndex(int floorIndex) {
        ReflectInvoker.invoke(params, new Object[]{1137, floorIndex}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public int getFloorIndex() {
        // Same sentinel rule as getSliderControlInterval, but with GiftBoxStrategy; the local
        // named interval holds the floor index.
        int interval = (int) ReflectInvoker.invoke(params, new Object[]{1137, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
        return interval == -1 ? GiftBoxStrategy.getIntervalBySlot(getSlotKey()) : interval;
    }

    public void setFloorKey(String floorKey) {
        // Writes key 1138.
        ReflectInvoker.invoke(params, new Object[]{1138, floorKey}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public String getShakeParam() {
        // Null fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{1125, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }


    public void setIflowSliderControlEnable(boolean value) {
        ReflectInvoker.invoke(params, new Object[]{1126, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public Boolean getIflowSliderControlEnable() {
        return (Boolean) ReflectInvoker.invoke(params, new Object[]{1126, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setCardShakeEnable(boolean value) {
        ReflectInvoker.invoke(params, new Object[]{1131, value}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public Boolean getCardShakeEnable() {
        return (Boolean) ReflectInvoker.invoke(params, new Object[]{1131, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setOnetimeClickExtraParams(Map<String, String> extras) {
        // Stores the map reference given; this method makes no copy.
        ReflectInvoker.invoke(params, new Object[]{1128, extras}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public boolean needHideCardAdvertiser() {
        // Boolean fallback false.
        return (boolean) ReflectInvoker.invoke(params, new Object[]{1134, false}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public Map<String, String> getOnetimeClickExtraParams() {
        return (Map<String, String>) ReflectInvoker.invoke(params, new Object[]{1128, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getCardBrandName() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1132, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    /**
     * 获取 Adn 对应的等级
     */
    public int getAdnLevel() {
        // -1 fallback; getSplSens reads the same key through num.
        return (int) ReflectInvoker.invoke(params, new Object[]{1145, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    @Override
    public String toString() {
        // Built from four getters, each a separate reflective read; unset fields print as their
        // fallbacks.
        return "AdnProduct:" +
                "getIsJsTagValue:" + getIsJsTagValue() +
                " getDeepLink:" + getDeepLink() +
                " getTitle:" + getTitle() +
                " getDescription:" + getDescription();
    }

    public String getPackageName() {
        // Null fallback.
        return (String) ReflectInvoker.invoke(params, new Object[]{1143, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getPreloadCount() {
        // -1 fallback.
        return (int) ReflectInvoker.invoke(params, new Object[]{1149, -1},
                "com.elravo.common.Params", "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public AdnSpecInfo getAdnSpec() {
        // Read without a fallback; spec substitutes a new instance when this returns null.
        return (AdnSpecInfo) ReflectInvoker.invoke(params, new Object[]{1150}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public AdClickAction getAdnRule() {
        return (AdClickAction) ReflectInvoker.invoke(params, new Object[]{1151}, "com.elravo.common.Params",
                "get", "(I)Ljava/lang/Object;");
    }

    public String getAdnMessage() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1152, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getRewardType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1156, -1},
                "com.elravo.common.Params", "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public String getCardDesc() {
        return (String) ReflectInvoker.invoke(params, new Object[]{1157, null}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getComponentId() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1162, -1}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getShowStyle() {
        // Fallback 0, as with getDialogType.
        return (int) ReflectInvoker.invoke(params, new Object[]{1164, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public int getDialogType() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1165, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setClickLimit(int clickLimit) {
        // Stored as an Integer; getClickLimit reads it back with a 0 fallback.
        ReflectInvoker.invoke(params, new Object[]{1167, clickLimit}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    public int getClickLimit() {
        return (int) ReflectInvoker.invoke(params, new Object[]{1167, 0}, "com.elravo.common.Params",
                "get", "(ILjava/lang/Object;)Ljava/lang/Object;");
    }

    public void setTagList(ArrayList<String> tagList) {
        // Stores the list reference; setBullets delegates here.
        ReflectInvoker.invoke(params, new Object[]{1170, tagList}, "com.elravo.common.Params",
                "put", "(ILjava/lang/Object;)Lcom/elravo/common/Params;");
    }

    private Number num(int key, Number def) {
        // Wraps get so that a value of the wrong type yields def. Integer, Long and Double all
        // pass as Number and are converted by the caller's intValue, longValue or doubleValue,
        // while a String yields def. Example: key 1047 holding Integer 3 makes getPriority return
        // 3.0.
        Object v = get(key, def);
        return v instanceof Number ? (Number) v : def;
    }

    private AdnSpecInfo spec() {
        // Substitutes a newly built AdnSpecInfo when none is stored, without storing it. getInd1
        // through getExtra then return that class's default field values instead of throwing.
        AdnSpecInfo s = getAdnSpec();
        return s == null ? new AdnSpecInfo() : s;
    }

    public String getAdId() {
        // Key 1049 is the key getAdnIconUrl reads. String.valueOf turns a stored null into the
        // text null and any non-String into its toString.
        return String.valueOf(get(1049, ""));
    }

    public String getDspId() {
        // adnInfo.getDspId() is evaluated on every call as the fallback, even when key 1037 is
        // set, so adnInfo must be non-null here. getDemand returns the same value.
        return String.valueOf(get(1037, adnInfo.getDspId()));
    }

    public String getDemand() {
        return getDspId();
    }

    public String getHcAccountId() {
        // Same key 1079 as getJumpUrl, converted with String.valueOf.
        return String.valueOf(get(1079, ""));
    }

    public String getInteractType() {
        // Returns the brand stored at key 1098.
        return getAdnBrand();
    }

    public double getPriority() {
        // Key 1047, shared with getFloorPrice, wins when it holds a Number; otherwise the
        // network's configured priority from adnInfo applies. getRerankPriority returns the same
        // value.
        return num(1047, adnInfo.getPriority()).doubleValue();
    }

    public double getRerankPriority() {
        return getPriority();
    }

    public int getBidPriority() {
        // Comes from adnInfo's bid type, not from params.
        return adnInfo.getAdnBidType();
    }

    public int getRank() {
        // Comes from adnInfo, not params.
        return adnInfo.getRank();
    }

    public int getRankLevel() {
        // Returns getAdnLevel, key 1145 with a -1 fallback.
        return getAdnLevel();
    }

    public boolean isBiddingAd() {
        // Comes from adnInfo.
        return adnInfo.isBidding();
    }

    public boolean isValid() {
        // Valid means a strictly positive price. Because this calls getPrice, it can trigger the
        // debug override that writes 2000 into key 105.
        return getPrice() > 0;
    }

    public double getPriceData() {
        return getPrice();
    }

    public double getDynamicFloorPrice() {
        // Tolerates non-Number values, yielding -1.0.
        return num(1142, -1d).doubleValue();
    }

    public int getFloorPriceSource() {
        // Key 1141 is expected to hold a Pair of Double and Integer. A missing pair or a null
        // second element yields 0; otherwise the Integer is unboxed. A non-Pair value fails with
        // ClassCastException at this assignment.
        Pair<Double, Integer> pair = get(1141, null);
        return pair == null || pair.second == null ? 0 : pair.second;
    }

    public double getBidUpperPercent() {
        // Per-slot server config value bid_upper_percent with a 0 fallback, widened from float to
        // double. The key is getSlotKey, which is empty when unset.
        return SdkConfigContext.getAdContext().getServerConfig().getConfigFloat(getSlotKey(), "bid_upper_percent", 0f);
    }

    public long getCacheTime() {
        // Reads key 1005, the fallback in getExpireTime, but ignores the cache entry and falls
        // back to 0 instead of -1.
        return num(1005, 0L).longValue();
    }

    public int getIurType() {
        CacheEntry entry = getAdCache();
        // Returns -1 without a cache entry; otherwise the entry's adType. isFromRerankCache
        // compares it with 4 and isFromReuse with 9.
        return entry == null ? -1 : entry.adType;
    }

    public boolean isFromRerankCache() {
        return getIurType() == 4;
    }

    public boolean isFromReuse() {
        return getIurType() == 9;
    }

    public boolean isFromInsuranceCache() {
        CacheEntry entry = getAdCache();
        // False without an entry; otherwise the entry's isState1 result.
        return entry != null && entry.isState1();
    }

    public int getInsuranceCacheCount() {
        // Returns 1 or 0 depending on isFromInsuranceCache.
        return isFromInsuranceCache() ? 1 : 0;
    }

    public boolean canReuse() {
        // Key 1114 is the flag isNeedRefresh reads. Here a non-Number value counts as 0, and only
        // exactly 1 means reusable.
        return num(1114, 0).intValue() == 1;
    }

    public String getReuseEvent() {
        // The stored flag as text, for example 1, or 0 when unset or not a Number.
        return String.valueOf(num(1114, 0).intValue());
    }

    public int getSplSens() {
        // Key 1145, shared with getAdnLevel, read through num so that non-Number values give -1.
        return num(1145, -1).intValue();
    }

    public String getPresetSensValue() {
        // Null stays null; any other value is converted with String.valueOf.
        Object v = get(1158, null);
        return v == null ? null : String.valueOf(v);
    }

    public void putExtraParam(String key, String value) {
        putExtraStat(key, value);
    }

    public AdvertiserInfo getAdvertiserInfo() {
        return getStructInfo();
    }

    public ISdkExTouchAreaService getExTouchAreaService() {
        return getTouchAreaService();
    }

    public AdnAdInfo getAdnAdInfo() {
        return getAdnDelegate();
    }

    public ScoredAd getScoreInfo() {
        return getTslInfo();
    }

    public ScoredAd createScoredAd() {
        return getTslInfo();
    }

    public int getInd1() {
        // Goes through spec, so it never throws for a missing spec, as with getInd2, getInd3,
        // getAssetType and getExtra.
        return spec().ind1;
    }

    public int getInd2() {
        return spec().ind2;
    }

    public int getInd3() {
        return spec().ind3;
    }

    public int getAssetType() {
        return spec().assetType;
    }

    public String getExtra() {
        return spec().extra;
    }

    public boolean isShowNativeAdView() {
        // True only when the slot's show_native_ad_view config equals 1; the fallback is 0.
        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(), "show_native_ad_view", 0) == 1;
    }

    public int getNativeAdViewPosition() {
        // Per-slot config with a fallback of 0.
        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(), "native_ad_view_position", 0);
    }

    public int getShakeBackgroundType() {
        // Per-slot config read by the noah_shake_bg_type name, with a fallback of 0.
        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(), "noah_shake_bg_type", 0);
    }

    public void setSlideEnabled(boolean enabled) {
        // Writes key 1123, which isSliderControlEnable reads.
        setSliderControlEnable(enabled);
    }

    public void setSlideFrequency(int frequency) {
        // Writes key 1124. Passing -1 makes getSliderControlInterval fall back to the slot's
        // strategy interval.
        setSliderControlInterval(frequency);
    }

    public void setSlideId(String id) {
        // Stored at key 1173.
        put(1173, id);
    }

    public void setGiftEnabled(boolean enabled) {
        // The gift settings use keys 1174 to 1176, separate from the floor index at key 1137 that
        // getFloorIndex reads.
        put(1174, enabled);
    }

    public void setGiftFrequency(int frequency) {
        put(1175, frequency);
    }

    public void setGiftId(String id) {
        put(1176, id);
    }

    public void setBullets(ArrayList<String> bullets) {
        // Delegates to setTagList, key 1170.
        setTagList(bullets);
    }
}
