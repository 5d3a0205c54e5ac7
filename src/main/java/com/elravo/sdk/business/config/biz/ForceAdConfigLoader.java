/*
 * Fetches a forced-ad config from the config server and reports the result to a listener through
 * reflective calls. load builds a JSON request body on a ThreadManager thread and enqueues it on a
 * new NetClient. The response callbacks pass either a parsed ForceAdConfig or an error code and
 * message to the listener. A static flag allows only one load at a time.
 */
package com.elravo.sdk.business.config.biz;

import android.content.Context;

import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ForceAdConfig;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.request.NetClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBuilder;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 强制广告配置加载器
 */
public class ForceAdConfigLoader {

    /**
     * Set before the asynchronous work starts and cleared in both callbacks. A load call made
     * while this is true returns at once and never reaches its listener.
     */
    private static boolean loading;

    public static void load(final Context context, final HashMap<String, Object> params, final ForceAdConfig.ConfigListener configListener) {
        if (loading) return;
        loading = true;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                new NetClient().createCall(buildRequest(context, params)).enqueue(new NetRequestCallback() {
                    @Override
                    public void onFailure(NetRequest netRequest, NetError netError) {
                        ReflectInvoker.invokeVoidMethod(configListener, new Object[]{netError.getErrorCode(), netError.getMessage()}, "com.elravo.common.ForceAdConfig$ConfigListener", "onError", "(ILjava/lang/String;)V");
                        loading = false;
                    }

                    @Override
                    public void onResponse(NetResponse netResponse) {
                        // parseConfig can return null, so onLoaded receives null on a non-200
                        // status, an unreadable or empty body, a nonzero code, or a JSON error.
                        ReflectInvoker.invokeVoidMethod(configListener, new Object[]{parseConfig(netResponse)}, "com.elravo.common.ForceAdConfig$ConfigListener", "onLoaded", "(Lcom/elravo/common/ForceAdConfig;)V");
                        // Cleared only after the listener returns, so a new load can start once
                        // this callback has finished.
                        loading = false;
                    }
                });
            }
        });
    }

    private static ForceAdConfig parseConfig(NetResponse response) {
        if (response.getStatusCode() != 200) {
            return null;
        }
        String json = null;
        try {
            // If reading fails, json stays null and the empty check below returns null.
            json = response.getResponseBody().readString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject rootObject = new JSONObject(json);
            // A missing code defaults to -1 and is treated as failure.
            int code = rootObject.optInt("code", -1);
            if (code != 0) {
                return null;
            }
            String dataJsonStr = rootObject.optString("data");
            // The data field is bound to ForceAdConfig with fastjson, and the raw string is also
            // stored in its sourceData field.
            ForceAdConfig forceAdConfig = com.alibaba.fastjson.JSONObject.parseObject(dataJsonStr, ForceAdConfig.class);
            //设置原始数据源
            ReflectInvoker.setField(forceAdConfig, dataJsonStr, "com.elravo.common.ForceAdConfig", "sourceData");
            return forceAdConfig;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static NetRequest buildRequest(Context context, HashMap<String, Object> params) {
        try {
            JSONObject json = new JSONObject();

            // Keys are written in this order: local params, api_ver, sid, app_common_params, then
            // caller params. A later put overwrites the same key, so a caller param such as
            // api_ver replaces "2.0".
            for (Map.Entry<String, String> entry : SdkConfigContext.getAdContext().getLocalConfig().getAllParams().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("api_ver", "2.0");
            // Each request gets a new random sid.
            json.put("sid", UUID.randomUUID().toString());

            Map<String, String> common_params = (Map<String, String>) ReflectInvoker.invokeMethod(
                    AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig",
                    "getAppCommonParams", "()Ljava/util/Map;");
            // A null or empty common-param map adds no app_common_params key.
            if (common_params != null && !common_params.isEmpty()) {
                json.put("app_common_params", new JSONObject(common_params));
            }

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            HashMap<String, Object> extra = new HashMap<>();
            String configUrl = SdkConfigContext.getAdContext().getServerConfig().getConfigServerUrl();
            // The request goes to the config server URL from the server config, with an empty
            // extra map.
            return RequestBuilder.build(SdkConfigContext.getAdContext(), json, configUrl, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building the body returns null.
        return null;
    }


}
