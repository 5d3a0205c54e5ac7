/*
 * Singleton ad context. When it is given the SDK config, it picks and builds the server config
 * model, builds the local common-params model and then sets up three stats managers. The three
 * stats fields stay null until setSdkConfig runs, and localConfig is assigned only there in this
 * class, so setSdkConfig must come before the getters. Each model build is timed through a monitor
 * reached by reflection, with a start call and a matching end call. Server-config lookups go
 * through getServerConfig from the base class.
 */
package com.elravo.sdk.service;

import android.os.SystemClock;
import android.util.Log;

import com.elravo.api.NoahSdkConfig;
import com.elravo.api.SdkConfig;
import com.elravo.apm.GlobalCtManager;
import com.elravo.apm.model.CtMonitor;
import com.elravo.sdk.business.config.local.CommonParamsModel;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.remote.RemoteNoahSdk;
import com.elravo.sdk.stats.common.StatsParams;
import com.elravo.sdk.stats.report.WaBusinessStatsManager;
import com.elravo.sdk.stats.report.WaNegativeStatsManager;
import com.elravo.sdk.stats.report.WaPerformanceStatsManager;
import com.elravo.sdk.stats.report.WaStatsManager;
import com.elravo.sdk.util.CryptoUtil;

import org.json.JSONObject;

public class SdkConfigContext extends AdContextBase {

    private WaPerformanceStatsManager configStats;
    private WaNegativeStatsManager displayStats;
    private WaBusinessStatsManager requestStats;
    /**
     * Created eagerly on class load through the private constructor; getAdContext returns this one
     * instance.
     */
    private static AdContextBase instance = new SdkConfigContext();

    public static String getRootDir() {
        return getNoahAdsDir();
    }

    @Override
    public void setSdkConfig(SdkConfig sdkConfig) {
        super.setSdkConfig(sdkConfig);
        // Start time for the log line below. It is taken from uptime, so wall-clock changes don't
        // skew it.
        long time = SystemClock.uptimeMillis();
        // Starts timing the server-config step with the type object. The matching end call after
        // the model is set passes that type's string field instead.
        CtMonitor ctMonitor = (CtMonitor) ReflectInvoker.invokeMethod((GlobalCtManager) ReflectInvoker.getStaticField("com.elravo.apm.GlobalCtManager", "INSTANCE", "Lcom/elravo/apm/GlobalCtManager;"), new Object[0], "com.elravo.apm.GlobalCtManager", "getMonitor", "()Lcom/elravo/apm/model/CtMonitor;");
        Object objOrNull = ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "initConfigModel", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeVoidMethod(ctMonitor, new Object[]{objOrNull}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        // The new-model branch runs only when the outer settings exist and their forceUseOldModel
        // flag is false. Null settings or a forced flag both fall through to the ConfigModel path
        // below.
        if (((NoahSdkConfig.NoahOuterSettings) ReflectInvoker.invokeMethod(sdkConfig, new Object[0], "com.elravo.api.SdkConfig", "getOuterSettings", "()Lcom/elravo/api/NoahSdkConfig$NoahOuterSettings;")) != null && !((Boolean) ReflectInvoker.invokeMethod((NoahSdkConfig.NoahOuterSettings) ReflectInvoker.invokeMethod(sdkConfig, new Object[0], "com.elravo.api.SdkConfig", "getOuterSettings", "()Lcom/elravo/api/NoahSdkConfig$NoahOuterSettings;"), new Object[0], "com.elravo.api.NoahSdkConfig$NoahOuterSettings", "forceUseOldModel", "()Z")).booleanValue()) {
            // Even when the new model is allowed, the file-based model is used only if
            // shouldUseNewModel agrees. Otherwise the old model is built and migrateOldConfig runs
            // after it.
            if (FileConfigModel.shouldUseNewModel(getAppContext())) {
                this.serverConfig = new FileConfigModel(getAppContext(), this);
            } else {
                this.serverConfig = new ConfigModel(getApplicationContext(), this);
                FileConfigModel.migrateOldConfig(getAppContext());
            }
        } else {
            this.serverConfig = new ConfigModel(getApplicationContext(), this);
        }
        // Hands the chosen model back to the SDK config so that both refer to the same server
        // config object.
        sdkConfig.setServerConfig(serverConfig);
        CtMonitor ctMonitor2 = (CtMonitor) ReflectInvoker.invokeMethod((GlobalCtManager) ReflectInvoker.getStaticField("com.elravo.apm.GlobalCtManager", "INSTANCE", "Lcom/elravo/apm/GlobalCtManager;"), new Object[0], "com.elravo.apm.GlobalCtManager", "getMonitor", "()Lcom/elravo/apm/model/CtMonitor;");
        Object objOrNull2 = ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "initConfigModel", "Lcom/elravo/apm/model/CtType;");
        // Ends the server-config timing with the type's string name, pairing with the start call
        // above.
        ReflectInvoker.invokeVoidMethod(ctMonitor2, new Object[]{(String) ReflectInvoker.getField(objOrNull2, "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")}, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        // Logs the elapsed milliseconds for picking and building the server config, including the
        // monitor calls.
        Log.i("RemoteNoahSdk", "sdk config model finish: " + (SystemClock.uptimeMillis() - time));
        CtMonitor ctMonitor3 = (CtMonitor) ReflectInvoker.invokeMethod((GlobalCtManager) ReflectInvoker.getStaticField("com.elravo.apm.GlobalCtManager", "INSTANCE", "Lcom/elravo/apm/GlobalCtManager;"), new Object[0], "com.elravo.apm.GlobalCtManager", "getMonitor", "()Lcom/elravo/apm/model/CtMonitor;");
        Object objOrNull3 = ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "initCommonParamsModel", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeVoidMethod(ctMonitor3, new Object[]{objOrNull3}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        // Passes the static singleton rather than this. The two are the same object, since the
        // private constructor is only called for that field.
        this.localConfig = new CommonParamsModel(getAdContext(), getApplicationContext(), "noah_common_params");
        CtMonitor ctMonitor4 = (CtMonitor) ReflectInvoker.invokeMethod((GlobalCtManager) ReflectInvoker.getStaticField("com.elravo.apm.GlobalCtManager", "INSTANCE", "Lcom/elravo/apm/GlobalCtManager;"), new Object[0], "com.elravo.apm.GlobalCtManager", "getMonitor", "()Lcom/elravo/apm/model/CtMonitor;");
        Object objOrNull4 = ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "initCommonParamsModel", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeVoidMethod(ctMonitor4, new Object[]{(String) ReflectInvoker.getField(objOrNull4, "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")}, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        // Stats managers are built last, after both config models exist.
        initStatsModules();
    }

    @Override
    public boolean isInitFinish() {
        return RemoteNoahSdk.isInitFinish();
    }

    private void initStatsModules() {
        // Each manager gets its own freshly built default params and is configured right after it
        // is created.
        StatsParams p = new StatsParams.Builder().build();
        WaPerformanceStatsManager waPerformanceStatsManager = new WaPerformanceStatsManager(this, p);
        this.configStats = waPerformanceStatsManager;
        waPerformanceStatsManager.configure();
        WaNegativeStatsManager waNegativeStatsManager = new WaNegativeStatsManager(this, new StatsParams.Builder().build());
        this.displayStats = waNegativeStatsManager;
        waNegativeStatsManager.configure();
        WaBusinessStatsManager waBusinessStatsManager = new WaBusinessStatsManager(this, new StatsParams.Builder().build());
        this.requestStats = waBusinessStatsManager;
        waBusinessStatsManager.configure();
        // Runs after both managers are configured, so the business manager gets an already
        // configured performance manager as its listener.
        this.requestStats.addListener(this.configStats);
    }

    /**
     * Private so that the static field holds the only instance.
     */
    private SdkConfigContext() {
    }

    public static AdContextBase getAdContext() {
        return instance;
    }


    @Override
    public CommonParamsModel getLocalConfig() {
        return this.localConfig;
    }


    /**
     * Primary maps to the performance manager, secondary to the business manager and tertiary to
     * the negative manager. Each one is null before setSdkConfig runs.
     */
    @Override
    public WaStatsManager getStatsPrimary() {
        return this.configStats;
    }

    @Override
    public WaStatsManager getStatsSecondary() {
        return this.requestStats;
    }

    @Override
    public WaStatsManager getStatsTertiary() {
        return this.displayStats;
    }

    @Override
    public String getCommonParamByKey(String key) {
        // Reads from the local params model built in setSdkConfig.
        return getLocalConfig().getParam(key);
    }

    @Override
    public void setCommonParamByKey(String key, String value) {
        // The in-memory put makes the value visible to getCommonParamByKey at once. savePref and
        // commitPrefs then write it to preferences, in that order.
        getLocalConfig().putParam(key, value);
        getLocalConfig().savePref(key, value);
        getLocalConfig().commitPrefs();
    }

    @Override
    public void updateAllConfigsForDebug() {
        // The debug update is done only by clearing the server config's cache.
        getServerConfig().clearCache();
    }

    @Override
    public byte[] aesEncrypt(byte[] data) {
        // Encryption is passed to CryptoUtil, with this context handed along.
        return CryptoUtil.encrypt(data, this);
    }

    @Override
    public JSONObject getMediationConfig() {
        // The mediation config returned here is the server config's debug params.
        return getServerConfig().getDebugParams();
    }
}
