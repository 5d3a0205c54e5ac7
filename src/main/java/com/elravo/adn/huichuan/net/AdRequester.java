/*
 * Builds ad requests for a slot, sends them to the ad server and turns the replies into
 * HCAdResponse objects for the caller. requestAdAsync runs on a ThreadManager worker: buildRequest
 * gathers device, app, GPS, slot and ext info into an HCAdRequest, and sendRequest2 serializes it
 * with fastjson and encodes it through HcResponseCodec. The result then comes from one of four
 * places: a test-plug hook, ResponseCache, a plain GET or an HTTP POST. Replies are decoded,
 * parsed by parseAdResponse, tagged with the slot and extra data, and handed to an
 * AdResponseCallback wrapper that attaches the original request. requestVideoConfig is a separate
 * path that posts a small JSON body, prefixed with a marker byte, and returns the "result" object.
 */
package com.elravo.adn.huichuan.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.adn.base.utils.NetworkUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorRegistry;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdRequest;
import com.elravo.adn.huichuan.data.HCAdResponse;
import com.elravo.adn.huichuan.data.HCSlotAd;
import com.elravo.adn.huichuan.utils.DeviceInfoUtils;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.HuaweiVersionUtils;
import com.elravo.adn.huichuan.utils.http.HttpCallback;
import com.elravo.adn.huichuan.utils.http.HttpHelper;
import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.IEncryptHelper;
import com.elravo.api.RequestInfo;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.api.delegate.ISdkTestPlug;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.dev.AdCollectHelper;
import com.alibaba.fastjson.JSON;
import com.elravo.logger.util.RunLog;
import com.elravo.rta.NoahRTAManager;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.EngineGlobals;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestCallback;
import com.elravo.sdk.common.net.request.NetRequestClient;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.DeviceUtils;
import com.elravo.sdk.util.GzipUtils;
import com.elravo.sdk.util.IpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {

    private static final String TAG = "HC.AdRequester";
    /**
     * Log tag for the output of the test-plug hook in tryHookedTestResponse.
     */
    private static final String TAG_HOOK = "\u3010sdk-plug\u3011";

    /**
     * OAID fetched from the configured OaidProvider, kept across requests. Once it holds a
     * non-empty value the provider isn't asked again.
     */
    private static String cachedOaid;

    /**
     * Shortcut for requestAdAsync with openScreen false and no app name or extra data. The
     * callback is invoked from a worker thread or an HTTP callback thread, not from the caller's
     * thread.
     */
    public static void requestAd(final HcSlotConfig slot, RequestInfo requestInfo, final ResponseCallback<HCAdResponse> callback) {
        requestAdAsync(slot, requestInfo, false, null, null, callback);
    }

    public static void requestAdAsync(final HcSlotConfig slot, final RequestInfo requestInfo, final boolean openScreen, final String appName,
                                      final Map<String, String> externData, final ResponseCallback<HCAdResponse> callback) {

        // Request building and sending run on a ThreadManager worker. Building reads device,
        // screen and location data, and the cache path does storage reads.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // appName, if not empty, overrides the configured app name in the request's app
                // info.
                final HCAdRequest request = buildRequest(slot, openScreen, requestInfo, appName);

                String url = blankSlotKey(slot.getSlotId());

                // slot.isShowLanding() arrives in sendRequest2 as isAutoLanding, and it controls
                // both logging and payload encoding. The slot ID doubles as the response-cache
                // key.
                sendRequest2(url, request, slot.getTimeout(), slot.isShowLanding(), externData, callback, slot.isAllowInstall(),
                        slot.isAllowDeeplink(), slot.getSlotId(), slot);
            }
        });
    }

    private static String blankSlotKey(String slotId) {
        return "";
    }

    private static void sendRequest2(String url, HCAdRequest request, int timeout, boolean isAutoLanding, Map<String, String> externData,
                                     final ResponseCallback<HCAdResponse> callback, final boolean isAllowInstall, boolean isAllowDeeplink,
                                     String unifiedCacheKey, HcSlotConfig slot) {

        // The test-plug hook gets the first chance to answer. When it returns true, no
        // serialization, encoding or network call happens.
        if (tryHookedTestResponse(request, callback, slot)) {
            return;
        }

        String jsonSendString = null;
        String jsonString = null;

        // A serialization failure leaves jsonSendString null and stores the reason in jsonString.
        // The empty check below reports that reason as the debug text.
        try {
            jsonSendString = JSON.toJSONString(request);
        } catch (Throwable e) {
            e.printStackTrace();
            jsonString = "sendRequest cancel : format ad request to json string failed; msg = " + e.getMessage();
        }

        // The request JSON is logged only when the landing flag is false.
        if (!isAutoLanding) {
            Log.d(TAG, "HCAdRequester(Noah), sendRequest(),  request json string: " + jsonSendString);
        }

        // Every result on this path goes through the wrapper, so the caller's response always
        // carries the HCAdRequest that produced it.
        AdResponseCallback wrapCallback = new AdResponseCallback(request, callback);
        if (TextUtils.isEmpty(jsonSendString)) {
            wrapCallback.onErrorWithDebug(null, "PROTOCOL_ERROR_GONNA_SEND_EMPTY_JSON_STRING", jsonString);
            return;
        }
        // The JSON bytes are framed as an HcResponseCodec header followed by the encoded body. A
        // null result means encoding failed or produced an empty body.
        final byte[] bytesToSend = encodeRequestPayload(jsonSendString.getBytes(), isAutoLanding);

        if (bytesToSend == null) {
            wrapCallback.onErrorWithDebug(null, "PROTOCOL_ERROR_ENCRYPT_TO_SEND_JSON_STRING",
                    "sendRequest cancel : encoded request content failed; " + "isNeedEncrypt = " + isAutoLanding + ", " +
                            "jsonSendString = " + jsonSendString);
            return;
        }

        // When isAllowDeeplink is true, the network is skipped entirely and the reply comes only
        // from ResponseCache under the slot-ID key. A cache miss or an unparseable cached entry is
        // reported as an error.
        if (isAllowDeeplink) {
            HCAdResponse response = loadCachedResponse(unifiedCacheKey, slot);
            if (response != null) {
                wrapCallback.onSuccess(response, "");
            } else {
                wrapCallback.onError(null, "READ DATA FROM LOCAL FAIL");
            }

        } else {
            // A non-empty url sends a GET to that address. Otherwise the encoded payload is POSTed
            // to a server URL chosen from the slot and the SDK config.
            if (StringUtils2.isNotEmpty(url)) {
                sendToUrl(url, externData, isAllowInstall, unifiedCacheKey, slot, wrapCallback);
            } else {
                sendToServer(timeout, externData, isAllowInstall, unifiedCacheKey, slot, wrapCallback, bytesToSend);
            }
        }
    }

    private static void sendToServer(int timeout, Map<String, String> externData, boolean isAllowInstall, String unifiedCacheKey,
                                     HcSlotConfig slot,
                                     AdResponseCallback wrapCallback, byte[] bytesToSend) {
        String serverUrl;
        // URL choice order: an ADN with id 29 uses the Wolong exchange URL. Otherwise, with native
        // test mode disabled, auto-init picks the HTTPS server config and anything else picks the
        // default server config. With test mode enabled, the URL comes from the debug delegator.
        if ((slot.getAdnInfo() != null && slot.getAdnInfo().getAdnId() == 29)) {
            serverUrl = getWolongServerUrl(slot.getEngine());
        } else if (HcSdkConfig.isNativeTestModeDisabled()) {
            if (HcSdkConfig.isAutoInit()) {
                serverUrl = getHttpsServerUrl(slot.getEngine());
            } else {
                serverUrl = getDefaultServerUrl(slot.getEngine());
            }
        } else {
            // Looks up the test server URL by reflection on the SdkDebugEnvoy singleton. A null or
            // empty result becomes an empty URL rather than falling back to production.
            serverUrl = (String) ReflectInvoker.invoke((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                    "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                    "com.elravo.api.delegate.ISdkDebugDelegator", "getHCNativeTestServerUrl", "()Ljava/lang/String;");
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = "";
            }
        }

        Map<String, String> headers = new HashMap<>();

        // The configured account ID, when present, is sent as the User-Agent header.
        if (!TextUtils.isEmpty(HcSdkConfig.getAccountId())) {
            headers.put("User-Agent", HcSdkConfig.getAccountId());
        }
        // A positive openRqkav turns on gzip-capable headers and a Keep-Alive timeout capped at
        // 60. For example, 90 gives "timeout=60" and 30 gives "timeout=30". The response listener
        // then gunzips the last body chunk.
        int openRqkav = slot.getOpenRqkav();
        if (openRqkav > 0) {
            headers.put("Accept-Encoding", "gzip, deflate, br");
            headers.put("Content-Type", "application/octet-stream");
            //noinspection DefaultLocale
            headers.put("Keep-Alive", "timeout=" + Math.min(60, openRqkav));
        }
        // createAdListener receives the caching and extra-data inputs, so parsing and caching
        // happen inside the HTTP callback.
        HttpHelper.post(serverUrl, timeout, headers, bytesToSend, createAdListener(wrapCallback, isAllowInstall, unifiedCacheKey, externData, slot));
    }

    private static void sendToUrl(String url, Map<String, String> externData, boolean isAllowInstall, String unifiedCacheKey,
                                  HcSlotConfig slot,
                                  AdResponseCallback wrapCallback) {
        // Issues a plain GET to url with no body. bytesToSend isn't passed here, so the encoded
        // request isn't sent on this path.
        NetRequest netRequest = NetRequest.newBuilder().get().url(url).build();
        NetRequestClient client = new NetRequestClient();
        client.newCall(netRequest).enqueue(new NetRequestCallback() {
            @Override
            public void onFailure(NetRequest aNetRequest, NetError error) {
                wrapCallback.onError(null, error.getMessage());
            }

            @Override
            public void onResponse(NetResponse aNetResponse) {
                // An IOException while reading the body leaves bytes null, which is then reported
                // as a null-bytes error.
                byte[] bytes = null;
                try {
                    bytes = aNetResponse.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bytes == null) {
                    wrapCallback.onError(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION");
                    return;
                }

                // The body goes through the same HcResponseCodec.decode as POST replies, but
                // without the gzip step used there.
                String jsonString = HcResponseCodec.decode(bytes);
                if (TextUtils.isEmpty(jsonString)) {
                    wrapCallback.onError(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES");
                    return;
                }

                // On this path the reply is cached before the caller is notified. RTA IDs aren't
                // applied here, unlike the POST path.
                HCAdResponse response = parseAdResponse(jsonString, externData, slot);
                if (response != null) {
                    saveResponseToCache(isAllowInstall, jsonString, unifiedCacheKey);
                    wrapCallback.onSuccess(response, jsonString);
                } else {
                    wrapCallback.onError(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES: " + jsonString);
                }
                // Runs even after a failed parse. collectAdData returns immediately when response
                // is null.
                collectAdData(response, jsonString, slot);
            }
        });
    }

    /**
     * Returns the built-in default when there's no engine. Otherwise it reads "hc_server_http"
     * from the engine's per-slot server config, with the same default.
     */
    private static String getDefaultServerUrl(AdRequestTask engine) {
        if (engine == null) {
            return "https://adserver.example/nativead";

        }
        return engine.getAdContext().getServerConfig().getStringValue(engine.getSlotKey(), "hc_server_http", "https://adserver.example/nativead");
    }

    /**
     * Prefers "hc_server_https_new" when it's non-empty. Otherwise it falls back to
     * "hc_server_https", then to the built-in URL.
     */
    private static String getHttpsServerUrl(AdRequestTask engine) {
        if (engine == null) {
            return "https://adserver.example/nativead";
        }
        String hcServerUrlNew = engine.getAdContext().getServerConfig().getStringValue(engine.getSlotKey(), "hc_server_https_new", "");
        if (StringUtils2.isNotEmpty(hcServerUrlNew)) {
            return hcServerUrlNew;
        } else {
            return engine.getAdContext().getServerConfig().getStringValue(engine.getSlotKey(), "hc_server_https", "https://adserver.example/nativead");
        }
    }

    /**
     * Wolong exchange URL, read from the per-slot "wo_long_server_https" config with a built-in
     * default.
     */
    private static String getWolongServerUrl(AdRequestTask engine) {
        if (engine == null) {
            return "https://dsp.example/exchange?dsp_type=6";
        }
        return engine.getAdContext().getServerConfig().getStringValue(engine.getSlotKey(), "wo_long_server_https", "https://dsp.example/exchange?dsp_type=6");
    }

    /**
     * When the slot enables the new target URL, every ad in every slot list is flagged to use it.
     * Callers pass only responses with a non-null slotAdList, but each adList is iterated without
     * a null check.
     */
    private static void markNewOriginTargetUrl(HcSlotConfig slot, HCAdResponse response) {
        if (HcSlotConfig.isNewTargetUrlEnabled(slot)) {
            for (HCSlotAd slotAd : response.slotAdList) {
                for (HCAd hcAd : slotAd.adList) {
                    hcAd.mUseNewOriginTargetUrl = true;
                }
            }
        }
    }

    /**
     * Caching happens only when isAllowInstall is true and both the JSON and the key are
     * non-empty. The write runs on a separate worker, so a load right after a save may not see it
     * yet.
     */
    private static void saveResponseToCache(boolean isAllowInstall, final String jsonString, final String unifiedCacheKey) {
        if (isAllowInstall && !StringUtils2.isEmpty(jsonString)) {
            if (!StringUtils2.isEmpty(unifiedCacheKey)) {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        ResponseCache.save(HcSdkConfig.getAppContext(), unifiedCacheKey, jsonString);
                    }
                });
            }
        }
    }

    /**
     * Returns null for a missing entry, a failed parse or an empty slot list. The cached entry is
     * parsed without extra data, so ads get only the sid and the slot.
     */
    private static HCAdResponse loadCachedResponse(String unifiedCacheKey, HcSlotConfig slot) {
        String responseCacheStr = ResponseCache.load(HcSdkConfig.getAppContext(), unifiedCacheKey);
        if (StringUtils2.isEmpty(responseCacheStr)) {
            return null;
        }

        HCAdResponse response = parseAdResponse(responseCacheStr, null, slot);
        if (response == null) {
            return null;
        }
        List<HCSlotAd> slotAdList = response.slotAdList;
        if (slotAdList == null || slotAdList.isEmpty()) {
            return null;
        }

        for (HCSlotAd hcSlotAd : slotAdList) {
            if (hcSlotAd == null) {
                continue;
            }
            List<HCAd> hcAds = hcSlotAd.adList;
            if (hcAds == null || hcAds.isEmpty()) {
                continue;
            }

            for (HCAd hcAd : hcAds) {
                // Every ad from the cache gets the same fixed expired_time, replacing whatever
                // value was stored.
                hcAd.expired_time = 33197184000L;
            }
        }

        return response;
    }

    /**
     * Returns true only when the test plug supplies response JSON for the first position's slot ID
     * and a target ad ID. The response must also parse with a non-null first ad list. In that case
     * the callback is called directly, bypassing the AdResponseCallback wrapper.
     */
    private static boolean tryHookedTestResponse(HCAdRequest request, ResponseCallback<HCAdResponse> callback, HcSlotConfig slot) {
        if (request == null || callback == null || request.adPosInfoList == null || request.adPosInfoList.size() == 0) {
            return false;
        }
        // Both test-plug lookups go through reflection on the SdkTestPlug singleton.
        String jsonStr = (String) ReflectInvoker.invoke((ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.api.SdkTestPlug", "getInstance", "()Lcom/elravo/api/delegate/ISdkTestPlug;"), new Object[]{
                request.adPosInfoList.get(0).slot_id}, "com.elravo.api.delegate.ISdkTestPlug", "getHookRequestResponseData",
                "(Ljava/lang/String;)Ljava/lang/String;");

        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        if (!TextUtils.isEmpty(jsonStr)) {
            HCAdResponse response = null;
            response = parseAdResponse(jsonStr, null, slot);
            HCAd targetHcAd = null;
            String targetAdId = (String) ReflectInvoker.invoke((ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0],
                    "com.elravo.api.SdkTestPlug", "getInstance", "()Lcom/elravo/api/delegate/ISdkTestPlug;"), new Object[0],
                    "com.elravo.api.delegate.ISdkTestPlug", "getCollectingHcAdId", "()Ljava/lang/String;");

            if (TextUtils.isEmpty(targetAdId)) {
                return false;
            }

            // The first slot's ad list is cut down to the single ad whose ad_id matches the
            // collecting ID. Other slots are left as parsed.
            if (response != null) {
                if (response.slotAdList != null && response.slotAdList.get(0).adList != null) {
                    for (HCAd hcAd : response.slotAdList.get(0).adList) {
                        {
                            if (hcAd.ad_id != null && hcAd.ad_id.equals(targetAdId)) {
                                targetHcAd = hcAd;
                                break;
                            }
                        }
                    }

                    response.slotAdList.get(0).adList.clear();
                    response.slotAdList.get(0).adList.add(targetHcAd);

                    NoahLog.log(TAG_HOOK, targetHcAd + "", new String[0]);

                    callback.onSuccess(response, "");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the raw reply JSON to the test plug and to AdCollectHelper, keyed by the first slot
     * entry. The AdCollectHelper part is wrapped so its exceptions are logged and never reach the
     * response flow.
     */
    private static void collectAdData(HCAdResponse response, String jsonStr, HcSlotConfig slot) {
        if (response != null) {
            if (response.slotAdList != null && response.slotAdList.size() != 0) {
                ReflectInvoker.invokeVoid((ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkTestPlug",
                        "getInstance", "()Lcom/elravo/api/delegate/ISdkTestPlug;"), new Object[]{
                        response.slotAdList.get(0).slotId, jsonStr}, "com.elravo.api.delegate.ISdkTestPlug",
                        "collectRequestResponseData", "(Ljava/lang/String;Ljava/lang/String;)V");

                try {

                    HCSlotAd slotAd = response.slotAdList.get(0);
                    // Collects the slot key, slot ID, ADN name and placement, sub-app ID, response
                    // sid and the first ad's title along with the JSON.
                    AdCollectHelper.collect(HcSdkConfig.getAppContext(), slot.getSlotKey(), slot.getSlotId(),
                            slot.getAdnInfo() == null ? "" : slot.getAdnInfo().getAdnName(), slot.getAdnInfo().getPlacementId(), jsonStr, HcSdkConfig
                                    .getSubAppId(), response.sid, HCAdUtil
                                    .getFirstAdTitle(slotAd));
                } catch (Exception e) {
                    e.printStackTrace();
                    RunLog.d(TAG, "AdCollectHelper Exception");
                }

            }
        }
    }

    /**
     * Concatenates header and body from HcResponseCodec, both derived from the same JSON bytes and
     * flag. Returns null on an empty or null body or on any exception, which sendRequest2 reports
     * as an encryption error.
     */
    private static byte[] encodeRequestPayload(byte[] bytes, boolean isAutoLanding) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] head = HcResponseCodec.encodeHeader(bytes, isAutoLanding);
        try {
            baos.write(head);
            byte[] bodyBytes = HcResponseCodec.encodeBody(bytes, isAutoLanding);
            if (bodyBytes != null && bodyBytes.length != 0) {
                baos.write(bodyBytes);
                return baos.toByteArray();
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Posts a small JSON body with client IP, app key and anchor ID, and delivers the server's
     * "result" object through callback.
     */
    public static void requestVideoConfig(final String anchorId, final int timeout, final ResponseCallback<JSONObject> callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("", String.valueOf(System.currentTimeMillis()));
                    json.put("client_ip", IpUtils.getClientIp());
                    json.put("token", "");
                    json.put("app_key", "YOUR_APP_KEY");
                    json.put("anchor_id", anchorId);
                } catch (JSONException e) {
                    callback.onError(null, "format json body exception");
                    e.printStackTrace();
                    return;
                }

                // The encrypt helper is fetched from the global config by reflection. Its presence
                // decides the marker byte and whether the JSON is encrypted.
                IEncryptHelper helper = (IEncryptHelper) ReflectInvoker.callMethod(EngineGlobals.getGlobalConfig(), new Object[0],
                        "com.elravo.api.GlobalConfig", "getHcEncryptHelper", "()Lcom/elravo/api/IEncryptHelper;");
                String magic;
                byte[] bytesToSendKeyPart;
                byte[] bytesToSendValPart;

                // The leading marker byte tells the server whether the body is encrypted.
                if (helper != null) {
                    magic = "1";
                    bytesToSendKeyPart = magic.getBytes();
                    String content = json.toString();
                    bytesToSendValPart = (byte[]) ReflectInvoker.invoke(helper, new Object[]{content.getBytes()},
                            "com.elravo.api.IEncryptHelper", "encryptByExternalKey", "");
                } else {
                    magic = "0";
                    bytesToSendKeyPart = magic.getBytes();
                    bytesToSendValPart = json.toString().getBytes();
                }

                // A null value part means encryption failed, and the request is dropped with an
                // error.
                if (bytesToSendValPart == null) {
                    callback.onError(null, "PROTOCOL_ERROR_ENCRYPT_TO_SEND_JSON_STRING");
                    return;
                }

                try {
                    // Final payload is the one-byte marker followed by the body. For example, with
                    // no helper it is "0" followed by the plain JSON bytes.
                    byte[] bytesToSend = new byte[bytesToSendKeyPart.length + bytesToSendValPart.length];

                    System.arraycopy(bytesToSendKeyPart, 0, bytesToSend, 0, bytesToSendKeyPart.length);
                    System.arraycopy(bytesToSendValPart, 0, bytesToSend, bytesToSendKeyPart.length, bytesToSendValPart.length);

                    String requestUrl;

                    // Production or test endpoint, switched by native test mode, the same switch
                    // used for ad requests.
                    if (HcSdkConfig.isNativeTestModeDisabled()) {
                        requestUrl = "https://adserver.example/config/get_video";
                    } else {
                        requestUrl = "https://test.adserver.example/config/get_video";
                    }

                    Map<String, String> headers = new HashMap<>();
                    if (!TextUtils.isEmpty(HcSdkConfig.getAccountId())) {
                        headers.put("User-Agent", HcSdkConfig.getAccountId());
                    }

                    HttpHelper.post(requestUrl, timeout, headers, bytesToSend, createJsonListener(callback));

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Adapts raw HTTP bytes into a JSONObject result. Only a reply with "code" 0 and a "result"
     * object counts as success.
     */
    private static HttpCallback createJsonListener(final ResponseCallback<JSONObject> callback) {
        return new HttpCallback() {

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (callback != null) {
                    callback.onError(e, errorMsg);
                }
            }

            @Override
            public void onBodyReceived(int status, byte[] bytes, int httpCode, boolean isLast) {
                if (bytes == null) {
                    onError(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION");
                    return;
                }

                String jsonString = null;
                try {
                    // The bytes are read as UTF-8. An encoding failure leaves jsonString null,
                    // which is reported as an empty-response error.
                    jsonString = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                }

                if (StringUtils2.isEmpty(jsonString)) {
                    onError(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES");
                    return;
                }

                try {
                    JSONObject json = new JSONObject(jsonString);
                    // A missing "code" defaults to -1, so it's treated as failure.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        JSONObject resultJson = json.optJSONObject("result");
                        if (resultJson != null) {
                            callback.onSuccess(resultJson, jsonString);
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for a non-zero code, a missing "result" or malformed JSON, all reported
                // with the same error key.
                onError(null, "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES");
            }
        };
    }

    /**
     * HTTP listener for ad POSTs. It decodes the body, parses it with the slot and extra data,
     * notifies the wrapper, and then collects and caches the reply.
     */
    private static HttpCallback createAdListener(final AdResponseCallback callback, final boolean isAllowInstall,
                                                 final String unifiedCacheKey, final Map<String, String> externData,
                                                 final HcSlotConfig slot) {
        return new HttpCallback() {

            @Override
            public void onError(Throwable e, String errorMsg) {
                // Uses the exception message as debug text when there is one, otherwise the error
                // message itself.
                callback.onErrorWithDebug(e, errorMsg, "HttpListener onError : " + (e != null ? e.getMessage() : errorMsg));
            }

            @Override
            public void onBodyReceived(int status, byte[] bytes, int httpCode, boolean isLast) {
                if (bytes == null) {
                    callback.onErrorWithDebug(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION",
                            "onBodyReceived : hc http receive data is null");
                    return;
                }

                // Gunzips only when the slot opted into compression and this is the last chunk.
                // Any other chunk is decoded as received.
                boolean intactData = slot.getOpenRqkav() > 0 && isLast;

                byte[] newBytes = bytes;

                if (intactData) {
                    newBytes = GzipUtils.decompress(bytes);
                }

                // HcResponseCodec.decode returns an empty result when the bytes can't be decoded.
                String jsonString = HcResponseCodec.decode(newBytes);
                if (TextUtils.isEmpty(jsonString)) {
                    callback.onErrorWithDebug(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES",
                            "onBodyReceived : hc http receive data is invalidate after skip 16 bytes");
                    return;
                }

                // On success, RTA IDs are updated before the caller sees the response. Data
                // collection and caching follow after the callback.
                HCAdResponse response = parseAdResponse(jsonString, externData, slot);
                if (response != null) {
                    applyRtaIds(response);
                    callback.onSuccess(response, jsonString);
                    collectAdData(response, jsonString, slot);
                    saveResponseToCache(isAllowInstall, jsonString, unifiedCacheKey);
                } else {
                    // When parsing produces no usable ads, the JSON is parsed again just for its
                    // code and reason. AdErrorRegistry.buildCacheKey then turns those into a more
                    // specific error key.
                    String errorKey = "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES";
                    HCAdResponse hcBaseResponse;
                    try {
                        hcBaseResponse = JSON.parseObject(jsonString, HCAdResponse.class);
                    } catch (Exception e) {
                        hcBaseResponse = null;
                    }
                    if (hcBaseResponse != null) {
                        errorKey = AdErrorRegistry.buildCacheKey(slot, hcBaseResponse.code, hcBaseResponse.reason);
                    }
                    callback.onErrorWithDebug(null, errorKey, "onBodyReceived : parse response string failed; origin response = " + jsonString);
                }
            }
        };
    }

    /**
     * Passes the response's RTA ID info to NoahRTAManager when the info block is present.
     */
    private static void applyRtaIds(HCAdResponse hcBaseResponse) {
        if (hcBaseResponse.info != null) {
            NoahRTAManager.getInstance().updateRtaIds(hcBaseResponse.info.mShouTaoRta);
        }
    }

    /**
     * Returns a response only when it has at least one slot entry; otherwise, or on any parse
     * exception, it returns null. Every ad is linked to the slot, stamped with the response sid in
     * extData, and given the caller's extra data.
     */
    private static HCAdResponse parseAdResponse(String jsonString, Map<String, String> externData, HcSlotConfig slot) {
        try {
            HCAdResponse response = JSON.parseObject(jsonString, HCAdResponse.class);
            if (response != null && response.slotAdList != null && !response.slotAdList.isEmpty()) {
                for (HCSlotAd slotAd : response.slotAdList) {
                    if (slotAd != null && slotAd.adList != null && !slotAd.adList.isEmpty()) {
                        for (HCAd hcAd : slotAd.adList) {
                            hcAd.hcAdSlot = slot;
                            hcAd.extData.put("", response.sid);

                            if (externData != null) {
                                // externData is merged after the sid entry, so its values win on a
                                // key clash.
                                hcAd.extData.putAll(externData);
                            }
                        }
                    }
                }

                // Runs after every ad is tagged, so the new-target-URL flag covers cached, hooked
                // and network replies alike.
                markNewOriginTargetUrl(slot, response);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the full request. Fixed defaults are set first, then RequestInfo fields read by
     * reflection, slot settings and global config add key/value ext entries, and the A/B tags are
     * attached last.
     */
    private static HCAdRequest buildRequest(HcSlotConfig slot, boolean openScreen, RequestInfo externData, String appName1) {
        HCAdRequest request = new HCAdRequest();
        request.protocolVersion = "2";

        HCAdRequest.AdDeviceInfo deviceInfo = new HCAdRequest.AdDeviceInfo();
        HCAdRequest.AdAppInfo appInfo = new HCAdRequest.AdAppInfo();
        HCAdRequest.AdGpsInfo gpsInfo = new HCAdRequest.AdGpsInfo();
        HCAdRequest.PageInfo pageInfo = new HCAdRequest.PageInfo();
        HCAdRequest.ResInfo resInfo = new HCAdRequest.ResInfo();
        ArrayList<HCAdRequest.KeyValue> keyValueList = new ArrayList<HCAdRequest.KeyValue>();
        ArrayList<HCAdRequest.AdPosInfo> adPosInfoList = new ArrayList<HCAdRequest.AdPosInfo>();

        // Each fill method writes its own sub-object from global config and device state. The
        // appName1 override runs afterwards so it replaces the configured name.
        fillGpsInfo(gpsInfo);
        fillDeviceInfo(deviceInfo);
        fillAppInfo(appInfo);
        if (!StringUtils2.isEmpty(appName1)) {
            appInfo.app_name = appName1;
        }

        // WeChat version fields are added only when the request's external context info sets
        // "enable_wx_landing_page" to "1".
        if (HcSdkConfig.getAppContext() != null && externData != null) {
            Map<String, String> externalContextInfo = (Map<String, String>) ReflectInvoker.getField(externData,
                    "com.elravo.api.RequestInfo", "externalContextInfo", "Ljava/util/Map;");
            String useNewWxVersion = externalContextInfo.get("enable_wx_landing_page");
            if ("1".equals(useNewWxVersion)) {
                deviceInfo.wx_sdk_version = String.valueOf(HCAdUtil.getWxSdkVersion());
                deviceInfo.wx_version = String.valueOf(HCAdUtil.getWxSupportApiLevel(HcSdkConfig.getAppContext(), slot.getUserIdKey()));
                appInfo.support_wx_turl = "1";
                Log.d(TAG, "hc ad request add wx version info. sdk_ver = " + deviceInfo.wx_sdk_version + "" + deviceInfo.wx_version + ", "
                        + "scene = " + (String) ReflectInvoker.getField(externData, "com.elravo.api.RequestInfo", "sceneName",
                        "Ljava/lang/String;") + ", " + "slot = " + slot.getSlotKey());
            }
        }

        HCAdRequest.AdPosInfo posInfo = new HCAdRequest.AdPosInfo();

        // Slots with auto landing request screen-sized ads. All others send 0 for both height and
        // width.
        boolean isRequestHdImage = slot.isAutoLanding();

        if (isRequestHdImage) {
            posInfo.ah = String.valueOf(ScreenUtils.getScreenHeight(HcSdkConfig.getAppContext()));
            posInfo.aw = String.valueOf(ScreenUtils.getScreenWidth(HcSdkConfig.getAppContext()));
        } else {
            posInfo.ah = "0";
            posInfo.aw = "0";
        }

        posInfo.slot_type = "0";
        posInfo.slot_id = slot.getSlotId();
        posInfo.query = "";
        // req_cnt follows splashMode only above 1. For example, splashMode 3 gives "3", while 0 or
        // 1 gives "1".
        int splashMode = slot.getSplashMode();
        posInfo.req_cnt = "1";
        if (splashMode > 1) {
            posInfo.req_cnt = String.valueOf(splashMode);
        }

        posInfo.support_furl = "1";
        posInfo.support_curl = "1";
        posInfo.support_vurl = "1";

        posInfo.ad_style = null;
        adPosInfoList.add(posInfo);

        // Non-empty app business info pairs are copied into ext info one for one. Pairs with an
        // empty key or value are skipped.
        if (externData != null) {
            Map<String, String> appBusinessInfo = (Map<String, String>) ReflectInvoker.getField(externData,
                    "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;");
            if (appBusinessInfo != null) {
                for (Map.Entry<String, String> entry : appBusinessInfo.entrySet()) {
                    if (entry != null && StringUtils2.isNotEmpty(entry.getKey()) && StringUtils2.isNotEmpty(entry.getValue())) {
                        HCAdRequest.KeyValue extAppInfo = new HCAdRequest.KeyValue();
                        extAppInfo.key = entry.getKey();
                        extAppInfo.value = entry.getValue();
                        keyValueList.add(extAppInfo);

                        NoahLog.log("", "add huichuan ext info, key: " + extAppInfo.key + " value: " + extAppInfo.value, new String[0]);
                    }
                }
            }

            // An opt-out in the RequestInfo adds personalized_ad "0". The global-config check
            // below adds its own entry independently.
            boolean forbidPersonalizedAd = (boolean) ReflectInvoker.getField(externData, "com.elravo.api.RequestInfo",
                    "forbidPersonalizedAd", "");
            if (forbidPersonalizedAd) {
                HCAdRequest.KeyValue extKeyValue = new HCAdRequest.KeyValue();
                extKeyValue.key = "personalized_ad";
                extKeyValue.value = "0";
                keyValueList.add(extKeyValue);
            }

            String appId = (String) ReflectInvoker.getField(externData, "com.elravo.api.RequestInfo", "requestAppKey",
                    "Ljava/lang/String;");

            if (StringUtils2.isNotEmpty(appId)) {
                HCAdRequest.KeyValue extAppInfo = new HCAdRequest.KeyValue();
                extAppInfo.key = "sdk_app_id";
                extAppInfo.value = (String) ReflectInvoker.getField(externData, "com.elravo.api.RequestInfo", "requestAppKey",
                        "Ljava/lang/String;");
                keyValueList.add(extAppInfo);
            }
        }

        // The slot's extra parameter is sent Base64 encoded without line wrapping, and only when
        // the slot has an engine.
        if (slot.getEngine() != null) {
            String noahExtraParam = slot.getExtraParam();
            if (StringUtils2.isNotEmpty(noahExtraParam)) {
                HCAdRequest.KeyValue noahExt = new HCAdRequest.KeyValue();
                noahExt.key = "";
                noahExt.value = Base64.encodeToString(noahExtraParam.getBytes(), Base64.NO_WRAP);
                keyValueList.add(noahExt);
            }
        }

        request.adAppInfo = appInfo;
        request.adDeviceInfo = deviceInfo;
        request.adGpsInfo = gpsInfo;
        request.pageInfo = pageInfo;
        request.resInfo = resInfo;


        // A disabled personal-recommend switch, either globally or in the slot's remote config,
        // adds personalized_ad "0".
        if (!(Boolean) ReflectInvoker.callMethod(EngineGlobals.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig",
                "enablePersonalRecommend", "")
                || (slot.getRemoteConfig() != null && !slot.getRemoteConfig().isPersonalRecommendEnabled(slot.getSlotKey()))) {
            HCAdRequest.KeyValue extKeyValue = new HCAdRequest.KeyValue();
            extKeyValue.key = "personalized_ad";
            extKeyValue.value = "0";
            keyValueList.add(extKeyValue);
        }

        // Failures while adding user tags are logged and the request goes on without those tags.
        try {
            addUcUserTags(slot, keyValueList);
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e(TAG, "【HCAdRequester】addUCUserTagToExtInfo Exception : " + e.getMessage());
        }

        // When OAID use isn't allowed, the grant_oaid entry carries "0". The entry is added to
        // every request.
        HCAdRequest.KeyValue extGrantOaidAllowed = new HCAdRequest.KeyValue();
        extGrantOaidAllowed.key = "grant_oaid";
        extGrantOaidAllowed.value = HcSdkConfig.isOaidAllowed() ? "" : "0";
        keyValueList.add(extGrantOaidAllowed);

        RunLog.i(TAG, "grant_oaid = " + extGrantOaidAllowed.value);

        request.extInfo = keyValueList;
        request.adPosInfoList = adPosInfoList;

        // Only auto-landing slots carry open-screen info. Its type is "3" when openScreen is true.
        if (slot.isAutoLanding()) {
            HCAdRequest.OpenScreenInfo openScreenInfo = new HCAdRequest.OpenScreenInfo();
            openScreenInfo.type = openScreen ? "3" : "";
            request.openScreenInfo = openScreenInfo;
        }

        // Debug style IDs from the engine's config, when non-empty, are sent as debug_idea_ids in
        // the ext block.
        if (slot.getEngine() != null) {
            String ideaIds = (String) ReflectInvoker.invoke(slot.getEngine().getNoahConfig(), new Object[]{
                    slot.getEngine().getAdContext().getAppContext(), null, null}, "", "getDebugStyleId",
                    "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
            if (!TextUtils.isEmpty(ideaIds)) {
                HCAdRequest.HuichuanExtInfo hcExt = new HCAdRequest.HuichuanExtInfo();
                hcExt.debug_idea_ids = ideaIds;
                request.huichuanExtInfo = hcExt;
            }
        }

        request.exp_tags = getAbTestTags();
        return request;
    }

    /**
     * Adds user_tag and user_level ext entries from the app's common parameters. Nothing is added
     * when the slot has no remote config or "enable_uc_user_tag" isn't 1; the default is 1.
     */
    private static void addUcUserTags(HcSlotConfig slot, ArrayList<HCAdRequest.KeyValue> keyValueList) {
        if (slot.getRemoteConfig() == null || slot.getRemoteConfig().getIntValue(slot.getSlotKey(), "enable_uc_user_tag", 1) != 1) {
            return;
        }

        // The common-parameter name and keys are the toString values of provider enum constants,
        // fetched by reflection.
        Object commonInfo = EngineGlobals.getAppCommonParam((String) ReflectInvoker.callMethod(
                (IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField(
                        "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "GET_UC_USER_TAG",
                        "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"), new Object[0],
                "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "toString", "()Ljava/lang/String;"));
        // Only a HashMap result is read. Any other type, or null, adds nothing.
        if (commonInfo instanceof HashMap) {
            HashMap<String, String> values = (HashMap<String, String>) commonInfo;

            String userTag = values.get((String) ReflectInvoker.callMethod(
                    (IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField(
                            "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "UC_USER_TAG",
                            "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0],
                    "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
            if (!TextUtils.isEmpty(userTag)) {
                HCAdRequest.KeyValue eIUcUserTag = new HCAdRequest.KeyValue();
                eIUcUserTag.key = "user_tag";
                eIUcUserTag.value = userTag;
                Log.i(TAG, "addUCUserTagToExtInfo user_tag=" + userTag);
                keyValueList.add(eIUcUserTag);
            }

            String userLevel = values.get((String) ReflectInvoker.callMethod(
                    (IAdCommonParamProvider.AppCommonParamsKey) ReflectInvoker.getStaticField(
                            "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "UC_USER_LEVEL",
                            "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsKey;"), new Object[0],
                    "com.elravo.api.IAdCommonParamProvider$AppCommonParamsKey", "toString", "()Ljava/lang/String;"));
            if (!TextUtils.isEmpty(userLevel)) {
                HCAdRequest.KeyValue eIUcUserTag = new HCAdRequest.KeyValue();
                eIUcUserTag.key = "user_level";
                eIUcUserTag.value = userLevel;
                Log.i(TAG, "addUCUserTagToExtInfo user_level=" + userLevel);
                keyValueList.add(eIUcUserTag);
            }
        }
    }

    /**
     * Parses the "hc_abtest_tag" common parameter as a JSON array of ExpBean. Returns null when
     * anything is missing or parsing fails.
     */
    private static List<HCAdRequest.ExpBean> getAbTestTags() {
        try {
            if (EngineGlobals.getGlobalConfig() != null) {
                IAdCommonParamProvider adCommonParamProvider = (IAdCommonParamProvider) ReflectInvoker.callMethod(
                        EngineGlobals.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAdCommonParamProvider",
                        "()Lcom/elravo/api/IAdCommonParamProvider;");
                if (adCommonParamProvider != null) {
                    Map<String, String> commonParams = (Map<String, String>) ReflectInvoker.invoke(adCommonParamProvider, new Object[0],
                            "com.elravo.api.IAdCommonParamProvider", "getAppCommonParams", "()Ljava/util/Map;");
                    if (!CollectionUtils.isEmpty(commonParams)) {
                        String hcAbTestTag = commonParams.get("hc_abtest_tag");
                        if (!TextUtils.isEmpty(hcAbTestTag)) {
                            return com.alibaba.fastjson.JSONObject.parseArray(hcAbTestTag, HCAdRequest.ExpBean.class);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            RunLog.d(TAG, "getHCAbTestTag Exception" + e.getMessage());
        }
        return null;
    }

    /**
     * Uses the location provider's coordinates, turning an empty one into "0.0". Without a
     * provider, both coordinates stay empty.
     */
    private static void fillGpsInfo(HCAdRequest.AdGpsInfo gpsInfo) {
        String lat;
        String lng;

        HcSdkConfig.LocationProvider locationProvider = HcSdkConfig.getLocationProvider();
        if (locationProvider != null) {
            lng = locationProvider.getLongitude();
            lat = locationProvider.getLatitude();

            if (StringUtils2.isEmpty(lng)) {
                lng = "0.0";
            }
            if (StringUtils2.isEmpty(lat)) {
                lat = "0.0";
            }

        } else {
            lng = "";
            lat = "";
        }

        gpsInfo.lng = lng;
        gpsInfo.lat = lat;
        gpsInfo.gps_time = "";
        gpsInfo.amap_code = "";
    }

    /**
     * Copies app identity and locale values from HcSdkConfig and the default Locale into the
     * request's app info.
     */
    private static void fillAppInfo(HCAdRequest.AdAppInfo appInfo) {
        appInfo.fr = HcSdkConfig.getPlatform();
        appInfo.dn = "";
        appInfo.sn = "";
        appInfo.utdid = HcSdkConfig.getSubAppId();

        appInfo.pkg_name = DeviceInfoUtils.getPackageName();
        appInfo.pkg_ver = HcSdkConfig.getUserId();
        appInfo.app_name = HcSdkConfig.getAppName();
        appInfo.ua = HcSdkConfig.getAccountId();


        appInfo.app_country = java.util.Locale.getDefault().getCountry();
        appInfo.lang = Locale.getDefault().getLanguage();
        // A failure reading the time zone name leaves timezone unset instead of aborting the
        // request.
        try {
            appInfo.timezone = Calendar.getInstance().getTimeZone().getDisplayName();
        } catch (Throwable t) {
        }


        appInfo.is_ssl = "0";
        appInfo.sdk_version = "";
    }

    /**
     * Collects device identifiers, hardware, screen, network and carrier data. Several of these
     * reads depend on the app context.
     */
    private static void fillDeviceInfo(HCAdRequest.AdDeviceInfo deviceInfo) {
        Context context = HcSdkConfig.getAppContext();

        if (context != null) {
            deviceInfo.android_id = DeviceUtils.getAndroidId();
            deviceInfo.devid = DeviceUtils.getIMEI(context);
        }

        // IMEI is read even with a null context. Both null and the literal text "null" are sent as
        // an empty string.
        String imei = DeviceUtils.getIMEI(context);
        deviceInfo.imei = (imei != null && !"null".equalsIgnoreCase(imei)) ? imei : "";
        deviceInfo.udid = "";
        deviceInfo.open_udid = "";
        deviceInfo.idfa = "";
        deviceInfo.device = DeviceInfoUtils.getDeviceName();
        deviceInfo.brand = Build.BRAND;
        deviceInfo.os = "android";
        deviceInfo.osv = DeviceInfoUtils.getAndroidVersion();
        deviceInfo.cpu = DeviceInfoUtils.getCpuAbi();
        deviceInfo.mac = "";
        // Screen size falls back to "0" when there's no app context.
        deviceInfo.sw = HcSdkConfig.getAppContext() != null ? Integer.toString(ScreenUtils.getScreenWidth(HcSdkConfig.getAppContext())) : "0";
        deviceInfo.sh = HcSdkConfig.getAppContext() != null ? Integer.toString(ScreenUtils.getScreenHeight(HcSdkConfig.getAppContext())) : "0";
        deviceInfo.is_jb = "0";
        deviceInfo.access = NetworkUtils.getAccessType(context);
        deviceInfo.carrier = DeviceInfoUtils.getOperatorName();

        deviceInfo.cp = "";
        deviceInfo.aid = HcSdkConfig.getSubAppId();
        deviceInfo.oaid = HcSdkConfig.getOAID();

        // The provider's OAID is used only when the configured OAID is empty. cachedOaid keeps it
        // so later requests skip the provider.
        if (StringUtils2.isEmpty(deviceInfo.oaid)) {
            HcSdkConfig.OaidProvider oaidProvider = HcSdkConfig.getOaidProvider();
            if (oaidProvider != null && StringUtils2.isEmpty(cachedOaid)) {
                cachedOaid = oaidProvider.getOAID();
            }
            deviceInfo.oaid = cachedOaid;
        }

        HcSdkConfig.LocationProvider locationProvider = HcSdkConfig.getLocationProvider();
        String nx = "";
        if (locationProvider != null) {
            nx = locationProvider.getNx();
        }
        deviceInfo.nx = nx;

        Log.d(TAG, "HCAdRequester nx = " + nx);

        // client_ip is overwritten only in native test mode; otherwise it keeps whatever the new
        // AdDeviceInfo holds.
        if (!HcSdkConfig.isNativeTestModeDisabled()) {
            deviceInfo.client_ip = "";
        }
        deviceInfo.hms_core_version = HuaweiVersionUtils.getHuaweiIdVersion(context);
        deviceInfo.ag_version = HuaweiVersionUtils.getHuaweiAppMarketVersion(context);
    }

    /**
     * Wraps the caller's callback: it links each response to its request and picks which error
     * text to forward. Every method does nothing when the caller's callback is null.
     */
    private static class AdResponseCallback implements ResponseCallback<HCAdResponse> {
        private final HCAdRequest hcAdRequest;
        private final ResponseCallback<HCAdResponse> callback;

        AdResponseCallback(HCAdRequest hcAdRequest, ResponseCallback<HCAdResponse> callback) {
            this.callback = callback;
            this.hcAdRequest = hcAdRequest;
        }

        @Override
        public void onSuccess(HCAdResponse hcAdResponse, String jsonString) {
            if (callback != null) {
                if (hcAdResponse != null) {
                    // A null response is still forwarded, just without the request attached.
                    hcAdResponse.request = hcAdRequest;
                }
                callback.onSuccess(hcAdResponse, jsonString);
            }
        }

        @Override
        public void onError(Throwable throwable, String errorMsg) {
            onErrorWithDebug(throwable, errorMsg, "");
        }

        /**
         * With SDK debug enabled and non-empty debug text, the caller gets that text instead of
         * the error key. For example, a parse failure then shows the raw server reply rather than
         * "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES".
         */
        public void onErrorWithDebug(Throwable throwable, String errorMsg, String jsonString) {
            if (callback == null) {
                return;
            }
            boolean enableDebug = (Boolean) ReflectInvoker.invoke((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                    "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                    "com.elravo.api.delegate.ISdkDebugDelegator", "isDebugEnable", "");

            if (enableDebug && StringUtils2.isNotEmpty(jsonString)) {
                callback.onError(throwable, jsonString);
            } else {
                callback.onError(throwable, errorMsg);
            }
        }
    }

}
