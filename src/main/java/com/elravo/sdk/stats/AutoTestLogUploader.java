/*
 * Uploads ad event models to a fixed test-logging endpoint when auto testing is on, tagging each
 * with a test-flow key looked up from the model's action. report applies the gate in
 * isAutoTestEnabled, delays click events by four seconds so a click result can be read from
 * resultByKey, and hands everything else straight to upload. upload builds a one-element JSON
 * array on a worker thread and posts it with a lazily created shared RequestExecutor.
 */
package com.elravo.sdk.stats;

import android.util.Log;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.model.AdModel;
import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.RequestExecutor;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoTestLogUploader {

    /**
     * Several request actions share "adn_request_tf"; an action missing here has no key, and both
     * isAutoTestEnabled and upload then skip the model.
     */
    private static final Map<String, String> tfKeyByAction = new HashMap<String, String>() {
        {
            put("ad_get", "ad_get_tf");
            put("ad_send", "adn_request_tf");
            put("ad_receive", "adn_request_tf");
            put("ad_error", "adn_request_tf");
            put("adn_request", "adn_request_tf");
            put("ad_loaded", "ad_loaded_tf");
            put("ad_bid_performance", "ad_bid_tf");
            put("ad_show_adn", "ad_show_adn_tf");
            put("ad_click", "ad_click_tf");
            put("ad_task", "ad_task_tf");
            put("ad_click_other", "ad_click_other_tf");
        }
    };
    /**
     * 点击上报时读取的结果，如 ad_click_result
     */
    static final Map<String, String> resultByKey = new HashMap<>();
    /**
     * Created on the first upload and shared by all later uploads.
     */
    private static RequestExecutor uploadClient;

    public static void report(final AdModel model) {
        if (model == null) {
            return;
        }
        // The same gate runs again in upload through getTfKey, so a model with an unmapped action
        // stops here.
        if (!isAutoTestEnabled(model)) {
            return;
        }
        if ("ad_click".equals(model.getAction())) {
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    // The value is read only after the 4000 ms delay, and when nothing is stored
                    // under "ad_click_result" by then the click is reported with "0".
                    String result = resultByKey.get("ad_click_result");
                    if (StringUtils2.isEmpty(result)) {
                        Log.e("AutoTestLog", "can not fetch click result");
                        result = "0";
                    }
                    model.putParam("click_result", result);
                    AutoTestLogUploader.upload(model);
                }
            }, 4000L);
        } else {
            upload(model);
        }
    }

    private static void upload(final AdModel model) {
        final String tfKey = getTfKey(model);
        if (StringUtils2.isEmpty(tfKey)) {
            return;
        }
        if (uploadClient == null) {
            uploadClient = new RequestExecutor();
        }
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Returns null when any JSONException is thrown, for example when ad_info is not a
                // JSON array, and the upload is then dropped.
                String json = buildLogJson(SdkConfigContext.getAdContext(), model, tfKey);
                if (StringUtils2.isEmpty(json)) {
                    Log.e("AutoTestLog", "buildAutoTestLog error，upload cancel");
                    return;
                }
                NetRequest.Builder builder = NetRequest.newBuilder();
                builder.addHeader("noah-from", "noah");
                try {
                    // The body is sent as UTF-8; if that encoding were unavailable the upload is
                    // abandoned after printing the stack trace.
                    builder.post(RequestBody.create(MediaType.parse("application/json"), json.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                builder.url("https://staging-feedback.example/noah/noahLog");

                // use debug log
                ((Integer) ReflectInvoker.invokeStatic(
                        new Object[]{Log.DEBUG, "AutoTestLog", "uploadAutoTestLog : action = " + tfKey + ", data = " + json},
                        "com.elravo.logger.util.LongLog", "println",
                        "(ILjava/lang/String;Ljava/lang/String;)I")).intValue();
                uploadClient.newCall(builder.build()).enqueue(new NetRequestCallback() {
                    @Override
                    public void onFailure(NetRequest request, NetError error) {
                        Log.e("AutoTestLog", "uploadAutoTestLog, error = " + error + ", action = " + tfKey);
                    }

                    @Override
                    public void onResponse(NetResponse response) {
                        Log.d("AutoTestLog", "uploadAutoTestLog response, code = " + response.getCode() + ", action = " + tfKey);
                    }
                });
            }
        });
    }

    private static String buildLogJson(AdContextBase context, AdModel model, String tfKey) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Keys are written in order: fixed fields, then local config parameters, then model
            // parameters, so a model parameter overrides a local config entry of the same name.
            jsonObject.put("lt", "uc");
            jsonObject.put("test_id", model.getParam("ad_auto_test_id"));
            for (Map.Entry<String, String> entry : context.getLocalConfig().getAllParams().entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            Map<String, String> paramMap = model.getParamMap();
            // ev_ac carries the test-flow key, not the raw action, so "ad_receive" is reported as
            // "adn_request_tf".
            paramMap.put("ev_ac", tfKey);
            paramMap.remove("media_opt");

            String adInfoStr = null;
            // For bid performance, loaded and request actions the embedded ad info string is taken
            // out of the flat parameters and re-added as a parsed JSON array under "ad_info".
            if ("ad_bid_performance".equals(model.getAction())) {
                adInfoStr = paramMap.remove("bid_info");
            } else if ("ad_loaded".equals(model.getAction())) {
                adInfoStr = paramMap.remove("ad_info");
            } else if ("adn_request".equals(model.getAction())) {
                adInfoStr = paramMap.remove("ad_info");
            }

            if (StringUtils2.isNotEmpty(adInfoStr)) {
                jsonObject.put("ad_info", new JSONArray(adInfoStr));
            }

            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            // The single event object is wrapped in an array, so the body is always a one-element
            // JSON array.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            return jsonArray.toString();
        } catch (JSONException e) {
            Log.e("AutoTestLog", "parse json error", e);
        }
        return null;
    }

    public static boolean isAutoTestEnabled(AdModel model) {
        // In debug mode the switch check is skipped; otherwise the app common parameter for the
        // auto-test upload switch must be exactly Boolean.TRUE, and any other value or null
        // returns false.
        if (!(Boolean) ReflectInvoker.invokeVirtual(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                        // getInstance 为静态方法
                        "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator",
                "isDebugEnable", "()Z")) {

            if (!Boolean.TRUE.equals(
                    AdContextBase.getAppCommonParam((String) ReflectInvoker.invokeInstance(
                            // GET_AUTO_TEST_LOG_UPLOAD_SWITCH 为枚举属性
                            (IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField(
                                    "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod",
                                    "GET_AUTO_TEST_LOG_UPLOAD_SWITCH",
                                    "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"),
                            new Object[0],
                            "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod",
                            "toString",
                            "()Ljava/lang/String;")))) {
                return false;
            }
        }
        // Even with the switch on, only actions listed in tfKeyByAction are enabled.
        return StringUtils2.isNotEmpty(getTfKey(model));
    }

    private static String getTfKey(AdModel model) {
        return tfKeyByAction.get(model.getAction());
    }
}
