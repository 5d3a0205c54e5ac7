/*
 * Serves ad configuration read from the shared real-time config singleton and keeps listener lists
 * for config refreshes and slot changes. Each lookup helper returns null on an empty key or id
 * before it asks the singleton. The JSON helpers pull the mediations data out of the slot or
 * global config. The legacy string and int lookups, the config-string lookup, the config source
 * and the realtime params that it calls are defined outside this class. Callers of the notify
 * methods decide when listeners hear about changes.
 */
package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.cache.RealTimeConfig;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseServerConfigStore implements ServerConfigStore {

    /* ===============================保存成员变量================================ */
    protected final List<ConfigCallback> refreshListeners;
    protected final List<SlotListener> updateListeners;
    protected final HashMap<String, ArrayList<KeyedCallback>> listenersByKey;
    protected final Context mContext;
    protected final AdContextBase adContext;

    /* ===============================构造函数================================ */
    public BaseServerConfigStore(Context context, AdContextBase adContextBase) {
        this.mContext = context;
        this.adContext = adContextBase;
        this.listenersByKey = new HashMap<>();
        // Copy-on-write lists let the notify loops iterate a snapshot, so adding a listener while
        // another is being notified does not throw ConcurrentModificationException.
        this.refreshListeners = new CopyOnWriteArrayList<>();
        this.updateListeners = new CopyOnWriteArrayList<>();
    }

    /* ================================外部取配置-具体场景化================================ */
    protected String getCachedValue(String key, String adnId) {
        // Both the key and the network id must be non-empty. Otherwise null is returned without
        // touching the config singleton, so callers must handle null.
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(adnId)) {
            return null;
        }
        return RealTimeConfig.getInstance().getSlotSdkConfig(key, adnId);
    }

    /**
     * Unlike getCachedValue, this passes the slot type along to the network-level lookup; for
     * example key "k", id "a" and type 2 become getAdnConfigValue("k", "a", 2).
     */
    protected String getCachedValueOrDefault(String key, String adnId, int slotType) {
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(adnId)) {
            return null;
        }
        return RealTimeConfig.getInstance().getAdnConfigValue(key, adnId, slotType);
    }

    protected String getGlobalConfig(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        return RealTimeConfig.getInstance().getGlobalSdkConfig(key);
    }

    /**
     * Despite the parameter names, getRawConfig passes a slot key as userId and the field name
     * "mediation_kv_pairs" as posId.
     */
    protected String getMediationKvPair(String userId, String posId) {
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(posId)) {
            return null;
        }
        return RealTimeConfig.getInstance().getSlotString(userId, posId);
    }

    /* ================================外部取配置-全局 ================================ */

    public String getContextConfig(String key) {
        // An empty key yields null. getLocalContextValue and getContextOverride both delegate
        // here, so they return the same value for the same key.
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        return RealTimeConfig.getInstance().getContextValue(key);
    }

    protected String getLocalContextValue(String key) {
        return getContextConfig(key);
    }

    protected String getContextOverride(String key) {
        return getContextConfig(key);
    }

    protected JSONArray getLocalMediations(String slotKey) {
        return getMediationArray(slotKey);
    }

    /**
     * Returns the slot's "mediations" array only when the slot config exists and the array has at
     * least one element. A missing slot, a missing array or an empty array all give null, so
     * callers never receive an empty array.
     */
    public JSONArray getMediationArray(String userId) {
        if (StringUtils2.isEmpty(userId)) {
            return null;
        }
        JSONObject mediationData = RealTimeConfig.getInstance().getSlotConfig(userId);
        if (mediationData != null) {
            JSONArray mediations = mediationData.optJSONArray("mediations");
            if (mediations != null && mediations.length() > 0) {
                return mediations;
            }
        }
        return null;
    }

    public String getConfigVersion2() {
        return RealTimeConfig.getInstance().getApiVersion();
    }

    public String getAppConfigString() {
        return RealTimeConfig.getInstance().getDmpLabel();
    }

    public JSONObject getConfigJson() {
        return RealTimeConfig.getInstance().getKvPairs();
    }

    @Override
    public JSONObject getSlotJson(String userId) {
        return RealTimeConfig.getInstance().getRealtimeKvPairs(userId);
    }

    //获取子json  mediations
    @Override
    public JSONObject getGlobalKvPairs() {
        // The global config is tried first, and the realtime params only when it is null. The
        // "mediations" object is then taken from whichever was found, giving null if that field is
        // absent.
        JSONObject configJson = getConfigJson();
        if (configJson == null) {
            configJson = getRealtimeParams();
        }
        if (configJson != null) {
            return configJson.optJSONObject("mediations");
        }
        return null;
    }

    @Override
    public String getRawConfig(String userId) {
        return getMediationKvPair(userId, "mediation_kv_pairs");
    }

    @Override
    public String getKvPairsJson(String userId) {
        String jsonStr = getRawConfig(userId);
        // A null or empty slot string falls back to the legacy lookup with "" as its default, so
        // the result may be the empty string rather than null.
        if (StringUtils2.isEmpty(jsonStr)) {
            jsonStr = getLegacyString(userId, "mediation_kv_pairs", "");
        }
        return jsonStr;
    }

    @Override
    public String getAppKeyValue() {
        // Reads the force-config URL key, using the built-in default when it is not set.
        return getConfigString("force_ad_config_s_url", "https://config.example/novel_feed_config");
    }

    @Override
    public boolean isConfigLoaded() {
        // The config counts as loaded only when the source equals "2.0" exactly. A null source
        // gives false without throwing, because equals is called on the literal.
        return "2.0".equals(getConfigSource());
    }

    @Override
    public String getConfigToken() {
        return getConfigString("remote_config_s_url", "https://config.example/realtime_config");
    }

    @Override
    public void clearCache() {
        // Clears the shared singleton, so every helper above returns whatever the emptied
        // singleton holds afterwards, for every store instance.
        RealTimeConfig.getInstance().clear();
    }

    protected void notifyRefreshListeners(String userId) {
        // Listeners are called in list order on the caller's thread, and no exception is caught. A
        // throw from one listener therefore stops the listeners after it.
        if (!CollectionUtils.isEmpty(this.refreshListeners)) {
            for (ConfigCallback listener : this.refreshListeners) {
                listener.onConfigUpdated(userId);
            }
        }
    }

    @Override
    public void addConfigListener(ConfigCallback callback) {
        // contains compares with equals, so registering the same listener again is ignored.
        if (!this.refreshListeners.contains(callback)) {
            this.refreshListeners.add(callback);
        }
    }

    protected void notifyUpdateListeners(String str) {
        if (!CollectionUtils.isEmpty(this.updateListeners)) {
            for (SlotListener listener : this.updateListeners) {
                listener.onSlotChanged(str);
            }
        }
    }

    @Override
    public void addUpdateListener(SlotListener slotListener) {
        if (!this.updateListeners.contains(slotListener)) {
            this.updateListeners.add(slotListener);
        }
    }

    @Override
    public int getSlotVersion(String str) {
        // The media type comes from the legacy int lookup, with 0 when it is absent.
        return getLegacyInt(str, "media_type", 0);
    }
}
