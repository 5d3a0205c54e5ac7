/*
 * Keeps a small set of remote configuration keys available locally. The whitelist key is stored as
 * a file and mirrored in an in-memory map, while the other keys live in a SharedPreferences store
 * obtained by reflection. init first loads stored and bundled values, then starts a background
 * fetch of all keys and writes each non-empty value back to storage. get reads from these stores
 * and returns the caller's default on empty results. requestConfig fetches a single key on demand,
 * reports through ConfigCallback, then persists the value.
 */
package com.elravo.sdk.business.config.server;

import android.content.SharedPreferences;

import com.elravo.baseutil.AssetUtils;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 实时配置模型，负责配置的获取、保存和内存缓存，以及动态获取实时配置等工作.
 */
public class RealTimeConfigModel {

    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private static volatile RealTimeConfigModel instance;
    /**
     * Every key fetched by updateAll; only entries also listed in whitelistKeys are stored as
     * files and cached in memory, the rest go to preferences.
     */
    private static final String[] configKeys = new String[]{"nhlog_excep_whitelist", "nhlog_excep_enable", "nhlog_excep_main_enable"};
    private static final String[] whitelistKeys = new String[]{"nhlog_excep_whitelist"};
    /**
     * Asset path of the bundled whitelist that loadConfigFile copies into storage.
     */
    private static final String hardcodeWhitelistPath = "hardcode" + File.separator + "nhlog_excep_whitelist";

    /**
     * In-memory copy of whitelist-key values only; filled by the startup load and by get on a
     * miss, but not by saveConfig.
     */
    private final ConcurrentHashMap<String, String> cache;
    private List<String> whitelistKeyList;

    public static RealTimeConfigModel getInstance() {
        if (instance == null) {
            synchronized (RealTimeConfigModel.class) {
                if (instance == null) {
                    instance = new RealTimeConfigModel();
                }
            }
        }
        return instance;
    }

    private RealTimeConfigModel() {
        cache = new ConcurrentHashMap<>();
        whitelistKeyList = null;
    }

    /**
     * Order matters: stored values are loaded synchronously first so get can answer at once, and
     * only then is the asynchronous server refresh queued.
     */
    public void init() {
        loadCachedConfigs();
        updateAll();
    }

    /**
     * 启动时加载缓存的配置
     */
    private void loadCachedConfigs() {
        // Only whitelist keys are preloaded; preference-backed keys are read on each get instead.
        for (String key : configKeys) {
            if (isWhitelistKey(key)) {
                // The second argument is true only for nhlog_excep_whitelist, which turns on the
                // bundled-asset copy.
                loadConfigFile(key, StringUtils2.equals(key, "nhlog_excep_whitelist"));
            }
        }
    }

    private void loadConfigFile(String key, boolean registerWhiteList) {
        // 从assets加载内置的白名单并保存
        if (registerWhiteList) {
            // The marker in preferences records that the asset was saved; until it holds the
            // expected value, every startup copies the asset again and overwrites any stored file.
            String config = getPref("excep_wl_hc_l");
            if (!StringUtils2.equals(config, "12.9.4001")){
                // 保存成功后把版本号写入sp，加载一次后不再加载
                byte[] buffer = AssetUtils.readBytes(AdContextBase.getApplicationContext().getAssets(), hardcodeWhitelistPath);
                // A missing or empty asset leaves the marker unset, so the copy is tried again on
                // the next start.
                if (buffer != null && buffer.length > 0) {
                    String value = new String(buffer);
                    // Cached before saving, so the asset value is used this session even if the
                    // write fails; the marker is written only after a successful save, so a failed
                    // write is retried next start.
                    cache.put(key, value);
                    if (saveConfig(key, value)){
                        saveToPrefs("excep_wl_hc_l", "12.9.4001");
                        RunLog.i("RealtimeConfigModel",  "load %s hardcode suc!!!", key);
                    }
                }
            }
        }
        // Falls back to the stored file when the asset step did not fill the cache; an empty or
        // unreadable file leaves the key uncached, and get tries the file again later.
        if (!cache.containsKey(key)) {
            String value = FileUtils.readFile(AdContextBase.getRtConfigPath(key));
            if (StringUtils2.isNotEmpty(value)) {
                cache.put(key, value);
            }
        }
    }

    /**
     * Decides between file storage with caching and plain preferences for a key.
     */
    private boolean isWhitelistKey(String key) {
        if (whitelistKeyList == null) {
            whitelistKeyList = Arrays.asList(whitelistKeys);
        }
        return whitelistKeyList.contains(key);
    }


    /**
     * Whitelist keys are written to their file, others to preferences; returns whether the write
     * succeeded, and leaves the cache unchanged.
     */
    private boolean saveConfig(String key, String config) {
        RunLog.d("RealtimeConfigModel", "save key: %s, value: %s", key, config);
        if (isWhitelistKey(key)) {
            return saveToFile(key, config);
        }
        return saveToPrefs(key, config);
    }

    private boolean saveToPrefs(String key, String config) {
        // Opens the preferences named nh_sdk_rt_cfg_mdl through a reflective static call; getPref
        // reads the same store.
        SharedPreferences backupSp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{AdContextBase.getApplicationContext(), "nh_sdk_rt_cfg_mdl"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = backupSp.edit();
        editor.putString(key, config);
        // commit writes synchronously and returns whether it succeeded, which loadConfigFile needs
        // before it writes the marker.
        return editor.commit();
    }

    private boolean saveToFile(String key, String config) {
        File file = new File(AdContextBase.getRtConfigPath(key));
        File dir = file.getParentFile();
        // Creates missing parent directories; if that fails the write is skipped and false is
        // returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return FileUtils.writeFile(file, config, false, "utf-8");
    }

    /**
     * get 根据key获取配置值，如果没有查询到，会返回默认值
     *
     * @return 配置值
     */
    public String get(String key, String defaultValue) {
        String config;
        // Whitelist keys: memory first, then the stored file, caching any non-empty file content
        // for later calls.
        if (isWhitelistKey(key)) {
            config = cache.get(key);
            if (StringUtils2.isEmpty(config)) {
                config = FileUtils.readFile(AdContextBase.getRtConfigPath(key));
                if (StringUtils2.isNotEmpty(config)) {
                    cache.put(key, config);
                }
            }
        } else {
            // Other keys are read from preferences on every call, with no caching.
            config = getPref(key);
        }
        // Null and empty both count as unset; e.g. get("nhlog_excep_enable", "0") returns "0"
        // until a non-empty value has been saved.
        return StringUtils2.isEmpty(config) ? defaultValue : config;
    }

    private String getPref(String key) {
        SharedPreferences backupSp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{AdContextBase.getApplicationContext(), "nh_sdk_rt_cfg_mdl"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        // Null when the key was never saved.
        return backupSp.getString(key, null);
    }

    /**
     * 请求实时配置
     *
     * @param key      配置key
     * @param callback 请求结果回调
     */
    public void requestConfig(final String key, final ConfigCallback callback) {
        // The whole request runs on AsyncExecutor, off the caller's thread; the manager is looked
        // up by reflection on each call.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RealTimeConfigManager manager = (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.sdk.config.RealTimeConfigManager", "getInstance", "()Lcom/elravo/sdk/config/RealTimeConfigManager;");
                IRealTimeConfigListener listener = new IRealTimeConfigListener() {
                    @Override
                    public void onSuccess(String url, JSONObject data, long costTime, long uploadStartTime) {
                        // Reads data.global_config.<key> from the response; a missing level at any
                        // point yields null.
                        String result = extractGlobalConfig(data, key);
                        if (StringUtils2.isNotEmpty(result)) {
                            // The callback fires before the value is persisted, and persistence
                            // runs separately on ThreadManager, so a get right after the callback
                            // can still see the old stored value.
                            callback.onResult(true, key, result);
                            final String value = result;
                            ThreadManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveConfig(key, value);
                                }
                            });
                        } else {
                            // A successful response without the key is reported as failure, with a
                            // null or empty result.
                            callback.onResult(false, key, result);
                        }
                    }

                    @Override
                    public void onFail(String url, int code, String message, long costTime, long uploadStartTime) {
                        // Request failure reports false with a null config, and nothing is saved.
                        callback.onResult(false, key, null);
                    }
                };
                // Passes a one-element key array, so only this key is requested.
                ReflectInvoker.invokeMethod(manager, new Object[]{AdContextBase.getApplicationContext(), listener, null, null, new String[]{key}}, "com.elravo.sdk.config.RealTimeConfigManager", "requestUrlSync", "(Landroid/content/Context;Lcom/elravo/sdk/config/IRealTimeConfigListener;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;)V");
            }
        });
    }

    /**
     * 获取所有配置，然后保存下来.
     */
    public void updateAll() {
        RunLog.i("RealtimeConfigModel", "updateAll");
        // Runs on ThreadManager; results are only persisted, with no callback, and failures are
        // only logged.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                RealTimeConfigManager manager = (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.sdk.config.RealTimeConfigManager", "getInstance", "()Lcom/elravo/sdk/config/RealTimeConfigManager;");
                IRealTimeConfigListener listener = new IRealTimeConfigListener() {
                    @Override
                    public void onSuccess(String url, JSONObject data, long costTime, long uploadStartTime) {
                        RunLog.i("RealtimeConfigModel", "updateAll suc!!!");
                        // Each missing level of data.global_config ends the update silently and
                        // leaves stored values untouched.
                        if (data == null) {
                            return;
                        }
                        JSONObject configData = data.optJSONObject("data");
                        if (configData == null) {
                            return;
                        }
                        JSONObject cfg = configData.optJSONObject("global_config");
                        if (cfg == null) {
                            return;
                        }
                        for (String key : configKeys) {
                            // Keys absent from the response keep their stored value; values of any
                            // JSON type are stored in string form, e.g. a boolean true becomes
                            // "true".
                            Object obj = cfg.opt(key);
                            if (obj != null) {
                                String value = obj.toString();
                                if (StringUtils2.isNotEmpty(value)) {
                                    // The save result is ignored, so a failed write leaves the old
                                    // value in storage.
                                    saveConfig(key, value);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String url, int code, String message, long costTime, long uploadStartTime) {
                        RunLog.e("RealtimeConfigModel", "updateAll fai!!!, code = %d, message = %s", code, message);
                    }
                };
                // Passes the whole configKeys array, so one request covers every key.
                ReflectInvoker.invokeMethod(manager, new Object[]{AdContextBase.getApplicationContext(), listener, null, null, configKeys}, "com.elravo.sdk.config.RealTimeConfigManager", "requestUrlSync", "(Landroid/content/Context;Lcom/elravo/sdk/config/IRealTimeConfigListener;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;)V");
            }
        });
    }

    /**
     * 解析服务器返回的实时配置对象
     */
    private String extractGlobalConfig(JSONObject jsonObject, String key) {
        // Same path as updateAll: data, then global_config, then the key; returns null as soon as
        // a level is missing.
        if (jsonObject == null) {
            return null;
        }
        JSONObject dataJSON = jsonObject.optJSONObject("data");
        if (dataJSON == null) {
            return null;
        }
        JSONObject globalConfig = dataJSON.optJSONObject("global_config");
        if (globalConfig == null) {
            return null;
        }
        // The null fallback gives null for an absent key, which requestConfig reports as failure.
        return globalConfig.optString(key, null);
    }

    /**
     * Receives the success flag, the requested key and the value, which is null when the request
     * failed.
     */
    public interface ConfigCallback {
        void onResult(boolean success, String key, String config);
    }

}
