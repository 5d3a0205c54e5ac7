/*
 * Downloads, installs and loads plugins through the loader object from AdContextBase.getUseLoader,
 * calling its methods reflectively. runDownloadCheck is the batch path. It requires dynamic
 * support and an allowed network type. It then uses either a single debug config read from
 * external storage or, at most once per configured interval, every remote entry plus the bundled
 * splits config, passing each entry to downloadAndInstall. loadPluginInternal is the on-demand
 * path. It looks a plugin up in the bundled splits config, asks the loader to load it
 * asynchronously, and on failure downloads it and retries the load once. Both paths check the
 * forbidden-plugin list, and downloads can be routed through a delegate HTTP connector.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.api.delegate.IHttpConnectDelegate;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.LogHelper;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AssetUtil;
import com.elravo.sdk.util.NetworkUtil;
import com.elravo.sdk.util.PluginConfigUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于下载和加载 Plugin。
 */
public class PluginDownloader {

    /**
     * Holder idiom: the instance is created the first time getInstance touches InstanceHolder, and
     * class initialisation guarantees a single instance across threads.
     */
    static class InstanceHolder {
        static PluginDownloader instance = new PluginDownloader();
    }

    public static PluginDownloader getInstance() {
        return InstanceHolder.instance;
    }

    private PluginDownloader() {
    }

    /**
     * 延迟 10s 后开始下载
     */
    public void scheduleDownload() {
        // Waits 10 seconds, then calls startDownload, which dispatches the check itself to
        // ThreadManager, so the check does not run on the caller's thread.
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }, 10000);
    }

    public void startDownload() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                runDownloadCheck();
            }
        });
    }

    /**
     * Synchronized on the singleton, so overlapping triggers from scheduleDownload and
     * startDownload run the whole check one at a time.
     */
    private synchronized void runDownloadCheck() {
        if (!isDynamicSupported()) {
            return;
        }

        if (!isNetworkAllowed()) {
            return;
        }

        Context context = AdContextBase.getApplication();
        JSONArray results = new JSONArray();
        // A debug config, when present, bypasses both the interval check and the remote config,
        // and only its first entry is used.
        loadDebugConfig(results);
        if (results.length() > 0) {
            RunLog.i("sdk-dynamic-download", "already read DDD json config");
            downloadAndInstall(results.optJSONObject(0), null);
        } else {
            int interval = SdkContext.getAdContext().getServerConfig().getIntWithDefault("plugin_download_val", 3);
            long lastDownloadTime = getLastDownloadTime(context);
            // The interval is in minutes. With the default of 3, a batch starts only when more
            // than 180000 ms have passed since the saved time. The stored default of -1 lets the
            // very first run pass.
            if (System.currentTimeMillis() - lastDownloadTime > (interval * 1000L * 60)) {
                loadRemoteConfig(results);
                // An empty module name keeps every bundled splits entry, so the batch covers
                // remote and bundled plugins together.
                loadSplitsConfig(results, "");
                // 列表为空时没有需要加载/更新的模块
                if (results.length() <= 0) {
                    LogHelper.log("Noah-Plugin", new String[]{"downloader find parse download config error"});
                    return;
                }
                for (int position = 0; position < results.length(); position++) {
                    downloadAndInstall(results.optJSONObject(position), null);
                }
                // The time is saved only after all entries were handed off, not after the
                // empty-list return, so an empty config is tried again on the next check.
                saveLastDownloadTime(context);
            } else {
                LogHelper.log("Noah-Plugin", new String[]{"downloader find no support time interval"});
            }
        }
    }

    /**
     * 检查是否支持动态化能力
     *
     * @return 是否支持动态化能力
     */
    private boolean isDynamicSupported() {
        // The loader must report supportDynamic before any server switch is consulted.
        if (!((boolean) ReflectInvoker.invokeInterface(AdContextBase.getUseLoader(), new Object[0], "com.elravo.remote.ISdkClassLoader", "supportDynamic", "()Z"))) {
            LogHelper.log("Noah-Plugin", new String[]{"downloader find no support dynamic"});
            return false;
        }
        // plugin_open defaults to 1, and only an explicit 0 closes dynamic loading.
        boolean isClose = SdkContext.getAdContext().getServerConfig().getIntWithDefault("plugin_open", 1)
                == 0;
        // The loader is told the close state on every check that gets this far, whether the state
        // is open or closed.
        ReflectInvoker.callInterface(AdContextBase.getUseLoader(), new Object[]{SdkContext.getApplicationContext(), isClose},
                "com.elravo.remote.ISdkClassLoader", "onClose", "(Landroid/content/Context;Z)V");
        if (isClose) {
            LogHelper.log("Noah-Plugin", new String[]{"downloader find dynamic close"});
            return false;
        }
        return true;
    }

    /**
     * 远程配置，配置了在何种网络类型下，发起请求
     *
     * @return 配置结果
     */
    private boolean isNetworkAllowed() {
        ServerConfigStore serverConfig = SdkContext.getAdContext().getServerConfig();
        int confNet = serverConfig.getIntWithDefault("plugin_download_net", 1);
        // plugin_download_net 1, the default, accepts any connected network; any other value
        // requires Wi-Fi.
        boolean netTypeOK = confNet == 1 ? NetworkUtil.isConnected() : NetworkUtil.isWifi();
        if (!netTypeOK) {
            LogHelper.log("Noah-Plugin", new String[]{"downloader find no support net config"});
        }
        return netTypeOK;
    }

    /**
     * 调试开关打开时，从外部存储读取插件配置
     */
    private void loadDebugConfig(JSONArray jsonArray) {
        boolean ddd = (boolean) ReflectInvoker.invokeInterface((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0],
                "com.elravo.api.delegate.ISdkDebugDelegator", "isDDDOpen", "()Z");
        if (ddd) {
            try {
                File dir = AdContextBase.getApplicationContext().getExternalFilesDir(null);

                if (dir != null) {
                    File file = new File(dir.getPath() + "/fck/" + "fck-debug.json");
                    if (file.exists() && file.isFile()) {
                        String fckContent = com.elravo.baseutil.FileUtil.readText(file);
                        Log.println(Log.VERBOSE, "debug-fck", fckContent);
                        if (StringUtils2.isNotEmpty(fckContent)) {
                            JSONObject jsonObject = new JSONObject(fckContent);
                            // Marked isUpdate 1, so downloadAndInstall sets needUpdateConfig on
                            // the request built from this entry.
                            jsonObject.put("isUpdate", 1);
                            jsonArray.put(jsonObject);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析远程的下载配置
     */
    private void loadRemoteConfig(JSONArray result) {
        try {
            String remoteDownloadConfig = SdkContext.getAdContext().getServerConfig().getConfigString("plugin_remote_mda",
                    "");
            if (StringUtils2.isEmpty(remoteDownloadConfig)) {
                return;
            }
            JSONObject remoteDownloadUrls = new JSONObject(remoteDownloadConfig);

            // The remote JSON can hold several arrays, and only the one under
            // PluginConfigUtil.getRemoteConfigKey() is used.
            JSONArray remoteDownloadUrlsArray = remoteDownloadUrls.optJSONArray(PluginConfigUtil.getRemoteConfigKey());
            if (remoteDownloadUrlsArray != null) {
                for (int i = 0; i < remoteDownloadUrlsArray.length(); i++) {
                    JSONObject jsonObject = remoteDownloadUrlsArray.optJSONObject(i);
                    // Remote entries get isUpdate 1, unlike bundled splits entries, which keep
                    // whatever isUpdate value they carry.
                    jsonObject.put("isUpdate", 1);
                    result.put(jsonObject);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取内置的拆分模块配置，moduleName 非空时只取同名插件
     */
    private void loadSplitsConfig(JSONArray resultArray, String moduleName) {
        try {
            String buildInConfig = AssetUtil.readString(AssetUtil.openAsset(AdContextBase.getApplicationContext(),
                    "noah-plugin" + File.separator + "noah-splits-config"));
            if (StringUtils2.isNotEmpty(buildInConfig)) {
                JSONArray configArray = new JSONArray(buildInConfig);
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject jsonObject = configArray.optJSONObject(i);
                    if (jsonObject != null) {
                        if (StringUtils2.isNotEmpty(moduleName)) {
                            // Matching is an exact, case-sensitive comparison against plugin_name,
                            // and every matching entry is appended.
                            if (jsonObject.optString("plugin_name").equals(moduleName)) {
                                resultArray.put(jsonObject);
                            }
                        } else {
                            resultArray.put(jsonObject);
                        }
                    }
                }
                RunLog.i("sdk-dynamic-download", "noah-splits-config content: %s", buildInConfig);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jsonObject 如果需要更新 jsonObject 要有值 属性值为 isUpdate(必需要有且为1,代表需要更新)
     * @param callBack   下载后的回调
     */
    private void downloadAndInstall(JSONObject jsonObject, DownloadPluginRequest.ISdkCallBack callBack) {
        // A null entry, such as optJSONObject returns for a non-object element, is ignored.
        if (jsonObject == null) {
            return;
        }
        try {
            final String pluginName = jsonObject.optString("plugin_name");
            if (!isPluginAllowed(pluginName)) {
                return;
            }
            Context context = AdContextBase.getApplicationContext();
            String downloadUrl = jsonObject.optString("url");
            String md5 = jsonObject.optString("md5");
            final String pluginName2 = jsonObject.optString("plugin_name");
            // The request is created reflectively and filled field by field. The delegate-download
            // fields are added before the callback is set.
            DownloadPluginRequest downloadRequest = (DownloadPluginRequest) ReflectInvoker.newInstance(new Object[0],
                    "com.elravo.api.DownloadPluginRequest", "()V");
            ReflectInvoker.setField(downloadRequest, context, "com.elravo.api.DownloadPluginRequest", "context");
            ReflectInvoker.setField(downloadRequest, downloadUrl, "com.elravo.api.DownloadPluginRequest", "downloadUrl");
            ReflectInvoker.setField(downloadRequest, md5, "com.elravo.api.DownloadPluginRequest", "pluginMd5");
            ReflectInvoker.setField(downloadRequest, pluginName2, "com.elravo.api.DownloadPluginRequest", "pluginName");
            ReflectInvoker.setField(downloadRequest, jsonObject.optString("clean_paths"), "com.elravo.api.DownloadPluginRequest", "cleanPaths");
            // needUpdateConfig is true only when isUpdate is exactly 1; an absent value reads as
            // -1, which gives false.
            ReflectInvoker.setField(downloadRequest, jsonObject.optInt("isUpdate", -1) == 1, "com.elravo.api.DownloadPluginRequest", "needUpdateConfig");
            applyDelegateDownload(downloadRequest);
            // Without a caller callback, a default one reports the result to stats and the log. A
            // caller callback replaces it and has to do its own reporting, as loadPluginInternal
            // does.
            ReflectInvoker.setField(downloadRequest, callBack == null ? new DownloadPluginRequest.ISdkCallBack() {
                @Override
                public void onStatDownload(boolean success, int errCode, String reason) {
                    WaStatsHelper.statPluginDownload(pluginName2, errCode, reason, md5);
                    String message = "downloader finish download and install plugin: " + pluginName2
                            + (success ? " success" : (" error: " + reason));
                    LogHelper.log("Noah-Plugin", new String[]{message});
                }
            } : callBack, "com.elravo.api.DownloadPluginRequest", "sdkCallBack");
            LogHelper.log("Noah-Plugin", new String[]{"downloader start download and install plugin: " + pluginName2});
            // Control passes to the loader here, and the outcome arrives later through
            // sdkCallBack.
            ReflectInvoker.callInterface(AdContextBase.getUseLoader(), new Object[]{context, downloadRequest},
                    "com.elravo.remote.ISdkClassLoader", "downloadInstallPlugin", "(Landroid/content/Context;Lcom/elravo/api/DownloadPluginRequest;)V");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载动态化资源库
     */
    public void downloadDynamicResource() {
        // Loads the bundled dynamic_resource plugin with no callback, downloading it if the first
        // load fails.
        PluginDownloader.getInstance().loadPluginInternal("dynamic_resource", "com.elravo.dycsdk.dynamic_resource", true, null);
    }

    /**
     * 加载完插件后，根据回调判断业务逻辑
     */
    public interface InstallCallback {
        void onInstall(boolean success);
    }

    public void loadPlugin(final String pluginName, final String targetPath, InstallCallback callback) {
        loadPluginInternal(pluginName, targetPath, true, callback);
    }

    /**
     * 加载插件，needDownload 为 true 时加载失败会先下载安装，成功后再加载一次
     */
    public void loadPluginInternal(final String pluginName, final String targetPath, final boolean needDownload, final InstallCallback callback) {
        try {
            JSONArray pluginJsonArray = new JSONArray();
            loadSplitsConfig(pluginJsonArray, pluginName);

            // Only the first matching splits entry is used; it is also the entry that gets
            // downloaded if loading fails.
            final JSONObject jsonObject = pluginJsonArray.length() > 0 ? pluginJsonArray.optJSONObject(0) : null;
            if (jsonObject != null) {
                // Dynamic support is checked only for bundled plugins, and a failed check reports
                // onInstall(false).
                if (!isDynamicSupported()) {
                    if (callback != null) {
                        callback.onInstall(false);
                    }
                    return;
                }
                SdkLoadPluginInput input = (SdkLoadPluginInput) ReflectInvoker.newInstance(new Object[0],
                        "com.elravo.api.SdkLoadPluginInput", "()V");
                // With async true, the result arrives in pluginLoadNotify rather than when the
                // call returns.
                ReflectInvoker.setField(input, true, "com.elravo.api.SdkLoadPluginInput", "async");
                ReflectInvoker.setField(input, pluginName, "com.elravo.api.SdkLoadPluginInput", "pluginName");
                // 对应设置 pluginLoadNotify 属性
                ReflectInvoker.setField(input, new ISdkClassLoader.ILoadPluginCallBack() {
                    @Override
                    public void onLoadFinish(boolean success) {
                        if (success) {
                            // targetPath is used only here, passed to ResourceUtil.cleanUp after a
                            // successful load.
                            ResourceUtil.cleanUp(targetPath);
                            if (callback != null) {
                                callback.onInstall(success);
                            }
                        } else {
                            // needDownload bounds the retry. The reload after a successful
                            // download passes false, so a second load failure ends with
                            // onInstall(false) instead of another download.
                            if (needDownload && isPluginAllowed(pluginName)) {
                                // 加载失败时先下载安装，成功后不再下载地重新加载
                                PluginDownloader.this.downloadAndInstall(jsonObject, new DownloadPluginRequest.ISdkCallBack() {
                                    @Override
                                    public void onStatDownload(boolean success, int errCode, String reason) {
                                        // This callback replaces the default one in
                                        // downloadAndInstall, so it repeats the stats and log
                                        // reporting itself before deciding whether to reload.
                                        WaStatsHelper.statPluginDownload(pluginName, errCode, reason, jsonObject.optString("md5"));
                                        String message = "downloader finish download and install plugin: " + pluginName
                                                + (success ? " success" : (" error: " + reason));
                                        LogHelper.log("Noah-Plugin", new String[]{message});
                                        if (success) {
                                            loadPluginInternal(pluginName, targetPath, false, callback);
                                        } else if (callback != null) {
                                            callback.onInstall(false);
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onInstall(false);
                                }
                            }
                        }

                    }
                },"com.elravo.api.SdkLoadPluginInput", "pluginLoadNotify");
                ReflectInvoker.callInterface(AdContextBase.getUseLoader(), new Object[]{input}, "com.elravo.remote.ISdkClassLoader",
                        "loadPlugin", "(Lcom/elravo/api/SdkLoadPluginInput;)V");
            } else {
                // A plugin absent from the bundled config is reported as installed, with success
                // true, without calling the loader.
                if (callback != null) {
                    callback.onInstall(true);
                }
            }
        } catch (Throwable e) {
            // Exceptions are only printed, so the callback may not be invoked on this path.
            e.printStackTrace();
        }
    }

    /**
     * 检查这个 pluginName 是否被允许下载和安装
     *
     * @param pluginName 插件名称
     * @return 是否被允许
     */
    private boolean isPluginAllowed(String pluginName) {
        // Empty names are never allowed.
        if (StringUtils2.isEmpty(pluginName)) {
            return false;
        }
        // 不允许下载的插件名单
        String forbiddenPlugins = (String) ReflectInvoker.invokeVirtual(AdContextBase.getGlobalConfig(),
                new Object[0], "com.elravo.api.GlobalConfig", "getForbidenDownloadPluginNames", "()Ljava/lang/String;");
        if (StringUtils2.isNotEmpty(pluginName)) {
            List<String> plugins = Arrays.asList(StringUtils2.split(forbiddenPlugins, ","));
            // Membership is an exact string match against the comma-split list of forbidden names
            // from the global config.
            return plugins.isEmpty() || !plugins.contains(pluginName);
        }
        return true;
    }

    private void applyDelegateDownload(DownloadPluginRequest downloadRequest) {
        boolean openDelegateDownload = SdkContext.getAdContext().getServerConfig()
                .getIntWithDefault("plugin_download_delegate", 0) == 1;
        // Delegation is on when the server flag plugin_download_delegate is 1 or when the global
        // config asks for it.
        if (openDelegateDownload || (boolean) ReflectInvoker.invokeVirtual(AdContextBase.getGlobalConfig(),
                new Object[0], "com.elravo.api.GlobalConfig", "useDelegateDownLoadPlugin", "()Z")) {
            // Builds a GET request for the same download URL, with 30-second connect and read
            // timeouts, and attaches it together with the host's HTTP connector.
            NetRequest.Builder builder = NetRequest.newBuilder();
            builder.get();
            builder.url((String) ReflectInvoker.getField(downloadRequest, "com.elravo.api.DownloadPluginRequest", "downloadUrl", "Ljava/lang/String;"));
            builder.connectTimeout(30000L);
            builder.readTimeout(30000L);
            ReflectInvoker.setField(downloadRequest, builder.build(), "com.elravo.api.DownloadPluginRequest", "delegateRequest");
            ReflectInvoker.setField(downloadRequest, (IHttpConnectDelegate) ReflectInvoker.invokeVirtual(AdContextBase.getGlobalConfig(),
                    new Object[0], "com.elravo.api.GlobalConfig", "getHttpConnector", "()Lcom/elravo/api/delegate/IHttpConnectDelegate;"), "com.elravo.api.DownloadPluginRequest", "delegateConnect");
        }
    }

    /**
     * 持久化当前下载的时间点
     */
    private void saveLastDownloadTime(Context context) {
        SharedPreferences sharedPreferences = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{context, "noah_sdk_plugin_downloader"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 保存下载时间
        long downloadTime = System.currentTimeMillis();
        editor.putLong("noah_sdk_plugin_download_last_time", downloadTime);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * 获取上次下载的时间点
     */
    private long getLastDownloadTime(Context context) {
        SharedPreferences sharedPreferences = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{context, "noah_sdk_plugin_downloader"},
                "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        // Returns -1 when no time was ever saved, which lets the interval check pass on the first
        // run.
        return sharedPreferences.getLong("noah_sdk_plugin_download_last_time", -1);
    }
}
