package com.elravo.sdk.business.splash.net;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.splash.net.bean.AdConfigRequest;
import com.elravo.sdk.business.splash.net.bean.AdConfigResponse;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the splash click banner config (url from server config key "splash_banner_config_url"). */
public class AdConfigRequester {

    public static AdConfigRequest buildConfigRequest(java.util.List<String> appIds) {
        AdConfigRequest request = new AdConfigRequest();
        request.appIds = appIds;
        return request;
    }

    public static void requestConfig(AdConfigRequest request, ResponseCallback<AdConfigResponse> callback) {
        try {
            JSONObject global = SdkConfigContext.getAdContext().getServerConfig().getGlobalKvPairs();
            String url = global != null ? global.optString("splash_banner_config_url") : null;
            if (StringUtils2.isEmpty(url)) {
                callback.onFailure(null, "splash banner config url is empty");
                return;
            }
            JSONObject body = new JSONObject();
            body.put("app_ids", new JSONArray(request.appIds));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != 200) {
                callback.onFailure(null, "splash banner config http " + conn.getResponseCode());
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            String raw = buf.toString("UTF-8");
            AdConfigResponse response = new AdConfigResponse();
            response.result = raw;
            callback.onSuccess(response, raw);
        } catch (Throwable t) {
            callback.onFailure(t, "splash banner config request error: " + t.getMessage());
        }
    }
}
