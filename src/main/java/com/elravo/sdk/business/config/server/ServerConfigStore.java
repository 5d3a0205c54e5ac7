/*
 * Interface for the server configuration store that MediationConfigRequest reads, fills through
 * saveResponse and asks for request URLs through buildRequestUrl. Values are looked up globally by
 * key, per slot, per slot and adn id, or as whole JSON blocks, and listeners can be registered for
 * updates. The default methods at the end add no logic of their own. Each forwards to one abstract
 * lookup under the name callers use, and several names share the same target.
 */
package com.elravo.sdk.business.config.server;

import com.elravo.sdk.service.AdnSpecInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ServerConfigStore {

    /**
     * Holds the key names passed at construction for addSimpleCallback. getKeys returns that same
     * array, not a copy, and onEntry receives a key with its value.
     */
    abstract class KeyedCallback {
        private final String[] keys;

        public KeyedCallback(String... strArr) {
            this.keys = strArr;
        }

        public abstract void onEntry(String str, Object valueObj);

        public String[] getKeys() {
            return this.keys;
        }
    }

    /**
     * STATE_NONE and STATE_OFF have no initializer, so both start at 0. The constants are plain
     * static ints, not final.
     */
    class ConfigFlags {
        public static int STATE_NONE;
        public static int STATE_OFF;
        public static int STATE_LOCAL = 1;
        public static int STATE_REMOTE = 2;
        public static int STATE_EXPIRED = 3;
        public static int STATE_FAILED = 4;
    }

    public interface SlotListener {
        void onSlotChanged(String str);
    }

    public interface ConfigCallback {
        void onConfigUpdated(String str);
    }

    /**
     * Deprecated, but getSlotValue still forwards to getLegacyString.
     */
    @Deprecated
    int getLegacyInt(String str, String str2, int i);

    @Deprecated
    long getLegacyLong(String str, String str2, long j);

    @Deprecated
    String getLegacyString(String str, String str2, String str3);

    int getSlotStatus(String str);

    long getLongByKey(String str, long j);
    boolean isConfigEnabled(String str);

    JSONObject getGlobalKvPairs();

    String getAppKeyValue();

    String getConfigToken();

    int getConfigInt(String str, String str2);

    String getConfigValue(String str, String str2);

    float getConfigFloat(String str, String str2, float f);

    int getConfigIntWithParams(String str, String str2, Map<String, String> map, int i);

    int getConfigIntWithStrategy(String str, String str2, Map<String, String> map, AdnSpecInfo adnSpecInfo, int i);

    long getConfigLong(String str, String str2, long j);

    String getConfigStringBySlot(String str, int i, String str2, String str3);

    void addSimpleCallback(KeyedCallback keyedCallback);

    void addConfigListener(ConfigCallback configCallback);

    void addUpdateListener(SlotListener slotListener);

    /**
     * MediationConfigRequest passes its useBackup flag here to pick the primary or backup server
     * URL.
     */
    String buildRequestUrl(boolean z);

    int getConfigIntBySlot(String str, int i, String str2, int i2);

    long getConfigLongBySlot(String str, int i, String str2, long j);

    /**
     * MediationConfigRequest stores each successful response under the task's slot key.
     */
    void saveResponse(String str, JSONObject jSONObject);

    int getConfigIntOr(String str, String str2, int i);

    String getRawConfig(String str);

    String getKvPairsJson(String str);

    JSONObject getJsonConfig(String str);

    JSONArray getArrayConfig(String str);

    boolean isFlagSet(String str);

    JSONArray getSlotConfigs(String str);

    /**
     * Checked only after hasSlotConfig, and in MediationConfigRequest only together with the
     * de-peak interval check.
     */
    boolean isSlotExpired(String str);

    boolean hasSlotConfig(String str);

    JSONObject getSlotJson(String str);

    /**
     * MediationConfigRequest passes -1 so a missing key can be told apart from a real zero.
     */
    int getIntWithDefault(String str, int i);

    String getConfigVersion();

    String getConfigSource();

    void clearCache();

    String getSlotConfigString(String str);

    String getSlotExtra(String str);

    String getSlotKeyValue(String str);

    int getSlotVersion(String str);

    String getDefaultSlotKey();

    String getConfigString(String str, String str2);

    String getStringWithDefault(String str, String str2, String str3);

    JSONObject getDebugParams();

    JSONObject getRealtimeParams();

    boolean isConfigLoaded();

    // Callers' names for the lookups above: global, slot (sdk_configs, then global), adn, slot top-level fields.
    default int getInt(String key, int def) { return getIntWithDefault(key, def); }

    /**
     * Both this and getGlobalInt return the same value as getIntWithDefault.
     */
    default int getIntValue(String key, int def) { return getIntWithDefault(key, def); }

    default int getGlobalInt(String key, int def) { return getIntWithDefault(key, def); }

    default String getString(String key, String def) { return getConfigString(key, def); }

    default String getStringValue(String key, String def) { return getConfigString(key, def); }

    default String getConfigServerUrl() { return getAppKeyValue(); }

    default String getGlobalConfigValue() { return getConfigVersion(); }

    /**
     * These slot-scoped int aliases, down to getSlotConfigInt, all reach getConfigIntOr.
     */
    default int getInt(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default int getIntValue(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default int getIntConfig(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default int getSlotInt(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default int getSlotIntConfig(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default int getSlotIntValue(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    default long getLong(String slotKey, String key, long def) { return getConfigLong(slotKey, key, def); }

    default int getSlotConfigInt(String slotKey, String key, int def) { return getConfigIntOr(slotKey, key, def); }

    /**
     * The default of 1 means a slot with no "personal_recommend" value counts as enabled.
     */
    default boolean isPersonalRecommendEnabled(String slotKey) { return getConfigIntOr(slotKey, "personal_recommend", 1) == 1; }

    default long getSlotLong(String slotKey, String key, long def) { return getConfigLong(slotKey, key, def); }

    default long getLongConfig(String slotKey, String key, long def) { return getConfigLong(slotKey, key, def); }

    default float getFloat(String slotKey, String key, float def) { return getConfigFloat(slotKey, key, def); }

    default String getString(String slotKey, String key, String def) { return getStringWithDefault(slotKey, key, def); }

    default String getStringValue(String slotKey, String key, String def) { return getStringWithDefault(slotKey, key, def); }

    default String getStringConfig(String slotKey, String key, String def) { return getStringWithDefault(slotKey, key, def); }

    default String getSlotString(String slotKey, String key, String def) { return getStringWithDefault(slotKey, key, def); }

    /**
     * Unlike the other slot string aliases, this one goes through the deprecated getLegacyString.
     */
    default String getSlotValue(String slotKey, String key, String def) { return getLegacyString(slotKey, key, def); }

    default int getAdnInt(String slotKey, int adnId, String key, int def) { return getConfigIntBySlot(slotKey, adnId, key, def); }

    default String getAdnString(String slotKey, int adnId, String key, String def) { return getConfigStringBySlot(slotKey, adnId, key, def); }

    /**
     * This overload takes an int adn id, so it resolves separately from the deprecated
     * three-argument getLegacyLong and forwards to getConfigLongBySlot.
     */
    default long getLegacyLong(String slotKey, int adnId, String key, long def) { return getConfigLongBySlot(slotKey, adnId, key, def); }

    default long getAdnLongConfig(String slotKey, int adnId, String key, long def) { return getConfigLongBySlot(slotKey, adnId, key, def); }

    /**
     * Returns getSlotVersion unchanged; the next three aliases likewise pass their slot key to
     * single-slot getters.
     */
    default int getMediaType(String slotKey) { return getSlotVersion(slotKey); }

    default String getMediationServerIp(String slotKey) { return getSlotConfigString(slotKey); }

    default String getExpIds(String slotKey) { return getSlotExtra(slotKey); }

    default String getTrafficIds(String slotKey) { return getSlotKeyValue(slotKey); }

    /**
     * These four aliases all return the same getSlotConfigs array for the slot.
     */
    default JSONArray getPossibleSlots(String slotKey) { return getSlotConfigs(slotKey); }

    default JSONArray getSlotAdnGroups(String slotKey) { return getSlotConfigs(slotKey); }

    default JSONArray getAdnConfigArray(String slotKey) { return getSlotConfigs(slotKey); }

    default JSONArray getLevelConfigs(String slotKey) { return getSlotConfigs(slotKey); }

    /**
     * Forwards to clearCache; any clearing is done by the implementation.
     */
    default void clearMediationConfigs() { clearCache(); }
}
