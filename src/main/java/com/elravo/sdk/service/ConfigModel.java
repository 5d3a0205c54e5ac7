/*
 * Serves ad-mediation settings from one JSON document that is kept in a file and merged from
 * server responses. The constructor reads the file into configJson once. Most lookups first ask
 * inherited override sources (caches, mediation key-value pairs, local context values) and read
 * configJson only when those give nothing. Value lookups fall from the network (adn) level to the
 * slot's sdk_configs, then to global_config, then to the caller's default, and NumberUtils parses
 * numeric text. saveResponse merges each response, writes the file, stamps the slot's update time
 * in shared preferences and notifies listeners; it and clearCache are synchronized on the
 * instance.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elravo.api.ICustomStatProvider;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.cache.MatchedConfig;
import com.elravo.sdk.business.cache.RealTimeConfig;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.FileStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigModel extends BaseServerConfigStore {
    /**
     * Null until the file or a first response supplies a document. It is reassigned as a whole and
     * not edited in place, and every getter treats null as "no stored config".
     */
    private JSONObject configJson;
    /**
     * Holds configJson as serialized text. reportSaveResult writes it; clearCache deletes it, and
     * loadConfig deletes it when the text will not parse.
     */
    private FileStorage configFile;

    public ConfigModel(Context context, AdContextBase engine) {
        super(context, engine);

        // The storage must exist before loadConfig runs, since loadConfig reads from it at once.
        configFile = new FileStorage(context, "noah_config");

        loadConfig();
    }

    @Override
    public long getLongByKey(String key, long defaultValue) {
        // Reads only the global level. A missing or empty value yields the default, and
        // non-numeric text falls back to the default inside NumberUtils.
        String configValue = findGlobalValue(key);
        if (StringUtils2.isNotEmpty(configValue)) {
            return NumberUtils.parseLong(configValue, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getIntWithDefault(String key, int defaultValue) {
        String configValue = findGlobalValue(key);
        if (StringUtils2.isNotEmpty(configValue)) {
            return NumberUtils.parseInt(configValue, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getConfigString(String key, String defaultValue) {
        String configValue = findGlobalValue(key);
        if (StringUtils2.isNotEmpty(configValue)) {
            return configValue;
        }
        return defaultValue;
    }

    @Override
    public long getConfigLong(String slotKey, String key, long defaultValue) {
        // Reads the slot first, then global. For example, if the slot's sdk_configs lacks the key
        // and global_config has "7200000", the result is 7200000.
        String value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseLong(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long getConfigLongBySlot(String slotKey, int adnId, String key, long defaultValue) {
        // Checks the per-network entry first, so a network-specific value beats the slot and
        // global ones.
        String value = findAdnOrSlotValue(slotKey, adnId, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseLong(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getConfigIntOr(String slotKey, String key, int defaultValue) {
        String value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public float getConfigFloat(String slotKey, String key, float defaultValue) {
        String value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseFloat(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getConfigIntBySlot(String slotKey, int adnId, String key, int defaultValue) {
        String value = findAdnOrSlotValue(slotKey, adnId, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getStringWithDefault(String slotKey, String key, String defaultValue) {
        String value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    @Override
    public String getConfigStringBySlot(String slotKey, int adnId, String key, String defaultValue) {
        String value = findAdnOrSlotValue(slotKey, adnId, key);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        return defaultValue;
    }


    @Override
    public long getLegacyLong(String slotKey, String key, long defaultValue) {
        // These legacy getters read top-level fields of the slot entry, not its sdk_configs, and
        // never fall back to global_config.
        String slotValue = findSlotTopValue(slotKey, key);
        if (StringUtils2.isNotEmpty(slotValue)) {
            return NumberUtils.parseLong(slotValue, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getLegacyInt(String slotKey, String key, int defaultValue) {
        String slotValue = findSlotTopValue(slotKey, key);
        if (StringUtils2.isNotEmpty(slotValue)) {
            return NumberUtils.parseInt(slotValue, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getLegacyString(String slotKey, String key, String defaultValue) {
        String slotValue = findSlotTopValue(slotKey, key);
        if (StringUtils2.isNotEmpty(slotValue)) {
            return slotValue;
        }
        return defaultValue;
    }

    /**
     * 优先取ADN级配置，否则取槽位或全局配置
     */
    private String findAdnOrSlotValue(String slotKey, int adnId, String key) {
        // An empty adn-level string counts as absent, so a blank per-network entry falls through
        // to the slot and global values.
        String value = findAdnValue(slotKey, key, adnId);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        return findSlotOrGlobalValue(slotKey, key);
    }

    /**
     * Returns null, not "", when both levels miss, so callers can test the result with isNotEmpty
     * alone.
     */
    protected String findSlotOrGlobalValue(String slotKey, String key) {
        String value = findSdkConfigValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        value = findGlobalValue(key);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * Path: slot_configs entry whose slot_key matches, then its adn_config entry whose adn_id
     * matches, then config[key]. Only the first matching slot is searched. If that slot has no
     * adn_config, the result is null even when a later entry repeats the slot_key.
     */
    protected String findAdnValue(String slotKey, String key, int adnId) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        } else {
            // A non-empty value from the inherited cache wins over the stored document.
            String value = getCachedValueOrDefault(slotKey, key, adnId);
            if (StringUtils2.isNotEmpty(value)) {
                return value;
            }

            if (configJson == null) {
                return null;
            }

            JSONArray config = configJson.optJSONArray("slot_configs");
            if (config == null || config.length() <= 0) {
                return null;
            }

            JSONArray mediaConfigs = null;
            for (int i = 0; i < config.length(); ++i) {
                JSONObject slotConfig = config.optJSONObject(i);
                if (slotConfig != null) {
                    String currentSlotKey = slotConfig.optString("slot_key");
                    if (slotKey.equals(currentSlotKey)) {
                        mediaConfigs = slotConfig.optJSONArray("adn_config");
                        break;
                    }
                }
            }
            if (mediaConfigs == null || mediaConfigs.length() <= 0) {
                return null;
            }

            for (int i = 0; i < mediaConfigs.length(); ++i) {
                JSONObject mediaConfig = mediaConfigs.optJSONObject(i);
                if (mediaConfig == null) {
                    continue;
                }
                // optInt gives 0 when adn_id is missing, so asking for adnId 0 matches entries
                // that carry no adn_id.
                int thisAdnId = mediaConfig.optInt("adn_id");
                if (thisAdnId == adnId) {
                    JSONObject config1 = mediaConfig.optJSONObject("config");
                    if (config1 == null) {
                        return null;
                    }
                    // optString returns "" for a missing key, and callers treat that as absent.
                    return config1.optString(key);
                }
            }

            return null;
        }
    }

    /**
     * Uses the same slot scan as findAdnValue but reads the slot's sdk_configs object.
     */
    protected String findSdkConfigValue(String slotKey, String key) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        } else {
            String value = getCachedValue(slotKey, key);
            if (StringUtils2.isNotEmpty(value)) {
                return value;
            }

            if (configJson == null) {
                return null;
            }

            JSONArray config = configJson.optJSONArray("slot_configs");
            if (config == null || config.length() <= 0) {
                return null;
            }

            for (int i = 0; i < config.length(); ++i) {
                JSONObject slotConfig = config.optJSONObject(i);
                if (slotConfig == null) {
                    continue;
                }
                String currentSlotKey = slotConfig.optString("slot_key");
                // The first entry with a matching slot_key decides. If it has no sdk_configs the
                // search stops with null.
                if (slotKey.equals(currentSlotKey)) {
                    JSONObject sdkConfigs = slotConfig.optJSONObject("sdk_configs");
                    if (sdkConfigs == null) {
                        return null;
                    }
                    return sdkConfigs.optString(key);
                }
            }
            return null;
        }
    }

    /**
     * Checks the inherited global override first, then global_config in the stored document.
     */
    protected String findGlobalValue(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        } else {
            String value = getGlobalConfig(key);
            if (StringUtils2.isNotEmpty(value)) {
                return value;
            }

            if (configJson == null) {
                return null;
            }
            JSONObject globalConfig = configJson.optJSONObject("global_config");
            if (globalConfig == null) {
                return null;
            } else {
                // optString renders numbers and booleans as text, so 3600000 becomes "3600000" for
                // the numeric parsers.
                return globalConfig.optString(key);
            }
        }
    }

    /**
     * 读取槽位配置中的顶层字段
     */
    public String findSlotTopValue(String slotKey, String key) {
        // Reads fields that sit directly on the slot entry, such as slot_key or render_type. An
        // inherited mediation key-value pair overrides them.
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key)) {
            return null;
        } else {
            String value = getMediationKvPair(slotKey, key);
            if (StringUtils2.isNotEmpty(value)) {
                return value;
            }
            if (configJson == null) {
                return null;
            }
            JSONArray config = configJson.optJSONArray("slot_configs");
            if (config == null || config.length() <= 0) {
                return null;
            }
            for (int i = 0; i < config.length(); i++) {
                JSONObject slotConfig = config.optJSONObject(i);
                if (slotConfig == null) {
                    continue;
                }
                String currentSlotKey = slotConfig.optString("slot_key");
                if (slotKey.equals(currentSlotKey)) {
                    return slotConfig.optString(key);
                }
            }
            return null;
        }
    }

    @Override
    public String getConfigValue(String configKey, String defaultValue) {
        // Local context values override the context_data object. An empty stored string is treated
        // as missing and yields the default.
        String value = getLocalContextValue(configKey);
        if (StringUtils2.isNotEmpty(value)) {
            return value;
        }
        if (configJson == null) {
            return defaultValue;
        }
        JSONObject contextData = configJson.optJSONObject("context_data");
        if (contextData == null) {
            return defaultValue;
        }
        String result = contextData.optString(configKey);
        if (StringUtils2.isEmpty(result)) {
            return defaultValue;
        } else {
            return result;
        }
    }

    @Override
    public JSONObject getDebugParams() {
        // Returns the live document, not a copy, so a caller that edits it changes what every
        // lookup sees.
        return configJson;
    }

    @Override
    public synchronized void clearCache() {
        // After this runs, lookups see no stored document and rely on inherited sources or
        // defaults until the next saveResponse.
        RunLog.d("NoahConfigModel", "clear all configs.");
        super.clearCache();
        configJson = null;
        configFile.delete();
    }

    @Override
    public synchronized void saveResponse(String slotKey, final JSONObject response) {
        boolean save = false;

        RunLog.d("NoahConfigModel", "update configs by slot " + slotKey);

        // Both the old and the new global_config are captured before configJson changes. The
        // comparison itself runs later on a posted task.
        notifyGlobalChanged(configJson == null ? null : configJson.optJSONObject("global_config"), response == null ? null : response.optJSONObject("global_config"));

        if (configJson == null) {
            // The first response is adopted without copying, so the caller's object becomes the
            // stored document.
            configJson = response;
            save = true;

            String idList = response.optString("extended_resources");
            if (StringUtils2.isNotEmpty(idList)) {
                notifyUpdateListeners(idList);
            }
        } else {
            try {
                // Changes go into a deep copy, so a JSONException part-way through leaves
                // configJson as it was.
                JSONObject copy = copyJson(configJson);

                // global_config is replaced as a whole and not merged key by key.
                JSONObject globalConfig = response.optJSONObject("global_config");
                if (globalConfig != null) {
                    save = true;
                    copy.put("global_config", globalConfig);
                }

                String idList = response.optString("extended_resources");
                final String oldIdList = copy.optString("extended_resources");
                // Compared as text. A response with no extended_resources reads as "", which
                // overwrites a stored list and notifies listeners with "".
                if (!TextUtils.equals(oldIdList, idList)) {
                    save = true;
                    copy.put("extended_resources", idList);
                    notifyUpdateListeners(idList);
                }

                JSONArray slotConfigArray = response.optJSONArray("slot_configs");
                if (slotConfigArray != null) {
                    JSONArray currentArray = copy.optJSONArray("slot_configs");
                    if (currentArray == null) {
                        save = true;
                        copy.put("slot_configs", slotConfigArray);
                    } else {
                        // Slots merge by slot_key: a matching stored entry is replaced in place
                        // and an unknown key is appended. For example, stored [A,B] plus response
                        // [B',C] gives [A,B',C]. Entries with an empty slot_key are skipped.
                        for (int sourceIndex = 0; sourceIndex < slotConfigArray.length(); ++sourceIndex) {
                            JSONObject sourceSlotConfig = slotConfigArray.optJSONObject(sourceIndex);
                            if (sourceSlotConfig == null) {
                                continue;
                            }
                            String sourceSlotKey = sourceSlotConfig.optString("slot_key");
                            if (StringUtils2.isEmpty(sourceSlotKey)) {
                                continue;
                            }
                            boolean replaced = false;
                            for (int targetIndex = 0; targetIndex < currentArray.length(); ++targetIndex) {
                                JSONObject currentSlotConfig = currentArray.optJSONObject(targetIndex);
                                if (currentSlotConfig == null) {
                                    continue;
                                }
                                String currentSlotKey = currentSlotConfig.optString("slot_key");
                                if (sourceSlotKey.equals(currentSlotKey)) {
                                    replaced = true;
                                    save = true;
                                    currentArray.put(targetIndex, sourceSlotConfig);
                                    break;
                                }
                            }
                            if (!replaced) {
                                save = true;
                                currentArray.put(sourceSlotConfig);
                            }
                        }
                    }
                }

                JSONObject contextData = response.optJSONObject("context_data");
                if (contextData != null) {
                    save = true;
                    copy.put("context_data", contextData);
                }

                // Because of the "2.0" fallback, a response without api_ver still writes "2.0" and
                // marks the document as changed. Only an explicit empty api_ver skips this step.
                String apiVer = response.optString("api_ver", "2.0");
                if (StringUtils2.isNotEmpty(apiVer)) {
                    save = true;
                    copy.put("api_ver", apiVer);
                }

                // 处理DMP数据的更新
                String dmpData = response.optString("dmp_data");
                // getDmpData reads configJson, which still matches the copy here. A response
                // without dmp_data reads as "" and replaces a non-empty stored value.
                if (!getDmpData().equals(dmpData)) {
                    save = true;
                    copy.put("dmp_data", dmpData);
                }
                String dmpLabel = response.optString("dmp_label");
                // getConfigVersion prefers getAppConfigString over the stored dmp_label. When that
                // override is non-empty it differs from the response, and dmp_label is rewritten.
                if (!getConfigVersion().equals(dmpLabel)) {
                    save = true;
                    copy.put("dmp_label", dmpLabel);
                }

                JSONObject kvPairs = response.optJSONObject("kv_pairs");
                if (kvPairs != null) {
                    save = true;
                    copy.put("kv_pairs", kvPairs);
                }

                // The merged copy is swapped in only when some field changed.
                if (save) {
                    configJson = copy;
                }
            } catch (JSONException e) {
                // On failure the partial copy is dropped, and the in-memory document stays as it
                // was before the call.
                RunLog.e("NoahConfigModel", "updateConfigBySlot error: %s", configJson.toString());
                NHLogger.sendException(e);
            }
        }

        // 保存配置
        if (save) {
            reportSaveResult();
            recordSlotUpdateTime(slotKey);
        }
        notifyRefreshListeners(slotKey);
    }

    // 写入配置文件并上报写入结果
    private synchronized void reportSaveResult() {
        // Writes the serialized document, then reports the write's result code and its character
        // count to a stat provider fetched by reflection. If there is no provider, the report is
        // skipped. The lock is reentrant, so the call from saveResponse does not block.
        if (configJson == null) {
            return;
        }

        String configStr = configJson.toString();
        // An empty serialization is not written, so the file keeps its previous content.
        if (!StringUtils2.isNotEmpty(configStr)) {
            return;
        }

        int saveResult = configFile.write(configStr);

        // Resolved reflectively by class name, method name and JVM signature string. A null result
        // means no provider is registered.
        ICustomStatProvider customStatProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
        if (customStatProvider != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(saveResult));
            map.put("size", String.valueOf(configStr.length()));
            ReflectInvoker.invokeVirtual(customStatProvider, new Object[]{"noah_cfg_save_result", map},
                    "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
        }
    }

    private void loadConfig() {
        // The one-element array is an out-parameter that FileStorage.read fills with its status.
        // -999 is the value reported if read leaves it untouched.
        int[] errorCode = new int[1];
        errorCode[0] = -999;
        String configStr = configFile.read(errorCode);
        boolean parseSuccess = false;
        if (StringUtils2.isNotEmpty(configStr)) {
            try {
                configJson = new JSONObject(configStr);
                parseSuccess = true;
            } catch (JSONException e) {
                // Logs the first and last 100 bytes in hex. The delete call is an argument of the
                // third log call, so the file is removed whenever parsing fails and the next start
                // begins without a document.
                RunLog.e("NoahConfigModel", "HEAD HEX: %s", configFile.hexDump(0, 100));
                RunLog.e("NoahConfigModel", "TAIL HEX: %s", configFile.hexDump((int) configFile.length() - 100, 100));
                RunLog.e("NoahConfigModel", "readConfigData error, saveFile size: %d, configStr: %s, delete: %s", configFile.length(), configStr, configFile.delete());
                NHLogger.sendException(e);
            }
        }

        // The read outcome is reported even when the file is empty or missing; size is then 0 when
        // read returned null.
        ICustomStatProvider customStatProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
        if (customStatProvider != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(errorCode[0]));
            map.put("json_parse", String.valueOf(parseSuccess));
            map.put("size", String.valueOf(configStr == null ? 0 : configStr.length()));
            ReflectInvoker.invokeVirtual(customStatProvider, new Object[]{"noah_cfg_read_result", map},
                    "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
        }
    }

    private void recordSlotUpdateTime(String slotKey) {
        // Stamps the time under "slot_" + slotKey in the "sp_noah_config" preferences.
        // isSlotExpired reads this same key back, and apply() writes it asynchronously.
        SharedPreferences sp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{mContext, "sp_noah_config"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
                "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("slot_" + slotKey, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public JSONArray getSlotConfigs(String type) {
        // Non-empty local mediations override the stored ones. Otherwise the result is the
        // mediations array of the slot whose slot_key equals type.
        JSONArray result = getLocalMediations(type);
        if (result != null && result.length() > 0) {
            return result;
        }

        if (configJson == null || StringUtils2.isEmpty(type)) {
            return null;
        }

        JSONArray config = configJson.optJSONArray("slot_configs");
        if (config == null || config.length() <= 0) {
            return null;
        }

        for (int i = 0; i < config.length(); ++i) {
            JSONObject slotConfig = config.optJSONObject(i);
            if (slotConfig == null) {
                continue;
            }
            String slotKey = slotConfig.optString("slot_key");
            if (type.equals(slotKey)) {
                return slotConfig.optJSONArray("mediations");
            }
        }

        return null;
    }

    public boolean isAllConfigsExpired() {
        // The global expire defaults to one hour (3600000 ms), and a non-positive value turns
        // expiry off. For example, an update two hours ago gives 7200000 > 3600000, so the configs
        // count as expired.
        long expireTime = getLongByKey("expire", 3600000L);
        if (expireTime <= 0) {
            return false;
        }
        SharedPreferences sp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{mContext, "sp_noah_config"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
                "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        long updateTime = sp.getLong("all_configs_update_time", -1);
        // A missing timestamp reads as -1, so configs that were never stamped count as expired.
        if (updateTime <= 0) { // 从未更新过
            return true;
        }
        return System.currentTimeMillis() - updateTime > expireTime;
    }

    @Override
    public boolean isSlotExpired(String slot) {
        // A slot can expire only after the global timestamp has expired. Its own expire comes from
        // the slot's sdk_configs, then from global.
        if (!isAllConfigsExpired()) { // 如果全局都未过期，则一定未过期
            return false;
        }
        long expireTime = getConfigLong(slot, "expire", 3600000L);
        if (expireTime <= 0) {
            return false;
        }

        SharedPreferences sp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{mContext, "sp_noah_config"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences",
                "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        long updateTime = sp.getLong("slot_" + slot, -1);
        // A slot with no stamp from recordSlotUpdateTime counts as expired.
        if (updateTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() - updateTime > expireTime;
    }


    @Override
    public boolean hasSlotConfig(String type) {
        // True when the slot entry, or an inherited override, supplies a non-empty top-level
        // slot_key.
        String slot = getLegacyString(type, "slot_key", "");
        return StringUtils2.isNotEmpty(slot);
    }

    @Override
    public String buildRequestUrl(boolean requestBackup) {
        // The backup and primary URLs are read from separate global keys but share the same
        // built-in default.
        if (requestBackup) {
            return getConfigString("config_url_bk", "https://partner.mediation.example/mediations");
        } else {
            return getConfigString("config_url", "https://partner.mediation.example/mediations");
        }
    }

    @Override
    public String getConfigSource() {
        // Order: the inherited override, then the stored api_ver (defaulting to "2.0"), then
        // "invalid" when no document is loaded.
        String support = getConfigVersion2();
        if (StringUtils2.isNotEmpty(support)) {
            return support;
        }
        if (configJson != null) {
            return configJson.optString("api_ver", "2.0");
        } else {
            return "invalid";
        }
    }

    @Override
    public String getConfigVersion() {
        // A non-empty app config string overrides the stored dmp_label. Without a document the
        // result is "".
        String version = getAppConfigString();
        if (StringUtils2.isNotEmpty(version)) {
            return version;
        } else {
            if (configJson != null) {
                return configJson.optString("dmp_label");
            } else {
                return "";
            }
        }
    }

    public String getDmpData() {
        // Returns null when no document is loaded, but "" when the document lacks dmp_data.
        if (configJson != null) {
            return configJson.optString("dmp_data");
        } else {
            return null;
        }
    }

    @Override
    public JSONObject getRealtimeParams() {
        if (configJson != null) {
            // Returns the live kv_pairs object from the document, or null when it is absent.
            return configJson.optJSONObject("kv_pairs");
        }
        return null;
    }

    @Override
    public JSONObject getJsonConfig(String type) {
        // new_model is parsed again on every call. If it is stored as a nested object, optString
        // yields its JSON text, which still parses. Bad text prints a stack trace and returns
        // null.
        String config = getLegacyString(type, "new_model", null);
        if (StringUtils2.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONArray getArrayConfig(String type) {
        // Same scheme as getJsonConfig, for the ad_show_templates array.
        String config = getLegacyString(type, "ad_show_templates", null);
        if (StringUtils2.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONArray(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isConfigEnabled(String appid) {
        // True only when render_type is exactly 1; a missing field reads as 0, which gives false.
        int result = getLegacyInt(appid, "render_type", 0);
        return result == 1;
    }

    @Override
    public int getSlotStatus(String appId) {
        // A slot with no ad_type field, or with no entry at all, reports -1.
        return getLegacyInt(appId, "ad_type", -1);
    }


    @Override
    public String getSlotConfigString(String type) {
        // Each of these simple getters reads one top-level slot field and returns "" when it is
        // missing.
        return getLegacyString(type, "mediation_server_ip", "");
    }

    @Override
    public String getSlotExtra(String type) {
        return getLegacyString(type, "exp_ids", "");
    }


    @Override
    public String getSlotKeyValue(String key) {
        return getLegacyString(key, "flow_id", "");
    }

    @Override
    public int getConfigIntWithParams(String slotKey, String key, Map<String, String> localParams, int defaultValue) {

        // The local cache is matched on slotKey and localParams alone; key is used only in the
        // fallback to the slot and global levels.
        String value = AdCacheManager2.getInstance().getLocalValue(slotKey, localParams);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }

        value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getConfigIntWithStrategy(String slotKey, String key, Map<String, String> localParams, AdnSpecInfo adnSpecInfo, int defaultValue) {
        String value = null;
        // The strategy lookup also passes network details, and a null match falls through to the
        // stored config.
        MatchedConfig localPair = AdCacheManager2.getInstance().getLocalConfig(slotKey, localParams, adnSpecInfo);
        if (localPair != null) {
            value = localPair.value;
        }
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }
        value = findSlotOrGlobalValue(slotKey, key);
        if (StringUtils2.isNotEmpty(value)) {
            return NumberUtils.parseInt(value, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void addSimpleCallback(ServerConfigStore.KeyedCallback callback) {
        // The callback is listed under each of its keys. Duplicates are not filtered, so
        // registering it twice makes it fire twice per change.
        String[] keys = callback.getKeys();
        if (keys == null || keys.length <= 0) {
            return;
        }
        for (String key : keys) {
            synchronized (listenersByKey) {
                ArrayList<ServerConfigStore.KeyedCallback> listeners = listenersByKey.get(key);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    listenersByKey.put(key, listeners);
                }
                listeners.add(callback);
            }
        }
    }


    private void notifyGlobalChanged(final JSONObject globalConfigOld, final JSONObject globalConfig) {
        // Nothing is posted when the response carries no global_config or no listener is
        // registered.
        if (globalConfig == null) {
            return;
        }
        if (listenersByKey.isEmpty()) {
            return;
        }

        // Callbacks run on the posted task while the listenersByKey lock is held, so
        // addSimpleCallback on another thread waits until they finish.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                synchronized (listenersByKey) {
                    for (Map.Entry<String, ArrayList<ServerConfigStore.KeyedCallback>> entry : listenersByKey.entrySet()) {
                        String key = entry.getKey();
                        Object oldValue = null;
                        Object newValue = null;
                        try {
                            oldValue = globalConfigOld == null ? null : globalConfigOld.opt(key);
                            // get throws for a missing key; the exception is caught, newValue
                            // stays null, and that key is skipped. For example, old {"a":1} and
                            // new {"a":2} fire onEntry("a", 2), while a new config without "a"
                            // fires nothing.
                            newValue = globalConfig.get(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (newValue == null) {
                            continue;
                        }
                        if (!newValue.equals(oldValue)) {
                            ArrayList<ServerConfigStore.KeyedCallback> value = entry.getValue();
                            if (value != null && !value.isEmpty()) {
                                for (ServerConfigStore.KeyedCallback callback : value) {
                                    callback.onEntry(key, newValue);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deep-copies by serializing and reparsing. On failure it returns the same instance, so
     * callers then edit the original.
     */
    public static JSONObject copyJson(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            RunLog.e("NoahConfigModel", "copyJson ", e);
            return json;
        }
    }

    @Override
    public boolean isFlagSet(String key) {
        // The key argument is used as the slot key. The flag counts as set unless
        // enable_personal_recommend resolves to a value other than 1.
        return getConfigIntOr(key, "enable_personal_recommend", 1) == 1;
    }

    @Override
    public String getDefaultSlotKey() {
        // A non-empty value from RealTimeConfig wins. Otherwise the stored extended_resources is
        // returned, or null when no document is loaded.
        String support = RealTimeConfig.getInstance().getExtendedResources();
        if (StringUtils2.isNotEmpty(support)) {
            return support;
        }

        if (configJson == null) {
            return null;
        }
        return configJson.optString("extended_resources");
    }

    @Override
    public int getConfigInt(String slotKey, String key) {
        // Returns -1 for every slot and key.
        return -1;
    }
}
