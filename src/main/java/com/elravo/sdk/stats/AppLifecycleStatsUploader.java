/*
 * Sends app download and install lifecycle events as a JSON POST, merged with device and package
 * parameters cached once per process. upload passes through a chain of gates first: a server
 * switch or a debug-side switch, a server switch for events whose event_source is not "0", and a
 * fixed allow-list of event names. Only after all checks pass does it move the body building and
 * the network call to a worker thread. The target URL is chosen by getUploadUrl, which
 * HcStatUploader also calls.
 */
package com.elravo.sdk.stats;

import android.util.Log;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.NetClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.AppInfoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppLifecycleStatsUploader {

    /**
     * Filled on first use inside the synchronized getCommonParams and then reused, so values read
     * from the context are fixed for the life of the process.
     */
    private static Map<String, String> commonParamsCache;
    /**
     * Only these event names pass the final gate in upload; anything else is dropped with an error
     * log.
     */
    private static final List<String> permittedEvents = Arrays.asList(
            "app_download_start",
            "app_download_pause",
            "app_download_resume",
            "app_download_end",
            "app_call",
            "app_install_start",
            "app_install_finish",
            "app_install_invoke",
            "app_install_invoke_res");

    /**
     * True unless both debug mode and the lifecycle test environment flag are on; getUploadUrl
     * uses this to pick server-config URLs over the fixed staging endpoints.
     */
    public static boolean isDebugEnvAllowed() {
        return !(Boolean) ReflectInvoker.invokeVirtual(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                        // getInstance 为静态方法
                        "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator",
                "isDebugEnable", "()Z")
                || !(Boolean) ReflectInvoker.invokeVirtual(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                        // getInstance 为静态方法
                        "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator",
                "enableAppLifecycleTestEnv", "()Z");
    }

    public static void upload(final Map<String, String> params) {
        // With debug mode off the server switch decides and only "1" lets the upload go ahead;
        // with debug mode on the server switch is ignored and the debug delegator's upload flag
        // decides instead.
        if (!(Boolean) ReflectInvoker.invokeVirtual(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                        // getInstance 为静态方法
                        "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator",
                "isDebugEnable", "()Z")) {
            String uploadSwitch = SdkConfigContext.getAdContext().getServerConfig().getStringValue("app_lifecycle_upload_switch", "0");
            if (!"1".equals(uploadSwitch)) {
                Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed cancel, uploadSwitch = " + uploadSwitch);
                return;
            }
        } else if (!(Boolean) ReflectInvoker.invokeVirtual(
                (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                        // getInstance 为静态方法
                        "com.elravo.api.SdkDebugEnvoy", "getInstance",
                        "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"),
                new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator",
                "enableAppLifecycleStatUpload", "()Z")){
            Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed cancel, debug mode open and enable stat upload");
            return;
        }

        // Events with event_source "0" always pass this gate; any other source, including a
        // missing one, needs the server flag, which defaults to "1" when absent.
        if (!("0".equals(params.get("event_source")) || "1".equals(SdkConfigContext.getAdContext().getServerConfig().getStringValue(
                "enable_nature_app_lifecycle_upload", "1")))){
            Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed cancel, nature app lifecycle upload switch off");
            return;
        }

        if (!permittedEvents.contains(params.get("event"))) {
            Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed cancel, event not permit upload");
            return;
        }

        // Read before posting so the worker only needs this boolean; scenario_id "4" selects the
        // alternate endpoint pair in getUploadUrl.
        final boolean isWolong = "4".equals(params.get("scenario_id"));

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>(params);
                // Common parameters are applied after the caller's copy, so a caller key with the
                // same name as a common key is overwritten.
                paramMap.putAll(getCommonParams());

                byte[] bytes;
                try {
                    JSONObject params = new JSONObject();
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                    // Encoded with the platform default charset; any failure while building the
                    // body drops the event after logging.
                    bytes = params.toString().getBytes();
                } catch (Exception e) {
                    Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed filled body exp ; " + e.getMessage());
                    return;
                }

                NetRequest.Builder builder = NetRequest.newBuilder();

                // 设置 BODY
                builder.post(RequestBody.create(MediaType.parse("application/json"), bytes));
                builder.url(getUploadUrl(isWolong));
                // A new client is created for each upload, and both callbacks only log, so failed
                // events are not retried.
                new NetClient()
                        .newCall(builder.build())     // 设置网络请求
                        .enqueue(new NetRequestCallback() {
                            @Override
                            public void onFailure(NetRequest netRequest, NetError netError) {
                                Log.e("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed error ; " + netError.getMessage());
                            }

                            @Override
                            public void onResponse(NetResponse netResponse) {
                                Log.d("LifecycleStatTag", "noah appLifecycleStatsUploader uploadIfNeed success");
                            }
                        });
            }
        });
    }

    public static String getUploadUrl(boolean isWolong) {
        // Example: when debug mode is off, isDebugEnvAllowed is true and the server config URL for
        // the chosen scenario is used, with a built-in default when the key is missing.
        if (isDebugEnvAllowed()) {
            return isWolong ?
                    SdkConfigContext.getAdContext().getServerConfig().getStringValue("app_lifecycle_upload_url_wl", "https://events.example/app_event") :
                    SdkConfigContext.getAdContext().getServerConfig().getStringValue("app_lifecycle_upload_url", "https://feedback.example/redirect/feedback");
        }
        return isWolong ? "https://staging-events.example/app_event" : "https://staging-feedback.example/redirect/feedback";
    }

    /**
     * Synchronized so concurrent worker threads cannot build the cache twice; the oaid value is
     * read by reflection from the SDK config.
     */
    private synchronized static Map<String, String> getCommonParams() {
        if (commonParamsCache == null) {
            commonParamsCache = new HashMap<>();
            commonParamsCache.put("pkg_name", SdkConfigContext.getAdContext().getCommonParamByKey("pkg_name"));
            commonParamsCache.put("pkg_vn", AppInfoUtils.getVersionName(SdkConfigContext.getAdContext().getAppContext()));
            commonParamsCache.put("pkg_vc", String.valueOf(AppInfoUtils.getVersionCode(SdkConfigContext.getAdContext().getAppContext())));
            commonParamsCache.put("sdk_vn", SdkConfigContext.getAdContext().getCommonParamByKey("sdk_vn"));
            commonParamsCache.put("utdid", SdkConfigContext.getAdContext().getCommonParamByKey("utdid"));
            commonParamsCache.put("oaid", (String) ReflectInvoker.invokeInstance(
                    SdkConfigContext.getAdContext().getSdkConfig(),
                    new Object[0],
                    "com.elravo.api.SdkConfig",
                    "getOaid",
                    "()Ljava/lang/String;"));
        }
        return commonParamsCache;
    }
}
