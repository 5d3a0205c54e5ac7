package com.elravo.sdk.common.net.request;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.CryptoUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** Builds the SDK's POST requests: JSON config requests (AES when the app asks for encryption) and gzip stats uploads. */
public final class RequestBuilder {
    private RequestBuilder() {}

    public static boolean isEncryptEnabled(AdContextBase adContext) {
        Object globalConfig = AdContextBase.getGlobalConfig();
        Object on = globalConfig == null ? null
                : ReflectInvoker.invoke(globalConfig, new Object[0], "com.elravo.api.GlobalConfig", "isEncryptRequest", "()Z");
        return Boolean.TRUE.equals(on);
    }

    public static NetRequest build(AdContextBase adContext, JSONObject postData, String url, Map<String, Object> requestData) {
        byte[] body = String.valueOf(postData).getBytes(StandardCharsets.UTF_8);
        String type = "application/json";
        if (isEncryptEnabled(adContext)) {
            byte[] encrypted = CryptoUtil.encrypt(body, adContext);
            if (encrypted != null) {
                body = encrypted;
                type = "application/octet-stream";
            }
        }
        return NetRequest.newBuilder().url(url).post(RequestBody.create(MediaType.parse(type), body))
                .requestData(requestData).build();
    }

    public static NetRequest build(String data, String url, AdContextBase adContext) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return NetRequest.newBuilder().url(url).post(RequestBody.create(MediaType.parse("application/octet-stream"), out.toByteArray()))
                .build();
    }
}
