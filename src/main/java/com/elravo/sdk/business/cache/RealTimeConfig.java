/*
 * Fetches per-slot configuration from the config server in real time and serves it to the rest of
 * the SDK. fetchConfig runs on a background thread: it may refresh the disabled flag, checks the
 * slot's switch and sends the request. On a response it parses the data envelope, feeds the result
 * to seven per-feature caches and, unless disabled, stores global, slot, context and key-value
 * settings through applyConfig. Registered listeners hear of success or failure with the elapsed
 * time. Most getters return null while disabled, and the query methods dispatch on remoteTag to
 * the matching cache.
 */
package com.elravo.sdk.business.cache;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.MediationConfigRequest;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBuilder;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时请求支持，通过配置端的接口实时请求配置
 */
public class RealTimeConfig {
    /**
     * When set, every getter except getSlotConfig returns null, and handleResponse stops applying
     * new data. It is set by loadDisabledFlag on non-debug fetches or by setDisabled. The caches
     * are still filled and queried regardless of this flag.
     */
    private boolean disabled;
    private String apiVersion;
    private String dmpLabel;
    private String extendedResources;

    private ShakingConfigCache interactionCache = new ShakingConfigCache();
    private HorizontalScrollCache horizontalScrollCache = new HorizontalScrollCache();
    private AdnBlackList adnFilterCache = new AdnBlackList();
    private PriceDiscountCache priceDiscountCache = new PriceDiscountCache();
    private BigBannerConfigCache bigBannerCache = new BigBannerConfigCache();
    private TemplateCache templateCache = new TemplateCache();
    private GiftConfigCache giftCache = new GiftConfigCache();

    /**
     * applyConfig sets these three, and clear resets them to null.
     */
    private JSONObject globalConfig;
    private JSONObject contextData;
    private JSONObject kvPairs;

    /**
     * Copy-on-write, so the notify loops can iterate on the network callback thread while
     * registrations happen elsewhere.
     */
    private List<IRealTimeConfigListener> realTimeListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds at most one slot_configs node per slot key: the last matching one from the latest
     * applied response.
     */
    private final ConcurrentHashMap<String, JSONObject> slotConfigs = new ConcurrentHashMap<>();

    private RealTimeConfig() {
    }

    public static RealTimeConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the singleton is built when getInstance first touches this class, and the
     * JVM's class initialization makes that creation happen once.
     */
    static class InstanceHolder {
        static RealTimeConfig instance = new RealTimeConfig();
    }

    public void fetchConfig(final AdRequestTask requestTask, final String cacheRules) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // In debug mode the flag is not reloaded, so a value given through setDisabled
                // stays in effect.
                if (!(Boolean) ReflectInvoker.callInstance(
                        (ISdkDebugDelegator) ReflectInvoker.callStatic(new Object[]{}, "com.elravo.api.SdkDebugEnvoy",
                                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{},
                        "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "()Z"
                )) {
                    loadDisabledFlag();
                }
                // The per-slot switch defaults to 1. Any other value skips the request, so neither
                // the caches nor the listeners are touched.
                if (requestTask.getAdContext().getServerConfig().getConfigIntOr(requestTask.getSlotKey(), "request_realtime_config_enable", 1) != 1) {
                    return;
                }

                String baseUrl = requestTask.getAdContext().getServerConfig().getConfigToken();
                // Stats status 0 marks the start with no duration. Failure reports -1 and success
                // reports 1, each with the measured time.
                WaStatsHelper.statAdnRemote(requestTask, 0, -1);

                new NetRequestBuilder().request(buildRequest(requestTask, baseUrl, cacheRules))
                        .callback(new NetRequestCallback() {
                            @Override
                            public void onFailure(NetRequest request, NetError error) {
                                long duration = elapsedSince(request);
                                // Failures always report code -1, with the error's stack trace as
                                // the message.
                                notifyFail(requestTask.getSlotKey(), -1, Log.getStackTraceString(error), duration);
                                WaStatsHelper.statAdnRemote(requestTask, -1, duration);
                            }

                            @Override
                            public void onResponse(NetResponse response) {
                                JSONObject data = parseResponse(response);
                                // The caches are refreshed even when data is null. That empties
                                // this slot in HorizontalScrollCache, PriceDiscountCache,
                                // BigBannerConfigCache, TemplateCache and GiftConfigCache, and
                                // only applying the settings depends on data being present.
                                adnFilterCache.loadBlackList(requestTask.getSlotKey(), data);
                                interactionCache.storeShakingConfigs(requestTask.getSlotKey(), data);
                                horizontalScrollCache.cacheHorizontalScroll(requestTask.getSlotKey(), data);
                                priceDiscountCache.cachePriceDiscounts(requestTask.getSlotKey(), data);
                                bigBannerCache.cacheBigBanner(requestTask.getSlotKey(), data);
                                templateCache.cacheTemplates(requestTask.getSlotKey(), data);
                                giftCache.cacheGifts(requestTask.getSlotKey(), data);
                                if (data != null) {
                                    handleResponse(requestTask, response.getRequest(), data);
                                }

                                long duration = elapsedSince(response.getRequest());
                                // Success is reported whenever a response arrives, even when
                                // parsing gave null data, as on a non-200 status.
                                notifySuccess(requestTask.getSlotKey(), data, duration);
                                WaStatsHelper.statAdnRemote(requestTask, 1, duration);
                            }
                        });
            }
        });
    }

    private void loadDisabledFlag() {
        // The server value defaults to 1, so the feature stays enabled unless the key is set to
        // exactly 0.
        disabled = SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("noah_real_time_config", 1) == 0;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    private NetRequest buildRequest(AdRequestTask requestTask, String baseUrl, String cacheRules) {
        // sdk调试中的自定义测试url
        String overTestUrl = (String) ReflectInvoker.getField(requestTask.getRequestInfo(),
                "com.elravo.api.RequestInfo", "debugFetchConfigRealTimeUrl", "Ljava/lang/String;");
        // A non-empty debug URL from the request info overrides the server-provided token URL.
        String url = StringUtils2.isNotEmpty(overTestUrl) ? overTestUrl : baseUrl;
        return new MediationConfigRequest(requestTask, null).createRequest(url, false, cacheRules, true);
    }

    private long elapsedSince(NetRequest request) {
        long startTime = -1L;
        // The end time uses uptimeMillis, so the stored key_start_time must come from the same
        // clock for the difference to be a duration.
        Object value = request.getRequestData().get("key_start_time");
        if (value instanceof Long) {
            startTime = (long) value;
        }
        return  SystemClock.uptimeMillis() - startTime;
    }

    /**
     * Returns the data object only for a 200 status, a readable non-empty body, code 0 and msg OK.
     * A missing code counts as -1 and fails, while a missing msg defaults to OK and passes. For
     * example, {"code":0,"data":{...}} yields the data, while {"code":0,"msg":"fail"} yields null.
     */
    private JSONObject parseResponse(NetResponse response) {
        if (response.getStatusCode() != 200) {
            return null;
        }
        String body = null;
        try {
            body = response.getBody().readString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (StringUtils2.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code", -1);
            if (code != 0) {
                return null;
            }

            String msg = json.optString("msg", "OK");
            if (!"OK".equals(msg)) {
                return null;
            }

            return json.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFiltered(AdAdapter adAdapter) {
        return adnFilterCache.isBlocked(adAdapter);
    }

    public List<AdAdapter> filterAdapters(List<AdAdapter> allAds, JSONObject adnFilterGroup) {
        return adnFilterCache.filterBlocked(allAds, adnFilterGroup);
    }

    /**
     * remoteTag picks the cache: 1 shaking, 2 horizontal scroll, 3 price discount, 4 big banner
     * and 5 gift. Any value outside 1 to 5 returns null, and the disabled flag is not checked
     * here.
     */
    public String queryString(String slotKey, Map<String, String> queryParams) {
        if (queryParams != null) {
            int remoteTag = StringUtils2.parseInt(queryParams.get("remoteTag"), -1);
            if (remoteTag > 0) {
                if (remoteTag == 1) { // 摇一摇
                    return interactionCache.formatConfigs(slotKey, queryParams);
                }
                if (remoteTag == 2) { // iflow 滑动互动
                    return horizontalScrollCache.queryHorizontalScroll(slotKey, queryParams);
                }
                if (remoteTag == 3) { // 价格折扣
                    return priceDiscountCache.queryPriceDiscount(slotKey, queryParams);
                }
                if (remoteTag == 4) { // 大图互动
                    return bigBannerCache.queryBanner(slotKey, queryParams);
                }
                if (remoteTag == 5) { // 打赏支持
                    return giftCache.queryGift(slotKey, queryParams);
                }
            }
        }
        return null;
    }

    /**
     * Only tags 2, 4 and 5 have match results; shaking and price discount lookups return null
     * here.
     */
    public MatchedConfig queryMatchResult(String slotKey,
                                          Map<String, String> queryParams, AdnSpecInfo adnSpecInfo) {
        if (queryParams != null) {
            int remoteTag = StringUtils2.parseInt(queryParams.get("remoteTag"), -1);
            if (remoteTag > 0) {
                if (remoteTag == 2) { // iflow 滑动互动
                    return horizontalScrollCache.queryHorizontalScrollMatch(slotKey, queryParams, adnSpecInfo);
                }
                if (remoteTag == 4) { // 大图互动
                    return bigBannerCache.queryBannerMatch(slotKey, queryParams, adnSpecInfo);
                }
                if (remoteTag == 5) { // 打赏支持
                    return giftCache.queryGiftMatch(slotKey, queryParams, adnSpecInfo);
                }
            }
        }
        return null;
    }

    protected void handleResponse(AdRequestTask requestTask, NetRequest request, JSONObject result) {
        // While disabled, the fetched settings are dropped instead of applied, although the caller
        // has already refreshed the caches.
        if (result == null || disabled) {
            return;
        }

        applyConfig(requestTask.getSlotKey(), result);
    }

    /**
     * Callers must pass a non-null appSlotKey when the config has slot_configs, because equals is
     * called on it.
     */
    public void applyConfig(String appSlotKey, JSONObject config) {
        // Global config, extended resources and context data are overwritten only when the new
        // response carries them, so older values survive a response that omits them.
        JSONObject globalNode = config.optJSONObject("global_config");
        if (globalNode != null) {
            globalConfig = globalNode;
        }

        String extendedResourcesNode = config.optString("extended_resources");
        if (StringUtils2.isNotEmpty(extendedResourcesNode)) {
            extendedResources = extendedResourcesNode;
        }

        JSONArray slotArray = config.optJSONArray("slot_configs");
        if (slotArray != null) {

            for (int i = 0; i < slotArray.length(); i++) {
                JSONObject slotNode = slotArray.optJSONObject(i);
                if (slotNode == null) {
                    continue;
                }
                String slotKey = slotNode.optString("slot_key");

                // Only the node whose slot_key equals this slot is kept. With two such nodes the
                // later one wins, and with none the slot keeps its previous node.
                if (appSlotKey.equals(slotKey)) {
                    slotConfigs.put(appSlotKey, slotNode);
                }
            }
        }

        JSONObject context = config.optJSONObject("context_data");
        if (context != null) {
            contextData = context;
        }

        // A missing api_ver becomes 2.0; only an explicitly empty value keeps the previous
        // version.
        String apiVer = config.optString("api_ver", "2.0");
        if (StringUtils2.isNotEmpty(apiVer)) {
            apiVersion = apiVer;
        }

        // Unlike the fields above, these two are always overwritten: a response without them sets
        // an empty label and null pairs.
        dmpLabel = config.optString("dmp_label");
        kvPairs = config.optJSONObject("kv_pairs");

        // Each applied response removes the stored last kv pairs entry from the
        // noah_sdk_real_time_kvpairs preferences.
        clearLastKvPairs();
    }

    public JSONObject getSlotConfig(String appSlotKey) {
        return slotConfigs.get(appSlotKey);
    }

    public String getSlotString(String appSlotKey, String key) {
        if (StringUtils2.isEmpty(appSlotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }
        if (disabled) {
            return null;
        }

        JSONObject slot = getSlotConfig(appSlotKey);
        if (slot == null) {
            return null;
        }

        // optString yields an empty string, not null, when the slot node lacks the key.
        return slot.optString(key);
    }

    public String getSlotSdkConfig(String appSlotKey, String key) {
        if (StringUtils2.isEmpty(appSlotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }
        if (disabled) {
            return null;
        }

        JSONObject slot = getSlotConfig(appSlotKey);
        if (slot == null) {
            return null;
        }

        JSONObject sdkConfig = slot.optJSONObject("sdk_configs");
        if (sdkConfig == null) {
            return null;
        }

        return sdkConfig.optString(key);
    }

    public String getGlobalSdkConfig(String key) {
        if (globalConfig == null || StringUtils2.isEmpty(key)) {
            return null;
        }
        if (disabled) {
            return null;
        }

        return globalConfig.optString(key);
    }

    public String getExtendedResources() {
        if (disabled) {
            return null;
        }

        return extendedResources;
    }

    public String getDmpLabel() {
        if (disabled) {
            return null;
        }

        return dmpLabel;
    }

    public JSONObject getKvPairs() {
        if (disabled) {
            return null;
        }

        return kvPairs;
    }

    /**
     * These per-slot pairs come from the slot node's realtime_kv_pairs object, unlike getKvPairs,
     * which returns the response-wide kv_pairs.
     */
    public JSONObject getRealtimeKvPairs(String appSlotKey) {
        if (disabled) {
            return null;
        }

        JSONObject slotConfig = slotConfigs.get(appSlotKey);
        if (slotConfig != null) {
            return slotConfig.optJSONObject("realtime_kv_pairs");
        }
        return null;
    }

    public String getApiVersion() {
        if (disabled) {
            return null;
        }

        return apiVersion;
    }

    public String getAdnConfigValue(String appSlotKey, String key, int adnId) {
        if (StringUtils2.isEmpty(appSlotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }
        if (disabled) {
            return null;
        }

        JSONObject slot = getSlotConfig(appSlotKey);
        if (slot == null) {
            return null;
        }

        JSONArray adnArray = slot.optJSONArray("adn_config");
        if (adnArray == null || adnArray.length() <= 0) {
            return null;
        }

        // The first node whose adn_id equals adnId decides: if it has no config object, the result
        // is null even when a later node matches. Nodes without adn_id read as 0 and so match
        // adnId 0.
        for (int i = 0; i < adnArray.length(); i++) {
            JSONObject adnNode = adnArray.optJSONObject(i);
            if (adnNode == null) {
                continue;
            }

            int nodeAdnId = adnNode.optInt("adn_id");
            if (nodeAdnId != adnId) {
                continue;
            }

            JSONObject configNode = adnNode.optJSONObject("config");
            if (configNode == null) {
                return null;
            }
            return configNode.optString(key);
        }

        return null;
    }

    public String getContextValue(String key) {
        if (contextData == null) {
            return null;
        }
        if (disabled) {
            return null;
        }

        return contextData.optString(key);
    }

    private void clearLastKvPairs() {
        SharedPreferences sharedPreferences = (SharedPreferences) ReflectInvoker.callStatic(
                new Object[]{AdContextBase.getApplicationContext(), "noah_sdk_real_time_kvpairs"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
                "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("noah_sdk_last_rtn_kvlairs");
        editor.apply();
    }

    /**
     * Resets only the slot configs, global config, context data and kv pairs. The api version, dmp
     * label, extended resources, disabled flag, caches and listeners are left as they are.
     */
    public void clear() {
        slotConfigs.clear();
        globalConfig = null;
        contextData = null;
        kvPairs = null;
    }

    private void notifySuccess(String slotKey, JSONObject data, long time) {
        for (IRealTimeConfigListener callback : realTimeListeners) {
            // Each listener is invoked by reflection, and the extra trailing -1L fills the last
            // long parameter of the listener signature.
            ReflectInvoker.callVoid(callback, new Object[]{
                    slotKey, data, time, -1L}, "com.elravo.sdk.config.IRealTimeConfigListener", "onSuccess", "(Ljava/lang/String;Lorg/json/JSONObject;JJ)V");
        }
    }

    private void notifyFail(String slotKey, int errorCode, String errorMsg, long time) {
        for (IRealTimeConfigListener callback : realTimeListeners) {
            ReflectInvoker.callVoid(callback, new Object[]{
                    slotKey, errorCode, errorMsg, time, -1L}, "com.elravo.sdk.config.IRealTimeConfigListener", "onFail", "(Ljava/lang/String;ILjava/lang/String;JJ)V");
        }
    }

    public void registerRealTimeConfigListener(IRealTimeConfigListener realTimeConfigListener) {
        // Duplicates are detected with equals, so a listener registered twice is still notified
        // once.
        if (!realTimeListeners.contains(realTimeConfigListener)) {
            realTimeListeners.add(realTimeConfigListener);
        }
    }
}
