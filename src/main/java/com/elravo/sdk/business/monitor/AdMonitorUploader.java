package com.elravo.sdk.business.monitor;

import android.text.TextUtils;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Uploads a hooked raw ADN response to the server-configured monitor URL (key ad_monitor_upload_url). */
public class AdMonitorUploader {
    public interface UploadCallback {
        void onStart();

        void onSuc();

        void onError(String msg);
    }

    private static final AdMonitorUploader INSTANCE = new AdMonitorUploader();
    private final Random random = new Random();

    public static AdMonitorUploader getInstance() {
        return INSTANCE;
    }

    /** samplePercent: share of calls uploaded (0-100); maxLength: cut of the content, <0 for none. */
    public void upload(AdContextBase context, String content, String sessionId, String slotKey, String placementId,
                       String adId, int adnId, int samplePercent, int maxLength, UploadCallback callback) {
        if (content == null || random.nextInt(100) >= samplePercent) {
            return;
        }
        ServerConfigStore config = context != null ? context.getServerConfig() : null;
        final String url = config != null ? config.getStringWithDefault(slotKey, "ad_monitor_upload_url", "") : "";
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError("no upload url");
            }
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("session_id", sessionId);
            body.put("slot_key", slotKey);
            body.put("placement_id", placementId);
            body.put("ad_id", adId);
            body.put("adn_id", adnId);
            body.put("content", maxLength >= 0 && content.length() > maxLength ? content.substring(0, maxLength) : content);
        } catch (Exception ignored) {
        }
        if (callback != null) {
            callback.onStart();
        }
        final UploadCallback cb = callback;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String error = post(url, body.toString());
                if (cb == null) {
                    return;
                }
                if (error == null) {
                    cb.onSuc();
                } else {
                    cb.onError(error);
                }
            }
        });
    }

    private static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            return code >= 200 && code < 300 ? null : "http " + code;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
