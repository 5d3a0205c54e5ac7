package com.elravo.sdk.config;

import android.content.Context;
import android.os.SystemClock;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBuilder;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestBuilder;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Real-time config: the app's ADN block list (IRealTimeDataCallback) and synchronous fetches of the real-time config server. */
public final class RealTimeConfigManager {
    private static final RealTimeConfigManager INSTANCE = new RealTimeConfigManager();
    private final ArrayList<Integer> blockAdnList = new ArrayList<>();
    private volatile boolean checked;

    public interface IAdnCheckingListener {
        void onCheckFinished(ArrayList<Integer> blockAdnList);
    }

    public static RealTimeConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean blockAdn(int adnId) {
        return blockAdnList.contains(adnId);
    }

    public synchronized ArrayList<Integer> getBlockAdnList() {
        return new ArrayList<>(blockAdnList);
    }

    /** Whether ADN creation of the slot must wait for the block list (the app gives one and it is not read yet). */
    public boolean checkShouldWait(String slotKey) {
        return !checked && getCallback() != null;
    }

    public void onBlocked() {
        checked = false;
    }

    public void checkRequest(String slotKey, IAdnCheckingListener listener) {
        ArrayList<Integer> list = new ArrayList<>();
        Object callback = getCallback();
        Object set = callback == null ? null
                : ReflectInvoker.invoke(callback, new Object[0], "com.elravo.api.IRealTimeDataCallback", "getBlockAdnList", "()Ljava/util/HashSet;");
        if (set instanceof Collection) {
            for (Object o : (Collection<?>) set) {
                try {
                    list.add(Integer.parseInt(String.valueOf(o).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        synchronized (this) {
            blockAdnList.clear();
            blockAdnList.addAll(list);
            checked = true;
        }
        if (listener != null) listener.onCheckFinished(getBlockAdnList());
    }

    public int getAbortDelayTime() {
        return SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("realtime_abort_delay_time", 0);
    }

    /** Fetches the real-time config (url, default server-config remote_config_s_url) for the keys, on the calling thread. */
    public void requestUrlSync(Context context, IRealTimeConfigListener listener, String url, String slotKey, String[] keys) {
        AdContextBase adContext = SdkConfigContext.getAdContext();
        if (url == null) {
            url = adContext.getServerConfig().getConfigString("remote_config_s_url", "https://config.example/realtime_config");
        }
        long start = SystemClock.uptimeMillis();
        try {
            JSONObject body = new JSONObject();
            if (adContext.getLocalConfig() != null) {
                for (Map.Entry<String, String> e : adContext.getLocalConfig().getAllParams().entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
            }
            body.put("api_ver", "2.0");
            if (slotKey != null) body.put("slot_key", slotKey);
            JSONArray array = new JSONArray();
            if (keys != null) for (String k : keys) array.put(k);
            body.put("keys", array);
            NetRequest request = RequestBuilder.build(adContext, body, url, new HashMap<String, Object>());
            NetResponse response = new NetRequestBuilder().setRequest(request).executeSync();
            if (response == null || response.getCode() != 200) {
                if (listener != null) listener.onFail(url, response == null ? -1 : response.getCode(), "request failed", start, SystemClock.uptimeMillis());
                return;
            }
            JSONObject json = new JSONObject(response.getBody().string());
            if (json.optInt("code", -1) != 0) {
                if (listener != null) listener.onFail(url, json.optInt("code", -1), json.optString("msg"), start, SystemClock.uptimeMillis());
                return;
            }
            if (listener != null) listener.onSuccess(url, json, start, SystemClock.uptimeMillis());
        } catch (Exception e) {
            if (listener != null) listener.onFail(url, -1, String.valueOf(e), start, SystemClock.uptimeMillis());
        }
    }

    private static Object getCallback() {
        Object globalConfig = AdContextBase.getGlobalConfig();
        return globalConfig == null ? null
                : ReflectInvoker.invoke(globalConfig, new Object[0], "com.elravo.api.GlobalConfig", "getRealTimeDataCallback", "()Lcom/elravo/api/IRealTimeDataCallback;");
    }
}
