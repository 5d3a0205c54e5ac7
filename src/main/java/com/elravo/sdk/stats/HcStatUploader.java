/*
 * Posts a stat map as a JSON body on a worker thread after merging in package, SDK version and
 * device identifiers that are cached once per process. Unlike AppLifecycleStatsUploader it applies
 * no switches or event filter before sending, but it reuses that class's URL choice for the
 * non-alternate scenario. Network results are only logged, with no retry.
 */
package com.elravo.sdk.stats;

import android.util.Log;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HcStatUploader {

    /**
     * Separate from AppLifecycleStatsUploader's cache, though it is filled with the same keys from
     * the same sources.
     */
    private static Map<String, String> commonParamsCache;

    public static void upload(final Map<String, String> params) {

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>(params);
                // Caller values for keys that also appear in the common parameters are replaced by
                // the cached ones.
                paramMap.putAll(getCommonParams());

                byte[] bytes;
                try {
                    JSONObject params = new JSONObject();
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                    // Encoded with the platform default charset; if building the JSON throws, the
                    // event is dropped after logging.
                    bytes = params.toString().getBytes();
                } catch (Exception e) {
                    Log.e("HcStatUploader", "noah appLifecycleStatsUploader uploadIfNeed filled body exp ; " + e.getMessage());
                    return;
                }

                NetRequest.Builder builder = NetRequest.newBuilder();

                // 设置 BODY
                builder.post(RequestBody.create(MediaType.parse("application/json"), bytes));
                builder.url(getUploadUrl());
                new NetClient()
                        .newCall(builder.build())     // 设置网络请求
                        .enqueue(new NetRequestCallback() {
                            @Override
                            public void onFailure(NetRequest netRequest, NetError netError) {
                                Log.e("HcStatUploader", "noah uploadIfNeed error ; " + netError.getMessage());
                            }

                            @Override
                            public void onResponse(NetResponse netResponse) {
                                Log.d("HcStatUploader", "noah uploadIfNeed success");
                            }
                        });
            }
        });
    }

    private static String getUploadUrl() {
        // Always passes false, so the debug-environment switch still decides between the
        // server-config URL and the fixed staging endpoint.
        return AppLifecycleStatsUploader.getUploadUrl(false);
    }

    /**
     * Synchronized so concurrent uploads build the cache once; later changes to identifiers such
     * as oaid are not picked up.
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
