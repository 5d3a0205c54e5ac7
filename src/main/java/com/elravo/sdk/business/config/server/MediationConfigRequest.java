/*
 * Fetches the mediation configuration for one ad slot and reports the outcome to a single
 * ConfigComponent.ConfigCallback. fetchConfigBySlot first checks the ServerConfigStore. On a hit
 * it answers the caller at once and refreshes in the background only when the slot is expired and
 * outside the de-peak interval. On a miss it requests over the network, asynchronously on the main
 * thread and inline on any other thread. The class passes itself as the NetRequestCallback, so
 * results come back through the BaseFetchConfigManager hooks handleResponseSuccess and
 * handleFailure. A success stores the JSON and finishes the request; a failure retries once via
 * the backup URL before reporting it. Both finishRequest and notifyConfigFailed clear the
 * listener, so the caller hears at most one outcome per instance.
 */
package com.elravo.sdk.business.config.server;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.api.delegate.ISdkTestPlug;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.dev.DevTools;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.AcsSidStore;
import com.elravo.sdk.business.component.base.ComponentConfigManager;
import com.elravo.sdk.business.dai.DaiManager;
import com.elravo.sdk.business.dai.DaiProvider;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.ConfigComponent;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.splash.SplashStrategyManager;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBuilder;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationConfigRequest extends BaseFetchConfigManager {
    /**
     * Caller's callback, nulled after its first onSuccess or onFailure; later completions such as
     * the background refresh after a cache hit, or a second finish, reach nobody.
     */
    private ConfigComponent.ConfigCallback requestListener;
    /**
     * Extra values handed to the "ssp" monitor end in finishRequest; each fetchConfigBySlot call
     * resets "ssp_from" to "net" before any branch runs.
     */
    private Map<String, String> sspParams = new HashMap<>();

    /**
     * The base class receives the task together with its ad context, which the response handlers
     * later read as adContext.
     */
    public MediationConfigRequest(AdRequestTask adRequestTask, ConfigComponent.ConfigCallback callback) {
        super(adRequestTask, adRequestTask.getAdContext());
        this.requestListener = callback;
    }

    /**
     * Synchronized because handleFailure re-enters it with useBackup true, possibly from a network
     * callback thread. useBackup only changes the URL chosen in buildConfigUrl. Example: config
     * cached but expired, outside de-peak; the caller gets onSuccess with the task's own app and
     * slot keys, then an async refresh runs whose later success updates the store without a second
     * notification.
     */
    public synchronized void fetchConfigBySlot(AdRequestTask adRequestTask, boolean useBackup) {
        // Starts the "ssp" monitor span; finishRequest ends it, on either the cache or the network
        // path.
        adRequestTask.recordAdTaskEvent(14, new String[0]);
        ReflectInvoker.invokeVirtualVoid(slotRequestInfo.getCtMonitor(),
                new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "ssp", "Lcom/elravo/apm/model/CtType;")},
                "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        sspParams.put("ssp_from", "net");
        // The debug delegator is fetched twice; the hook runs only when an instance exists, and it
        // sees the task before the cache lookup.
        if ((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;") != null) {
            adRequestTask.logInfo("fetchConfigBySlot: hookMockkUrl, 场景:%s, 内容: %s",
                    ((Integer) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "trafficType", "I")).intValue(),
                    (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "trafficInfo", "Ljava/lang/String;"));
            ReflectInvoker.invokeInterfaceVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                    "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{adRequestTask},
                    "com.elravo.api.delegate.ISdkDebugDelegator", "hookMockkUrl", "(Lcom/elravo/remote/ShellAdTask;)V");
        }
        ServerConfigStore serverConfig = adRequestTask.getAdContext().getServerConfig();
        // Cache hit: component config is bound from the stored slot data before the caller is
        // told.
        if (serverConfig.hasSlotConfig(adRequestTask.getSlotKey())) {
            adRequestTask.logInfo("fetchConfigBySlot: config exists");
            adRequestTask.recordAdTaskEvent(15, new String[0]);
            ComponentConfigManager.getInstance().bindConfig(slotRequestInfo);
            // Finishing before the expiry check lets the caller continue on cached config without
            // waiting for any refresh.
            finishRequest(adRequestTask, adRequestTask.getAppKey(), adRequestTask.getSlotKey());
            // A refresh needs both conditions; during the de-peak interval expired config keeps
            // being served. The refresh is always async because the caller has already been
            // answered.
            if (serverConfig.isSlotExpired(adRequestTask.getSlotKey()) && !isInDepeakInterval()) {
                adRequestTask.logInfo("fetchConfigBySlot: mediations:过期，发起请求");
                requestConfigAsync(adRequestTask, useBackup, this);
            } else {
                sspParams.put("ssp_from", "local");
                adRequestTask.logInfo("fetchConfigBySlot: mediations:未过期，无需请求");
            }
        } else {
            adRequestTask.logInfo("fetchConfigBySlot: mediations:为空，发起请求");
            // Cache miss: the caller is only notified once this request succeeds or both URLs
            // fail.
            requestConfig(adRequestTask, useBackup, this);
        }
    }

    private void requestConfig(AdRequestTask adRequestTask, boolean useBackup, NetRequestCallback netRequestCallback) {
        // The main thread must not block on network I/O. On other threads the request runs inline,
        // so the listener fires before fetchConfigBySlot returns.
        if (ThreadManager.isMainThread()) {
            requestConfigAsync(adRequestTask, useBackup, netRequestCallback);
        } else {
            requestConfigSync(adRequestTask, useBackup);
        }
    }

    private void requestConfigAsync(final AdRequestTask adRequestTask, final boolean useBackup, final NetRequestCallback netRequestCallback) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // URL building, stats and the "fetchHttpSsp" monitor start run on the executor
                // thread, mirroring requestConfigSync step for step.
                String buildConfigUrl = MediationConfigRequest.this.buildConfigUrl(adRequestTask, useBackup);
                WaStatsHelper.statAdMedia(adRequestTask, useBackup, false, false);
                adRequestTask.logInfo("requestConfigAsync: url:" + buildConfigUrl);
                ReflectInvoker.invokeVirtualVoid(MediationConfigRequest.this.slotRequestInfo.getCtMonitor(),
                        new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchHttpSsp",
                        "Lcom/elravo/apm/model/CtType;")}, "com.elravo.apm.model.CtMonitor", "start",
                        "(Lcom/elravo/apm/model/CtType;)V");
                adRequestTask.recordAdTaskEvent(16, new String[0]);
                // A fresh request id is generated per attempt; the base requestConfig builds the
                // NetRequest that the callback later receives.
                new NetRequestBuilder().setRequest(MediationConfigRequest.this.requestConfig(buildConfigUrl, useBackup, BaseFetchConfigManager.generateRequestId(adRequestTask), false)).execute(netRequestCallback);
            }
        });
    }

    private void requestConfigSync(final AdRequestTask adRequestTask, final boolean useBackup) {
        String buildConfigUrl = buildConfigUrl(adRequestTask, useBackup);
        WaStatsHelper.statAdMedia(adRequestTask, useBackup, false, false);
        adRequestTask.logInfo("requestConfigSync: url:" + buildConfigUrl);
        ReflectInvoker.invokeVirtualVoid(slotRequestInfo.getCtMonitor(),
                new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchHttpSsp", "Lcom/elravo/apm/model/CtType;")},
                "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        adRequestTask.recordAdTaskEvent(16, new String[0]);
        // The request object is kept so a null response can still be reported against it,
        // including its backup flag.
        NetRequest request = requestConfig(buildConfigUrl, useBackup, generateRequestId(adRequestTask), false);
        NetResponse executeSync = new NetRequestBuilder().setRequest(request).executeSync();
        // A null response is turned into a failure with code -1, so the backup-retry path in
        // handleFailure still runs.
        if (executeSync == null) {
            onFailure(request, new NetError(-1, "response is null"));
        } else {
            onResponse(executeSync);
        }
    }

    @Override
    protected void handleFailure(NetRequest netRequest, String str) {
        // Example: the primary URL fails, isUseBackupUrl is false, and fetchConfigBySlot runs
        // again with true; if the backup then fails, the flag is true and the caller gets
        // onFailure with this message.
        slotRequestInfo.recordAdTaskEvent(18, new String[0]);
        ReflectInvoker.invokeInterfaceVoid((ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkTestPlug", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;"), new Object[0], "com.elravo.api.delegate.ISdkTestPlug",
                "onMediationResponseFail", "()V");
        boolean isUseBackupUrl = isUseBackupUrl(netRequest);
        // Retry through the backup URL unless it was already used
        if (!isUseBackupUrl) {
            // The retry repeats the full cache check, so config saved in the meantime is used
            // without a second request.
            fetchConfigBySlot(slotRequestInfo, true);
        } else {
            notifyConfigFailed(slotRequestInfo, str);
        }
        // Reported after the retry is launched; the flag records which URL this failure came from.
        reportRequestResult(netRequest, str, isUseBackupUrl, false, false);
    }

    @Override
    protected void handleResponseSuccess(NetRequest netRequest, JSONObject jSONObject) {
        slotRequestInfo.logInfo("mediationRequest handleResponseSuccess SlotKey: %s", slotRequestInfo.getSlotKey());
        slotRequestInfo.recordAdTaskEvent(17, new String[0]);
        // The base handling runs before the sid is saved and the data stored.
        super.handleResponseSuccess(netRequest, jSONObject);
        AcsSidStore.saveSid(slotRequestInfo, netRequest);
        ReflectInvoker.invokeInterfaceVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{jSONObject},
                "com.elravo.api.delegate.ISdkDebugDelegator", "hookMediationData", "(Lorg/json/JSONObject;)V");
        ReflectInvoker.invokeInterfaceVoid((ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkTestPlug", "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;"), new Object[]{jSONObject}, "com.elravo.api.delegate.ISdkTestPlug",
                "hookMediationData", "(Lorg/json/JSONObject;)V");
        ServerConfigStore serverConfig = adContext.getServerConfig();
        // Only the save step is timed by the "saveHttpSspResp" span around saveResponse.
        ReflectInvoker.invokeVirtualVoid(slotRequestInfo.getCtMonitor(),
                new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "saveHttpSspResp", "Lcom/elravo/apm/model/CtType;")},
                "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        // Stored under the task's slot key, not under the slot_key found inside the response.
        serverConfig.saveResponse(slotRequestInfo.getSlotKey(), jSONObject);
        ReflectInvoker.invokeVirtualVoid(slotRequestInfo.getCtMonitor(),
                new Object[]{(String) ReflectInvoker.getField((CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "saveHttpSspResp",
                "Lcom/elravo/apm/model/CtType;"), "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")},
                "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        // Must follow saveResponse because it reads the splash intervals from the store just
        // updated.
        updateSplashStrategyCache();
        // Bound after saving so components see the new response; the cache-hit path binds the same
        // way.
        ComponentConfigManager.getInstance().bindConfig(slotRequestInfo);
        // The switch becomes true only for the exact string "1"; a missing key yields the default
        // "0", so it is false.
        ReflectInvoker.setStaticField(adContext.getServerConfig().getConfigValue("sdk_plug_enable", "0").equals("1"), "com.elravo.api.SdkTestPlug", "sConfigSwitch");
        // Unlike the cache path, the keys come from the response's first non-empty slot_configs
        // entries and may be "".
        finishRequest(slotRequestInfo, getAppKeyFromResponse(jSONObject), getSlotKeyFromResponse(jSONObject));
        reportRequestResultWithBackup(netRequest, false, false);
        PluginDownloader.getInstance().startDownload();
        // DevTools.start runs when DevTools is not yet enabled, or when the debug delegator
        // reports debugging enabled.
        if (!DevTools.isEnabled() || (Boolean) ReflectInvoker.invokeInterface((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy",
                "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "()Z")) {
            DevTools.start();
        }
    }

    /**
     * The monitor end is called even when the listener is already null, so a background refresh
     * still closes its "ssp" span.
     */
    public void finishRequest(AdRequestTask adRequestTask, String str, String str2) {
        ReflectInvoker.invokeVirtualVoid(slotRequestInfo.getCtMonitor(),
                new Object[]{(String) ReflectInvoker.getField((CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "ssp",
                "Lcom/elravo/apm/model/CtType;"), "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;"), sspParams},
                "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;Ljava/util/Map;)V");
        if (this.requestListener != null) {
            this.requestListener.onSuccess(adRequestTask, str, str2);
        }
        this.requestListener = null;
    }

    private void updateSplashStrategyCache() {
        // Only adCaller type 5 updates the splash strategy; other types return without touching
        // it.
        if (slotRequestInfo.getAdCallerType() != 5) {
            return;
        }
        // The default of -1 marks a missing key. Negative values are left out, so the JSON may be
        // empty, yet it is still passed on.
        int intWithDefault = this.adContext.getServerConfig().getIntWithDefault("splash_hot_req_min_interval", -1);
        int intWithDefault2 = this.adContext.getServerConfig().getIntWithDefault("splash_show_min_interval", -1);
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            if (intWithDefault >= 0) {
                jSONObject.put("splash_hot_req_min_interval", intWithDefault);
            }
            if (intWithDefault2 >= 0) {
                jSONObject.put("splash_show_min_interval", intWithDefault2);
            }
        } catch (Throwable th) {
            RunLog.e("Noah-Ad", "updateAdStrategyCacheIfNeed error", th, new Object[0]);
        }
        SplashStrategyManager.getInstance().onGetConfigSuccess(AdContextBase.getApplicationContext(), jSONObject);
    }

    /**
     * Public access to the base requestConfig; slotKey fills the parameter that the internal
     * callers pass a request id in.
     */
    public NetRequest createRequest(String url, boolean useBackup, String slotKey, boolean oneCall) {
        return requestConfig(url, useBackup, slotKey, oneCall);
    }

    public void notifyConfigFailed(AdRequestTask adRequestTask, String str) {
        if (this.requestListener != null) {
            this.requestListener.onFailure(adRequestTask, str);
        }
        this.requestListener = null;
    }

    @Override
    protected JSONObject buildRequestParams(String str, boolean z) {
        JSONObject jSONObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : adContext.getLocalConfig().getAllParams().entrySet()) {
                jSONObject.put(entry.getKey(), entry.getValue());
            }
            jSONObject.put("api_ver", "2.0");
            jSONObject.put("sid", str);
            jSONObject.put("slot_key", slotRequestInfo.getSlotKey());
            String str2 = (String) ReflectInvoker.getField(slotRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "requestAppKey",
                    "Ljava/lang/String;");
            // The request's own app key wins; SdkConfig's app key is used only when it is empty,
            // and str2 keeps whichever was sent for the debug log.
            if (!StringUtils2.isEmpty(str2)) {
                jSONObject.put("app_key", str2);
            } else {
                String appKey = (String) ReflectInvoker.invokeVirtual(adContext.getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "getAppKey",
                        "()Ljava/lang/String;");
                jSONObject.put("app_key", appKey);
                str2 = appKey;
            }
            String userId = (String) ReflectInvoker.invokeVirtual(adContext.getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "getUserId",
                    "()Ljava/lang/String;");
            if (StringUtils2.isNotEmpty(userId)) {
                jSONObject.put("user_id", userId);
            }
            jSONObject.put("traffic_type",
                    ((Integer) ReflectInvoker.getField(slotRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "trafficType", "I")).intValue());
            jSONObject.put("traffic_info_4_slot",
                    (String) ReflectInvoker.getField(slotRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "trafficInfo", "Ljava/lang/String;"));
            Map appCommonParams = (Map) ReflectInvoker.invokeVirtual(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig",
                    "getAppCommonParams", "()Ljava/util/Map;");
            // An empty or missing common-params map becomes null, which addUserInfoParams replaces
            // with a new object when user info exists.
            jSONObject.put("app_common_params", addUserInfoParams(appCommonParams != null && !appCommonParams.isEmpty() ? new JSONObject(appCommonParams) : null));
            DaiProvider provider = DaiManager.getInstance().getProvider();
            if (provider != null) {
                int daiType = provider.getDaiType();
                // A negative DAI type is treated as unknown and omitted.
                if (daiType >= 0) {
                    jSONObject.put("device_perf_level", daiType);
                }
            }
            jSONObject.put("req_num", FetchAdCounter.getInstance().getRequestCount(slotRequestInfo));
            if (z) {
                JSONObject slotConfig = getSlotConfig(slotRequestInfo.getSlotKey());
                if (slotConfig != null) {
                    jSONObject.put("realtime_kv_pairs", slotConfig);
                }
            }
            // Global and per-slot kv pairs are sent under separate keys; absent values are simply
            // omitted.
            JSONObject globalKvPairs = slotRequestInfo.getAdContext().getServerConfig().getGlobalKvPairs();
            if (globalKvPairs != null) {
                jSONObject.put("kv_pairs", globalKvPairs);
            }
            String kvPairsJson = slotRequestInfo.getAdContext().getServerConfig().getKvPairsJson(slotRequestInfo.getSlotKey());
            if (StringUtils2.isNotEmpty(kvPairsJson)) {
                // Malformed slot kv JSON is logged and skipped; the rest of the body is kept.
                try {
                    jSONObject.put("mediation_kv_pairs", new JSONObject(kvPairsJson));
                } catch (Throwable th) {
                    RunLog.e("Noah-Debug", "getMediationKvPairs error", th, new Object[0]);
                }
            }
            // The debug hook receives the finished body and can alter it before it is logged and
            // returned.
            ReflectInvoker.invokeInterfaceVoid((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance",
                    "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[]{jSONObject},
                    "com.elravo.api.delegate.ISdkDebugDelegator", "hookMediationRequestBody", "(Lorg/json/JSONObject;)V");
            RunLog.d("Noah-Core", "mediationRequest getRequestBody appKey:" + str2 + " slotKey:" + slotRequestInfo.getSlotKey() + jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    private JSONObject addUserInfoParams(JSONObject jSONObject) {
        try {
            Object appCommonParam = AdContextBase.getAppCommonParam((String) ReflectInvoker.invokeVirtual((IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod",
                    "GET_UC_USER_TAG", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"), new Object[0],
                    "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "toString", "()Ljava/lang/String;"));
            // Only a HashMap value is read; any other type leaves the input, possibly null,
            // unchanged.
            if (appCommonParam instanceof HashMap) {
                HashMap hashMap = (HashMap) appCommonParam;
                if (jSONObject == null) {
                    jSONObject = new JSONObject();
                }
                String str = (String) hashMap.get((String) ReflectInvoker.invokeVirtual((IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey",
                        "UC_USER_TAG", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0],
                        "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
                String str2 = (String) hashMap.get((String) ReflectInvoker.invokeVirtual((IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey",
                        "UC_USER_LEVEL", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0],
                        "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
                // org.json put with a null value removes the key, so a missing tag or level is
                // simply absent.
                jSONObject.put("user_tag", str);
                jSONObject.put("user_level", str2);
                RunLog.d("Noah-Debug", "request config add user info params, user_tag:" + str + " ,userLevel: " + str2);
            }
        } catch (Throwable th) {
            RunLog.e("Noah-Core", "addUserInfoParam error", th, new Object[0]);
        }
        return jSONObject;
    }

    /**
     * A non-empty debugFetchConfigUrl replaces the store's primary and backup URL.
     * "noah_url_add_param" defaults to 1, which appends the slot key as the "slot" query
     * parameter.
     */
    private String buildConfigUrl(AdRequestTask adRequestTask, boolean useBackup) {
        String url = (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "debugFetchConfigUrl",
                "Ljava/lang/String;");
        if (!StringUtils2.isNotEmpty(url)) {
            url = adRequestTask.getAdContext().getServerConfig().buildRequestUrl(useBackup);
        }
        return adRequestTask.getConfigInt("noah_url_add_param", 1) == 1 ? ScreenUtils.addParam(url, "slot", adRequestTask.getSlotKey()) : url;
    }

    /**
     * Returns the first non-empty slot_key among the slot_configs objects, skipping non-object
     * entries, or "" when there is none.
     */
    private String getSlotKeyFromResponse(JSONObject jSONObject) {
        JSONObject optJSONObject;
        JSONArray optJSONArray = jSONObject.optJSONArray("slot_configs");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                if (optJSONArray.optJSONObject(i) != null && (optJSONObject = optJSONArray.optJSONObject(i)) != null) {
                    String optString = optJSONObject.optString("slot_key");
                    if (StringUtils2.isNotEmpty(optString)) {
                        return optString;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Scanned independently of getSlotKeyFromResponse, so the two keys can come from different
     * entries.
     */
    private String getAppKeyFromResponse(JSONObject jSONObject) {
        JSONObject optJSONObject;
        JSONArray optJSONArray = jSONObject.optJSONArray("slot_configs");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                if (optJSONArray.optJSONObject(i) != null && (optJSONObject = optJSONArray.optJSONObject(i)) != null) {
                    String optString = optJSONObject.optString("app_key");
                    if (StringUtils2.isNotEmpty(optString)) {
                        return optString;
                    }
                }
            }
        }
        return "";
    }
}
