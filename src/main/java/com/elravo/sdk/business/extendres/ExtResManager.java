/*
 * Turns the server-delivered extension resource list into downloads: a JSON array string is parsed
 * into configs, compared with the previous set and passed to ExtResDownloadManager. init runs
 * once: it applies the current value, then re-applies it whenever the server config store reports
 * a slot change or a real-time config request succeeds, each time through a task posted on
 * ThreadManager. applyConfig is synchronized, and lastConfigJson and configs carry the previous
 * state between calls. An empty value, or a list with no valid entries, wipes all resources,
 * downloads and both directories.
 */
package com.elravo.sdk.business.extendres;

import android.text.TextUtils;
import android.util.Log;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.RealTimeConfig;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtResManager {

    /**
     * Guards init so the listeners are registered only once, even if init is called again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The last string applied; repeat notifications carrying the same value are skipped by
     * comparing against it.
     */
    private String lastConfigJson;

    private List<SdkExtendResConfig> configs = new CopyOnWriteArrayList<>();

    private ExtResManager() {
    }

    public static ExtResManager getInstance() {
        return ManagerHolder.instance;
    }

    public void init() {
        if (!initialized.getAndSet(true)) {
            // The string returned by getDefaultSlotKey is what applyConfig parses as the resource
            // JSON array; the same source is read again after each real-time update.
            applyConfig(SdkConfigContext.getAdContext().getServerConfig().getDefaultSlotKey());
            try {
                SdkConfigContext.getAdContext().getServerConfig().addUpdateListener(new ServerConfigStore.SlotListener() {
                    @Override
                    public void onSlotChanged(final String newSlotKey) {
                        // Re-application is posted rather than run on the listener's thread; the
                        // listener passes the new value straight through.
                        ThreadManager.post(1, new Runnable() {
                            @Override
                            public void run() {
                                applyConfig(newSlotKey);
                            }
                        });
                    }
                });

                RealTimeConfig.getInstance().registerRealTimeConfigListener(new IRealTimeConfigListener() {
                    @Override
                    public void onSuccess(String requestId, JSONObject json, long startTime, long endTime) {
                        ThreadManager.post(1, new Runnable() {
                            @Override
                            public void run() {
                                applyConfig(SdkConfigContext.getAdContext().getServerConfig().getDefaultSlotKey());
                            }
                        });
                    }

                    @Override
                    public void onFail(String slotKey, int errorCode, String errorMessage, long startTime, long endTime) {

                    }
                });
            } catch (Throwable e) {
                RunLog.e("Noah-ExtRes", "extend_res_mgr ,init ext res mgr error", e);
                NHLogger.sendException("init ext res mgr error: " + Log.getStackTraceString(e));
            }
        }
    }

    private synchronized void applyConfig(String json) {
        // With the switch off, the update is ignored without touching files or lastConfigJson, so
        // a later call with the switch on compares against the value applied before it was turned
        // off.
        if (!isEnabled()) {
            RunLog.d("Noah-ExtRes", "extend_res_mgr ,do not handle ext res config, switch is disable");
            return;
        }
        if (TextUtils.equals(lastConfigJson, json)) {
            return;
        }
        // Catches null versus empty string, which TextUtils.equals treats as different even though
        // both mean no config.
        if (StringUtils2.isEmpty(lastConfigJson) && StringUtils2.isEmpty(json)) {
            return;
        }
        RunLog.d("Noah-ExtRes", "extend_res_mgr , ext res config update: " + json);
        // Recorded before parsing, so if parsing throws, the same string is skipped on later
        // calls.
        lastConfigJson = json;
        if (StringUtils2.isEmpty(json)) {
            configs.clear();
            ExtResDownloadManager.getInstance().cancelAll();
            ExtResPaths.clearAll();
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            List<SdkExtendResConfig> newConfigs = new ArrayList<>();
            // Each entry needs id, name, url, md5 and update_time. A missing or mistyped field
            // throws, and the catch below drops the whole update, leaving configs unchanged.
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject item = jsonArray.getJSONObject(k);
                SdkExtendResConfig config = new SdkExtendResConfig();
                config.id = item.getInt("id");
                config.name = item.getString("name");
                config.url = item.getString("url");
                config.md5 = item.getString("md5");
                config.updateTime = item.getLong("update_time");
                // Names become file names in both directories, so a name like ../x or a/b is
                // skipped rather than allowed to point outside them.
                if (!isPlainFileName(config.name)) {
                    RunLog.e("Noah-ExtRes", "extend_res_mgr ,invalid ext res name: " + config.name, null);
                    continue;
                }
                newConfigs.add(config);
            }
            if (CollectionUtils.isEmpty(newConfigs)) {
                configs.clear();
                ExtResDownloadManager.getInstance().cancelAll();
                ExtResPaths.clearAll();
                return;
            }
            // On the first non-empty list, every entry is handed over; startDownloads itself skips
            // files already on disk with the right MD5.
            if (CollectionUtils.isEmpty(configs)) {
                configs.addAll(newConfigs);
                ExtResDownloadManager.getInstance().startDownloads(newConfigs);
                return;
            }

            // Config equality covers all five fields, so an entry whose md5 or update_time changed
            // lands in both deletes (old form) and news (new form); unchanged entries end up in
            // neither list.
            List<SdkExtendResConfig> deletes = new ArrayList<>(configs);
            deletes.removeAll(newConfigs);
            List<SdkExtendResConfig> news = new ArrayList<>(newConfigs);
            news.removeAll(configs);
            configs.clear();
            configs.addAll(newConfigs);

            ExtResDownloadManager.getInstance().refresh(deletes, news);

        } catch (Throwable e) {
            NHLogger.sendException("parse ext res config error: " + Log.getStackTraceString(e));
        }
    }

    private static boolean isPlainFileName(String name) {
        // Example: model.bin passes, while an empty name, ".", "..", "a/b", and any name
        // containing the platform separator or a NUL character fail.
        return !StringUtils2.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf(java.io.File.separatorChar) < 0
                && name.indexOf('\0') < 0;
    }

    private boolean isEnabled() {
        // A missing key counts as enabled; any stored value other than 1 disables handling.
        return SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("extend_res_enable", 1) == 1;
    }

    private static final class ManagerHolder {

        private static final ExtResManager instance = new ExtResManager();
    }
}
