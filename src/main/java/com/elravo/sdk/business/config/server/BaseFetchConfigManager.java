/*
 * Fetches slot config over the network and turns the reply into a JSONObject for subclasses,
 * acting as the callback for its own requests. requestConfig builds the request and stores the
 * backup flag, start time and sid in the request data, which the callbacks later read for elapsed
 * time and stats. On a response, timing marks are recorded through reflection around
 * parseResponse. parseResponse checks the HTTP code, decrypts the body when needed and checks the
 * JSON code field. A JSONObject result goes to handleResponseSuccess, while any message string
 * goes to the abstract handleFailure. A server code of 1 stores a timestamp in SharedPreferences,
 * which isInDepeakInterval later compares against a window taken from config.
 */
package com.elravo.sdk.business.config.server;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elravo.apm.model.CtType;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.AppProber;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBuilder;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply handleFailure. buildRequestParams defaults to an empty body, so the sid
 * copied into request data is empty unless a subclass overrides it.
 */
public abstract class BaseFetchConfigManager implements NetRequestCallback {
    protected final AdContextBase adContext;
    /**
     * Supplies the timing monitor, slot key and ad context used for measurements, stats and slot
     * config lookups.
     */
    protected AdRequestTask slotRequestInfo;

    public BaseFetchConfigManager(AdRequestTask adRequestTask, AdContextBase context) {
        adContext = context;
        slotRequestInfo = adRequestTask;
    }

    @Override
    public void onFailure(NetRequest request, NetError error) {
        // Network errors reach subclasses as a fixed message; the NetError details are not passed
        // on.
        handleFailure(request, "request config fail by net error");
    }

    @Override
    public void onResponse(NetResponse response) {
        // The fetch timer is ended before the parse timer starts, and the parse timer ends right
        // after parseResponse, so the two measurements do not overlap.
        CtType fetchHttpSsp = (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchHttpSsp", "Lcom/elravo/apm/model/CtType;");
        String typeRequest = (String) ReflectInvoker.getField(fetchHttpSsp, "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;");
        ReflectInvoker.invokeMethod(slotRequestInfo.getCtMonitor(), new Object[]{typeRequest}, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        CtType fetchHttpSspRespParse = (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchHttpSspRespParse", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeMethod(slotRequestInfo.getCtMonitor(), new Object[]{fetchHttpSspRespParse}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        Object object = parseResponse(response);
        String typeParser = (String) ReflectInvoker.getField((CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "fetchHttpSspRespParse", "Lcom/elravo/apm/model/CtType;"), "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;");
        ReflectInvoker.invokeMethod(slotRequestInfo.getCtMonitor(), new Object[]{typeParser}, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        // parseResponse returns either a JSONObject or a message string; the fallback text covers
        // any other type.
        if (object instanceof JSONObject) {
            handleResponseSuccess(response.getRequest(), (JSONObject) object);
        } else {
            handleFailure(response.getRequest(), object instanceof String ? (String) object : "[request config fail]");
        }
    }

    protected void handleResponseSuccess(NetRequest request, JSONObject response) {
        // Token handling runs only when the reply carries token_str. The key is removed afterwards
        // whether or not probing ran, so subclasses never see it.
        if (response.has("token_str")) {
            JSONObject globalConfig = response.optJSONObject("global_config");
            boolean isCheckProbEnabled;
            // A check_token_switch in this reply's global_config overrides the stored server
            // config, whose value defaults to 0, meaning off.
            if (globalConfig != null && globalConfig.has("check_token_switch")) {
                isCheckProbEnabled = 1 == globalConfig.optInt("check_token_switch");
            } else {
                isCheckProbEnabled = 1 == adContext.getServerConfig().getIntWithDefault("check_token_switch", 0);
            }
            String tokenStr = response.optString("token_str");
            if (isCheckProbEnabled && StringUtils2.isNotEmpty(tokenStr)) {
                // The raw stored slot config is tried first. Next comes the first slot_configs
                // entry, used only if its slot_key matches. Last comes the stored
                // mediation_kv_pairs value, defaulting to an empty string.
                String mediationKvPairs = slotRequestInfo.getAdContext().getServerConfig().getRawConfig(slotRequestInfo.getSlotKey());
                if (null == mediationKvPairs) {
                    JSONArray slotConfigs = response.optJSONArray("slot_configs");
                    if (null != slotConfigs && slotConfigs.length() > 0) {
                        JSONObject slotConfig = slotConfigs.optJSONObject(0);
                        if (null != slotConfig) {
                            if (TextUtils.equals(slotRequestInfo.getSlotKey(), slotConfig.optString("slot_key"))) {
                                // optString returns an empty string rather than null for a missing
                                // key, so a matching entry always skips the stored-config fallback
                                // that follows.
                                mediationKvPairs = slotConfig.optString("mediation_kv_pairs");
                            }
                        }
                    }
                    if (null == mediationKvPairs) {
                        mediationKvPairs = slotRequestInfo.getAdContext().getServerConfig().getStringWithDefault(slotRequestInfo.getSlotKey(), "mediation_kv_pairs", "");
                    }

                }
                JSONObject slotJson = slotRequestInfo.getAdContext().getServerConfig().getSlotJson(slotRequestInfo.getSlotKey());
                WaStatsHelper.statProbReceive(slotRequestInfo, response.optJSONObject("kv_pairs"), mediationKvPairs, slotJson);
                int origSize = getMaxProbSize(globalConfig);
                NoahLog.logDebug("Noah-Debug", "BaseFetchConfigManager", new String[]{"handleResponseSuccess, max prob size = " + origSize});
                AppProber.getInstance().probeAndReport(slotRequestInfo, tokenStr, origSize, response.optJSONObject("kv_pairs"), mediationKvPairs, slotJson);
            }
            response.remove("token_str");
        }
    }

    /**
     * The reply's global_config takes precedence over the stored config, which defaults to 10.
     * Only a negative size is reset to 10, so -3 becomes 10 while 0 is kept.
     */
    private int getMaxProbSize(JSONObject globalConfig) {
        int size;
        if (globalConfig != null && globalConfig.has("check_token_size")) {
            size = globalConfig.optInt("check_token_size");
        } else {
            size = adContext.getServerConfig().getIntWithDefault("check_token_size", 10);
        }
        if (size < 0) {
            size = 10;
        }
        return size;
    }

    protected void reportRequestResult(NetRequest request, String url, boolean success, boolean isResponseCountDecodeSucc, boolean isUseBackupUrlSucc) {
        // The elapsed time is measured from the uptime that requestConfig stored with the request.
        WaStatsHelper.statAdMedia(slotRequestInfo, success, isResponseCountDecodeSucc, isUseBackupUrlSucc, -1, getElapsedTime(request));
    }

    protected void reportRequestResultWithBackup(NetRequest request, boolean success, boolean isResponseCountDecodeSucc) {
        WaStatsHelper.statAdMedia(slotRequestInfo, isUseBackupUrl(request), success, isResponseCountDecodeSucc, 1, getElapsedTime(request));
    }

    protected abstract void handleFailure(NetRequest request, String msg);

    /**
     * 处理后台返回的数据，根据返回的错误码，对返回内容进行解析
     *
     * @return 返回解析过后的错误信息字符串，或者JSONObject对象
     */
    private Object parseResponse(NetResponse response) {
        // A non-200 status becomes a failure message without the body being read.
        if (response.getCode() != 200) {
            return "request config success but code != 200";
        }
        String content = null;
        try {
            // The body is decrypted only when encryption is enabled for this context. An
            // IOException leaves content null, which the empty check then reports as an empty
            // body.
            if (RequestBuilder.isEncryptEnabled(adContext)) {
                content = CryptoUtil.decrypt(response.getBody().getBytes(), adContext);
            } else {
                content = response.getBody().getString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (StringUtils2.isEmpty(content)) {
            return "request config success but body is empty";
        }
        try {
            JSONObject origin = new JSONObject(content);
            int code = origin.optInt("code", -1);
            // code为1时记录削峰时间
            if (code == 1) {
                saveLastDepeakTime();
            }
            if (code != 0) {
                return origin.optString("msg", "request config success but code != 0");
            }
            JSONObject data = origin.optJSONObject("data");
            if (data == null) {
                return "request config success but data is empty";
            }

            return data;
        } catch (JSONException e) {
            RunLog.e("BaseFetchConfigManager", "processResponseData error: %s", content);

            NHLogger.sendException(e);
            return "request config success but json is error";
        }
    }

    protected boolean isUseBackupUrl(NetRequest request) {
        // A missing or non-Boolean value counts as false.
        Object use = request.getRequestData().get("use_backup_url");
        return use instanceof Boolean && (boolean) use;
    }

    private long getElapsedTime(NetRequest request) {
        Object startData = request.getRequestData().get("key_start_time");
        // Without a Long start time, -1 is used, so the result is the current uptime plus 1.
        long startTime = startData instanceof Long ? (long) startData : -1;
        return SystemClock.uptimeMillis() - startTime;
    }

    protected JSONObject buildRequestParams(String slotKey, boolean oneCall) {
        return new JSONObject();
    }

    /**
     * 构建拉取配置的请求
     */
    public NetRequest requestConfig(String requestGroupString, boolean useBackup, String slotKey, boolean oneCall) {
        Map<String, Object> myRequestData = new HashMap<>();
        myRequestData.put("use_backup_url", useBackup);
        myRequestData.put("key_start_time", SystemClock.uptimeMillis());
        // The params are built first so that their sid can be copied into the request data for
        // later use.
        JSONObject postData = buildRequestParams(slotKey, oneCall);
        myRequestData.put("key_sid", postData.optString("sid"));
        return RequestBuilder.build(adContext, postData, requestGroupString, myRequestData);
    }

    protected static String generateRequestId(AdRequestTask adRequestTask) {
        // The id is the local utdid joined by an underscore to the current wall-clock
        // milliseconds.
        return adRequestTask.getAdContext().getLocalConfig().getUtdid() + "_" + System.currentTimeMillis();
    }

    protected JSONObject getSlotConfig(String slotKey) {
        return slotRequestInfo.getAdContext().getServerConfig().getSlotJson(slotKey);
    }

    private void saveLastDepeakTime() {

        NoahLog.logSlot("Noah-Ad", slotRequestInfo.getSlotKey(), "start mediations削峰 sdk_vn:12.9.4001");
        // The time is stored as a string of epoch milliseconds in a dedicated preferences file;
        // apply writes it asynchronously.
        SharedPreferences current = (SharedPreferences) ReflectInvoker.invokeStaticMethod(new Object[]{
                adContext.getAppContext(), "noah_sdk_mda_depeak"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = current.edit();
        editor.putString("noah_sdk_mda_last_depeak_time", String.valueOf(System.currentTimeMillis()));
        editor.apply();
    }

    private long getLastDepeakTime() {
        SharedPreferences current = (SharedPreferences) ReflectInvoker.invokeStaticMethod(new Object[]{
                adContext.getAppContext(), "noah_sdk_mda_depeak"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        String lastDepeakTime = current.getString("noah_sdk_mda_last_depeak_time", "");
        // A missing or empty value gives -1, as does an unparseable one.
        if (StringUtils2.isNotEmpty(lastDepeakTime)) {
            return StringUtils2.parseLong(lastDepeakTime, -1L);
        }
        return -1;
    }

    protected boolean isInDepeakInterval() {
        long depeakInterval = slotRequestInfo.getAdContext().getServerConfig().getConfigLong(slotRequestInfo.getSlotKey(), "sdk_mda_depeak_interval", 300000L);
        // With the default 300000 ms, a depeak recorded two minutes ago gives true. When no time
        // is stored, -1 makes the difference roughly the current epoch time, far outside the
        // window, so the result is false.
        boolean depeak = Math.abs(System.currentTimeMillis() - getLastDepeakTime()) <= depeakInterval;
        if (depeak) {
            NoahLog.logSlot("Noah-Ad", slotRequestInfo.getSlotKey(), "mediations削峰 sdk_vn:12.9.4001");
        }
        return depeak;
    }
}
