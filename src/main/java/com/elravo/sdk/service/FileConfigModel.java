/*
 * Keeps ad configuration from server JSON responses in memory and on disk, as one combined file
 * plus one file per slot. saveResponse merges a response into the in-memory fields, rewrites the
 * combined file and the requesting slot's file, stamps the refresh time in shared preferences and
 * notifies listeners. The constructor reloads only the combined file, and slot files are read into
 * slotCache on first lookup. Most typed getters go through a few resolve methods that try the base
 * store's values first, then adn_config, then sdk_configs, then global_config. Static helpers
 * migrate an older single-file layout into the split layout and write a marker file once done.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.cache.ConfigEntry;
import com.elravo.sdk.business.cache.ConfigOverrideCache;
import com.elravo.sdk.business.config.server.ServerConfigStore.KeyedCallback;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileConfigModel extends BaseServerConfigStore {

    /**
     * Comes from "api_ver", defaulting to "2.0" when that key is absent; getConfigSource may
     * replace it in memory with a non-empty getConfigVersion2 result.
     */
    private String apiVersion;
    private String dmpLabel;
    private String dmpData;
    /**
     * contextData backs getConfigValue, and globalConfig is the last fallback for global lookups
     * and the baseline that notifyChangedValues compares new values against.
     */
    private JSONObject contextData;
    private JSONObject globalConfig;
    /**
     * Returned as is by getRealtimeParams; saveResponse keeps the old object when a response has
     * no "kv_pairs".
     */
    private JSONObject kvPairs;
    /**
     * Fallback for getDefaultSlotKey; a change of this value in saveResponse fires
     * notifyUpdateListeners.
     */
    private String extendedResources;

    /**
     * model is only loaded and persisted here, while newModel is what getJsonConfig returns for
     * every slot key.
     */
    private JSONObject model;
    private JSONObject newModel;

    /**
     * Parsed per-slot JSON keyed by slot key, filled on demand by loadSlotConfig and directly by
     * saveResponse, and emptied only by clearCache. A slot whose file is missing or empty is never
     * cached, so each lookup for it reads the disk again.
     */
    private final HashMap<String, JSONObject> slotCache = new HashMap<>();

    public FileConfigModel(Context context, AdContextBase adContext) {
        super(context, adContext);
        // Slot files are not touched here; they load on the first lookup of each slot.
        loadConfigs();
    }

    private String getConfigDir(Context context) {
        // Every file of the split layout lives in this one directory under the app's private files
        // dir, which is why clearCache can delete it as a whole.
        return context.getFilesDir() + File.separator + "noah_ads" + File.separator + "noah_config_n";
    }

    /**
     * Overwrites the file rather than appending, creating the directory on first use; a null
     * object writes nothing.
     */
    private synchronized void saveConfigFile(String fileName, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String configPath = getConfigDir(mContext);
        File configFile = new File(configPath, fileName);
        String data = jsonObject.toString();
        if (StringUtils2.isNotEmpty(data)) {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            FileUtils.writeFile(configFile, data, false, "utf-8");
        }
    }

    /**
     * Any read or parse failure is reported and leaves the fields as they were, and a missing or
     * empty file leaves them untouched too. optString yields "" for absent keys, so dmpLabel,
     * dmpData and extendedResources become empty rather than null after a load.
     */
    private synchronized void loadConfigs() {
        try {
            String globalConfigString = FileUtils.readFile(getConfigDir(mContext) + File.separator + "three_in_one", "utf-8");
            if (StringUtils2.isNotEmpty(globalConfigString)) {
                JSONObject jsonObject = new JSONObject(globalConfigString);
                apiVersion = jsonObject.optString("api_ver", "2.0");
                dmpLabel = jsonObject.optString("dmp_label");
                dmpData = jsonObject.optString("dmp_data");
                contextData = jsonObject.optJSONObject("context_data");
                globalConfig = jsonObject.optJSONObject("global_config");
                model = jsonObject.optJSONObject("model");
                newModel = jsonObject.optJSONObject("new_model");
                kvPairs = jsonObject.optJSONObject("kv_pairs");
                extendedResources = jsonObject.optString("extended_resources");
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
    }

    /**
     * Returns null when the file is absent, empty or not a JSON object; only a successful parse is
     * put into slotCache.
     */
    private synchronized JSONObject loadSlotConfig(String slotKey) {
        JSONObject slotConfig = null;
        try {
            String slotString = FileUtils.readFile(getConfigDir(mContext) + File.separator + slotKey, "utf-8");
            if (StringUtils2.isNotEmpty(slotString)) {
                slotConfig = new JSONObject(slotString);
                slotCache.put(slotKey, slotConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return slotConfig;
    }

    private synchronized JSONObject getSlotConfig(String slotKey) {
        JSONObject config = slotCache.get(slotKey);
        if (config == null) {
            config = loadSlotConfig(slotKey);
        }

        return config;
    }

    /**
     * The preference file name and the "slot_" prefix must match what isSlotExpired reads back.
     * apply persists in the background, so the value is visible in memory at once.
     */
    private void saveSlotTimestamp(String slotKey) {
        SharedPreferences sharedPreferences = (SharedPreferences) ReflectInvoker.invokeStatic(
            new Object[]{mContext, "sp_noah_config"},
            "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
            "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("slot_" + slotKey, System.currentTimeMillis());
        editor.apply();
    }

    public boolean isReady() {
        return true;
    }

    @Override
    public long getLongByKey(String key, long longWithDefault) {
        // Global lookup only: an empty result keeps the default, and a non-empty one is handed to
        // NumberUtils.parseLong together with the default.
        String strValue = resolveGlobalValue(key);
        long value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseLong(strValue, longWithDefault);
        } else {
            value = longWithDefault;
        }
        return value;
    }

    @Override
    public int getIntWithDefault(String key, int intWithDefault) {
        String strValue = resolveGlobalValue(key);

        int value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, intWithDefault);
        } else {
            value = intWithDefault;
        }
        return value;
    }

    @Override
    public String getConfigString(String key, String defaultValue) {
        String strValue = resolveGlobalValue(key);

        String value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = strValue;
        } else {
            value = defaultValue;
        }
        return value;
    }

    @Override
    public int getConfigInt(String slotKey, String key) {
        return -1;
    }

    @Override
    public long getConfigLong(String slotKey, String key, long longWithDefault) {
        // Slot-level chain: the slot's sdk_configs first, then the global values; isSlotExpired
        // reads "expire" through this.
        String strValue = resolveSlotValue(slotKey, key);

        long value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseLong(strValue, longWithDefault);
        } else {
            value = longWithDefault;
        }
        return value;
    }

    @Override
    public long getConfigLongBySlot(String slotKey, int slotId, String key, long longWithDefault) {
        long value;
        // Adds one more level in front of the slot chain, the adn_config entry for slotId.
        String strValue = resolveAdnValue(slotKey, slotId, key);

        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseLong(strValue, longWithDefault);
        } else {
            value = longWithDefault;
        }
        return value;
    }

    @Override
    public int getConfigIntOr(String slotKey, String key, int defaultValue) {
        String strValue = resolveSlotValue(slotKey, key);

        int value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, defaultValue);
        } else {
            value = defaultValue;
        }
        return value;
    }

    @Override
    public float getConfigFloat(String slotKey, String key, float floatWithDefault) {
        String strValue = resolveSlotValue(slotKey, key);

        float result = floatWithDefault;
        if (StringUtils2.isNotEmpty(strValue)) {
            result = NumberUtils.parseFloat(strValue, floatWithDefault);
        }
        return result;
    }

    @Override
    public int getConfigIntBySlot(String slotKey, int slotId, String key, int intWithDefault) {
        int value;
        String strValue = resolveAdnValue(slotKey, slotId, key);

        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, intWithDefault);
        } else {
            value = intWithDefault;
        }
        return value;
    }

    @Override
    public String getStringWithDefault(String slotKey, String key, String defaultValue) {
        String strValue = resolveSlotValue(slotKey, key);

        String value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = strValue;
        } else {
            value = defaultValue;
        }
        return value;
    }

    @Override
    public String getConfigStringBySlot(String slotKey, int slotId, String key, String defaultValue) {
        String strValue = resolveAdnValue(slotKey, slotId, key);

        String value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = strValue;
        } else {
            value = defaultValue;
        }
        return value;
    }

    @Override
    public long getLegacyLong(String slotKey, String legacyKey, long longWithDefault) {
        // The legacy getters read top-level fields of the slot JSON (after the mediation kv-pair
        // value) and never fall back to global config.
        String strValue = resolveSlotOnlyValue(slotKey, legacyKey);

        long value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseLong(strValue, longWithDefault);
        } else {
            value = longWithDefault;
        }
        return value;
    }

    @Override
    public int getLegacyInt(String slotKey, String legacyKey, int intWithDefault) {
        String strValue = resolveSlotOnlyValue(slotKey, legacyKey);

        int value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, intWithDefault);
        } else {
            value = intWithDefault;
        }
        return value;
    }

    @Override
    public String getLegacyString(String slotKey, String legacyKey, String defaultValue) {
        String strValue = resolveSlotOnlyValue(slotKey, legacyKey);

        String value;
        if (StringUtils2.isNotEmpty(strValue)) {
            value = strValue;
        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 先从 adn_config 中取，取不到再从广告位中取
     * @param slotKey 广告位
     * @param sdkId   第三方渠道id
     * @param key     配置名
     * @return 配置value，取不到返回null
     */
    private String resolveAdnValue(String slotKey, int sdkId, String key) {
        // Empty counts as not found, so an empty adn value falls through to the slot chain.
        String value = resolveAdnConfig(slotKey, key, sdkId);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        } else {
            return resolveSlotValue(slotKey, key);
        }
    }

    /**
     * 先从 sdk_configs 中取，取不到再从 global_config 中取
     * @param slotKey 广告位
     * @param key     配置名
     * @return 配置value，取不到返回null
     */
    protected String resolveSlotValue(String slotKey, String key) {
        String value = resolveSdkConfig(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        } else {
            // Reached both when the slot has no value and when slotKey is empty, because
            // resolveSdkConfig returns null for an empty slot key.
            value = resolveGlobalValue(key);
            if (StringUtils2.isNotEmpty(value)) {
                return value;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the value from the first adn_config entry whose adn_id equals sdkId. optInt gives 0
     * for an entry without adn_id, so such an entry matches sdkId 0. A result of "" (key absent in
     * the entry's config) is treated by callers as not found.
     */
    protected synchronized String resolveAdnConfig(String slotKey, String key, int sdkId) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }

        // A non-empty value from the base store's cache short-cuts the slot file completely.
        String value = getCachedValueOrDefault(slotKey, key, sdkId);

        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }

        JSONArray mediations = slotConfig.optJSONArray("adn_config");
        if (mediations == null || mediations.length() <= 0) {
            return null;
        }

        int size = mediations.length();
        for (int i = 0; i < size; i++) {
            JSONObject mediation = mediations.optJSONObject(i);
            // Scanning stops at the first matching entry; if that entry has no "config" object the
            // loop breaks and later entries with the same id are not consulted.
            if (mediation != null && mediation.optInt("adn_id") == sdkId) {
                JSONObject config = mediation.optJSONObject("config");
                if (config != null) {
                    return config.optString(key);
                } else {
                    break;
                }
            }
        }

        return null;
    }

    protected synchronized String resolveSdkConfig(String slotKey, String key) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }

        String value = getCachedValue(slotKey, key);

        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }

        JSONObject configs = slotConfig.optJSONObject("sdk_configs");
        if (configs == null) {
            return null;
        }

        // optString returns "" for an absent key, which resolveSlotValue treats as missing and so
        // moves on to the global values.
        return configs.optString(key);
    }

    /**
     * Base store value first, then the global_config loaded from disk or the latest response; null
     * when neither exists or the key is empty.
     */
    protected synchronized String resolveGlobalValue(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        }

        String value = getGlobalConfig(key);

        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }

        if (globalConfig == null) {
            return null;
        }

        return globalConfig.optString(key);
    }

    protected synchronized String resolveSlotOnlyValue(String slotKey, String key) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        }

        // The mediation kv-pair value for this slot and key wins over the slot file.
        String value = getMediationKvPair(slotKey, key);

        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }

        // Reads top-level fields of the slot JSON such as "slot_key", "render_type" and "ad_type",
        // returning "" when the field is absent.
        return slotConfig.optString(key);
    }

    @Override
    public synchronized String getConfigValue(String key, String defaultValue) {
        // Order is context override, then context_data, then the default; an empty string at
        // either level counts as absent.
        String value = getContextOverride(key);

        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }

        if (contextData == null) {
            return defaultValue;
        }

        value = contextData.optString(key);
        if (StringUtils2.isEmpty(value)) {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public int getConfigIntWithParams(String slot, String configName, Map<String, String> params, int intWithDefault) {
        int value;
        // A non-empty value from AdCacheManager2 for this slot and params wins outright;
        // configName is used only on the fallback path through the slot chain.
        String strValue = AdCacheManager2.getInstance().getValue(slot, params);

        if (StringUtils2.isNotEmpty(strValue)) {
            return NumberUtils.parseInt(strValue, intWithDefault);
        }

        strValue = resolveSlotValue(slot, configName);

        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, intWithDefault);
        } else {
            value = intWithDefault;
        }
        return value;
    }

    @Override
    public int getConfigIntWithStrategy(String slot, String configName, Map<String, String> params,
                                        AdnSpecInfo adnSpecInfo, int intWithDefault) {
        int value;

        // Same flow as getConfigIntWithParams, but the cache entry is also chosen by adnSpecInfo;
        // a null entry falls through to the slot chain.
        ConfigEntry config = AdCacheManager2.getInstance().getEntry(slot, params, adnSpecInfo);

        String strValue = null;
        if (config != null) {
            strValue = config.value;
        }

        if (StringUtils2.isNotEmpty(strValue)) {
            return NumberUtils.parseInt(strValue, intWithDefault);
        }

        strValue = resolveSlotValue(slot, configName);

        if (StringUtils2.isNotEmpty(strValue)) {
            value = NumberUtils.parseInt(strValue, intWithDefault);
        } else {
            value = intWithDefault;
        }
        return value;
    }

    /**
     * Resets every in-memory field and the slot cache, then deletes the split-layout directory.
     * The migration marker and the slot timestamps in shared preferences live outside that
     * directory and are kept.
     */
    @Override
    public synchronized void clearCache() {
        RunLog.d("NoahConfigModelNew", "clear configs.");

        super.clearCache();
        contextData = null;
        apiVersion = null;
        kvPairs = null;
        dmpLabel = null;
        dmpData = null;
        globalConfig = null;
        model = null;
        newModel = null;
        slotCache.clear();
        extendedResources = null;

        File configFile = new File(getConfigDir(mContext));
        FileUtils.delete(configFile);
    }

    @Override
    public synchronized void saveResponse(String slotKey, JSONObject response) {
        RunLog.d("NoahConfigModelNew", "update configs by slot " + slotKey);

        // The change notification must be built before globalConfig is replaced further down,
        // since it compares the old object with the new one.
        JSONObject newGlobalConfig = response.optJSONObject("global_config");
        //通知更新数据
        notifyChangedValues(globalConfig, newGlobalConfig);

        JSONObject newContextData = response.optJSONObject("context_data");
        // context_data, kv_pairs and global_config keep their old values when the response lacks
        // them, while dmp_label, dmp_data, model and new_model are overwritten even when absent,
        // becoming "" or null.
        if (newContextData != null) {
            contextData = newContextData;
        }
        // Thanks to the "2.0" default this test fails only when "api_ver" is present but empty.
        String newApiVersion = response.optString("api_ver", "2.0");
        if (StringUtils2.isNotEmpty(newApiVersion)) {
            apiVersion = newApiVersion;
        }
        dmpLabel = response.optString("dmp_label");
        dmpData = response.optString("dmp_data");

        JSONObject newKVPairs = response.optJSONObject("kv_pairs");
        if (newKVPairs != null) {
            kvPairs = newKVPairs;
        }
        if (newGlobalConfig != null) {
            globalConfig = newGlobalConfig;
        }

        String newExtendedResources = response.optString("extended_resources");
        // TextUtils.equals treats two nulls as equal, so listeners fire only on a real change
        // against the value loaded or last saved.
        if (!TextUtils.equals(newExtendedResources, extendedResources)) {
            extendedResources = newExtendedResources;
            notifyUpdateListeners(newExtendedResources);
        }

        model = response.optJSONObject("model");
        newModel = response.optJSONObject("new_model");
        // The combined file is rebuilt from the merged fields rather than from the raw response;
        // JSONObject.put with a null value drops the key, so fields that are null are simply left
        // out.
        try {
            JSONObject threeInOneCache = new JSONObject();
            threeInOneCache.put("api_ver", apiVersion);
            threeInOneCache.put("dmp_label", dmpLabel);
            threeInOneCache.put("dmp_data", dmpData);
            threeInOneCache.put("kv_pairs", kvPairs);
            threeInOneCache.put("context_data", contextData);
            threeInOneCache.put("global_config", globalConfig);
            threeInOneCache.put("extended_resources", extendedResources);
            threeInOneCache.put("model", model);
            threeInOneCache.put("new_model", newModel);

            saveConfigFile("three_in_one", threeInOneCache);
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        // Only the entry whose slot_key equals the requested slotKey is cached and written; other
        // slots in the array are ignored, and if the key repeats the last entry wins.
        JSONArray slotConfigs = response.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            for (int i = 0; i < slotConfigs.length(); i++) {
                JSONObject slotObj = slotConfigs.optJSONObject(i);
                if (slotObj != null) {
                    String slotKeyId = slotObj.optString("slot_key");
                    if (slotKey.equals(slotKeyId)) {
                        slotCache.put(slotKeyId, slotObj);
                        saveConfigFile(slotKeyId, slotObj);
                    }
                }
            }
        }
        // The timestamp and refresh notification happen even when no matching slot entry was found
        // in the response.
        saveSlotTimestamp(slotKey);
        notifyRefreshListeners(slotKey);
    }

    @Override
    public synchronized JSONArray getSlotConfigs(String slotKey) {
        if (StringUtils2.isEmpty(slotKey)) {
            return null;
        }

        JSONArray medias = getMediationArray(slotKey);

        if (medias != null && medias.length() > 0) {
            return medias;
        }

        JSONObject slotConfig = getSlotConfig(slotKey);

        if (slotConfig == null) {
            return null;
        }

        return slotConfig.optJSONArray("mediations");
    }

    @Override
    public boolean isSlotExpired(String slotKey) {
        if (!isReady()) {
            return false;
        }
        // Defaults to 3,600,000 ms (one hour) unless the slot or global config sets "expire"; zero
        // or negative turns expiry off.
        long expire = getConfigLong(slotKey, "expire", 60 * 60 * 1000);
        if (expire <= 0) {
            return false;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) ReflectInvoker.invokeStatic(
            new Object[]{mContext, "sp_noah_config"},
            "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
            "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        long lastTime = sharedPreferences.getLong("slot_" + slotKey, -1);

        boolean isExpired;
        // No stored timestamp reads back as -1, so a slot never refreshed is always expired.
        // Example: stamped at T with expire 3,600,000, it is still fresh at T+3,600,000 and
        // expired at T+3,600,001, as the test is strict.
        if (lastTime <= 0) {
            isExpired = true;
        } else {
            isExpired = (System.currentTimeMillis() - lastTime) > expire;
        }

        return isExpired;
    }

    @Override
    public boolean hasSlotConfig(String slotKey) {
        // True when the slot JSON (or its kv-pair override) has a non-empty "slot_key";
        // saveResponse stores only entries whose slot_key matched, so a saved slot normally
        // passes.
        String key = getLegacyString(slotKey, "slot_key", "");
        return StringUtils2.isNotEmpty(key);
    }

    @Override
    public String buildRequestUrl(boolean backup) {
        // The backup and primary addresses are separate global keys that share the same default.
        if (backup) {
            return getConfigString("config_url_bk", "https://ads-config.example/mediations");
        } else {
            return getConfigString("config_url", "https://ads-config.example/mediations");
        }
    }

    @Override
    public String getConfigSource() {
        // Besides returning it, a non-empty getConfigVersion2 result replaces the cached
        // apiVersion; "invalid" is returned only when both are empty.
        String ver = getConfigVersion2();

        if (StringUtils2.isNotEmpty(ver)) {
            apiVersion = ver;
        }

        return StringUtils2.isNotEmpty(apiVersion) ? apiVersion : "invalid";
    }

    @Override
    public String getConfigVersion() {
        // Same pattern as getConfigSource for dmpLabel, with "" as the final fallback.
        String version = getAppConfigString();

        if (StringUtils2.isNotEmpty(version)) {
            dmpLabel = version;
        }

        return StringUtils2.isNotEmpty(dmpLabel) ? dmpLabel : "";
    }

    @Override
    public JSONObject getRealtimeParams() {
        return kvPairs;
    }

    @Override
    public JSONObject getJsonConfig(String slotKey) {
        // The same object is returned whatever slot key is passed.
        return newModel;
    }

    @Override
    public JSONArray getArrayConfig(String slotKey) {
        // The legacy "ad_show_templates" string is parsed as a JSON array; an absent or unparsable
        // value gives null.
        String strValue = getLegacyString(slotKey, "ad_show_templates", null);
        if (StringUtils2.isEmpty(strValue)) {
            return null;
        } else {
            try {
                return new JSONArray(strValue);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public boolean isConfigEnabled(String slotKey) {
        // Only a render_type of exactly 1 counts as enabled; a missing field gives 0 and so false.
        return getLegacyInt(slotKey, "render_type", 0) == 1;
    }

    @Override
    public int getSlotStatus(String slotKey) {
        // -1 when the slot has no "ad_type" field.
        return getLegacyInt(slotKey, "ad_type", -1);
    }

    @Override
    public String getSlotConfigString(String slotKey) {
        return getLegacyString(slotKey, "mediation_server_ip", "");
    }

    @Override
    public String getSlotExtra(String slotKey) {
        return getLegacyString(slotKey, "exp_ids", "");
    }

    @Override
    public String getSlotKeyValue(String slotKey) {
        return getLegacyString(slotKey, "flow_id", "");
    }

    @Override
    public JSONObject getDebugParams() {
        return null;
    }

    @Override
    public void addSimpleCallback(final KeyedCallback callback) {
        String[] keys = callback.getKeys();
        if (keys != null && keys.length > 0) {
            for (final String key : keys) {
                synchronized (listenersByKey) {
                    ArrayList<KeyedCallback> callbacks = listenersByKey.get(key);
                    if (callbacks == null) {
                        callbacks = new ArrayList<>();
                        listenersByKey.put(key, callbacks);
                    }
                    callbacks.add(callback);
                }
            }
        }
    }

    /**
     * Runs on a ThreadManager task and does nothing without a new global config or without
     * listeners. Each registered key is compared between the old and new objects. get throws for a
     * key missing from the new config, which is caught and leaves configValue null, so no callback
     * fires. Example: old {"a":1}, new {"a":2} calls every listener of "a" with 2.
     */
    private void notifyChangedValues(final JSONObject oldGlobalConfig,
                                     final JSONObject newGlobalConfig) {
        if (newGlobalConfig == null) {
            return;
        }
        if (!listenersByKey.isEmpty()) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    // Callbacks run while holding listenersByKey, so addSimpleCallback on another
                    // thread waits until they all return.
                    synchronized (listenersByKey) {
                        for (Map.Entry<String, ArrayList<KeyedCallback>> entry : listenersByKey.entrySet()) {
                            String key = entry.getKey();
                            Object oldValue = null;
                            Object configValue = null;
                            try {
                                oldValue = oldGlobalConfig == null ? null : oldGlobalConfig.opt(key);
                                configValue = newGlobalConfig.get(key);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (configValue != null && !configValue.equals(oldValue)) {
                                ArrayList<KeyedCallback> callbacks = entry.getValue();
                                if (callbacks == null || callbacks.isEmpty()) {
                                    continue;
                                }
                                for (KeyedCallback callback : callbacks) {
                                    callback.onEntry(key, configValue);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isFlagSet(String slotKey) {
        // Slot chain with default 1, so the flag is on unless some level sets a value other than
        // 1.
        return getConfigIntOr(slotKey, "enable_personal_recommend", 1) == 1;
    }

    @Override
    public String getDefaultSlotKey() {
        // A non-empty value from ConfigOverrideCache wins over the one saved from server
        // responses.
        String defaultSlotKey = ConfigOverrideCache.getInstance().getExtendedResources();
        if (StringUtils2.isNotEmpty(defaultSlotKey)) {
            return defaultSlotKey;
        }
        return extendedResources;
    }

    // Marker file written once the old config has been migrated to the per-slot layout
    private static String getFlagFilePath(Context context) {
        return context.getFilesDir() + File.separator + "noah_ads" + File.separator + "._n_f_lag";
    }

    /**
     * Overwritten on every shouldUseNewModel call with the marker file's existence.
     */
    private static boolean useNewModel;

    /**
     * True only after migrateOldConfig has written the marker, either after a full migration or
     * because the old file was empty.
     */
    public static boolean shouldUseNewModel(Context context) {
        useNewModel = FileUtils.exists(getFlagFilePath(context));
        RunLog.i("NoahConfigModelNew", "should use new config model: " + useNewModel);
        return useNewModel;
    }

    /**
     * Returns at once and migrates on a background thread. The marker is written last, so a
     * failure part-way leaves no marker and a later call redoes the whole migration, overwriting
     * what was written. The old file is read but not removed.
     */
    public static void migrateOldConfig(final Context context) {
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                RunLog.i("NoahConfigModelNew", "start migrate");
                String oldConfig = FileUtils.readFile(context.getFilesDir() + File.separator + "noah_ads"
                    + File.separator + "noah_config", "utf-8");
                if (StringUtils2.isEmpty(oldConfig)) {
                    RunLog.i("NoahConfigModelNew", "old config is empty");
                    File f = new File(getFlagFilePath(context));
                    FileUtils.writeFile(f, "1", false, "utf-8");
                    return;
                }
                try {
                    JSONObject oldJson = new JSONObject(oldConfig);
                    JSONObject newJson = new JSONObject();
                    JSONObject globalConfig = oldJson.optJSONObject("global_config");

                    if (globalConfig != null) {
                        newJson.put("global_config", globalConfig);
                    }

                    JSONObject model = oldJson.optJSONObject("model");
                    if (model != null) {
                        newJson.put("model", model);
                    }

                    JSONObject contextData = oldJson.optJSONObject("context_data");

                    if (contextData != null) {
                        newJson.put("context_data", contextData);
                    }

                    // Only keys present in the old file are copied; extended_resources and
                    // new_model are not carried over.
                    String apiVersion = oldJson.optString("api_ver", "2.0");
                    if (StringUtils2.isNotEmpty(apiVersion)) {
                        newJson.put("api_ver", apiVersion);
                    }
                    String dmpLabel = oldJson.optString("dmp_label");
                    if (StringUtils2.isNotEmpty(dmpLabel)) {
                        newJson.put("dmp_label", dmpLabel);
                    }
                    // Copied as an array here; loadConfigs reads "dmp_data" with optString, which
                    // yields the array's JSON text.
                    JSONArray dmpData = oldJson.optJSONArray("dmp_data");
                    if (dmpData != null) {
                        newJson.put("dmp_data", dmpData);
                    }
                    JSONObject kvPairs = oldJson.optJSONObject("kv_pairs");
                    if (kvPairs != null) {
                        newJson.put("kv_pairs", kvPairs);
                    }
                    JSONObject mkv = oldJson.optJSONObject("mediation_kv_pairs");
                    if (mkv != null) {
                        newJson.put("mediation_kv_pairs", mkv);
                    }
                    writeConfigFile(context, "three_in_one", newJson.toString());

                    // Each old slot entry becomes its own file named by its slot_key, the same
                    // naming loadSlotConfig reads.
                    JSONArray mediations = oldJson.optJSONArray("slot_configs");
                    if (mediations != null) {
                        for (int i = 0; i < mediations.length(); i++) {
                            JSONObject mediation = mediations.optJSONObject(i);
                            if (mediation != null) {
                                String slotKey = mediation.optString("slot_key");
                                writeConfigFile(context, slotKey, mediation.toString());
                            }
                        }
                    }
                    File f = new File(getFlagFilePath(context));
                    FileUtils.writeFile(f, "1", false, "utf-8");
                    RunLog.i("NoahConfigModelNew", "migrate ok!");
                } catch (Throwable e) {
                    NHLogger.sendException(e);
                }
            }
        });
    }

    /**
     * Static twin of saveConfigFile that builds the same directory path itself so it works without
     * an instance; null or empty data writes nothing.
     */
    private static void writeConfigFile(Context context, String fileName, String data) {
        if (data == null) {
            return;
        }
        String configPath = context.getFilesDir() + File.separator + "noah_ads" + File.separator + "noah_config_n";
        File configFile = new File(configPath, fileName);
        if (StringUtils2.isNotEmpty(data)) {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            FileUtils.writeFile(configFile, data, false, "utf-8");
        }
    }
}
