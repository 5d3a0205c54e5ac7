/*
 * Keeps process-wide Android and shell configuration in static fields, set through init, next to
 * per-instance server, local and SDK configuration used by subclasses. Static helpers route reads
 * and writes of app common parameters to the provider obtained from the global config. Other
 * helpers build paths under the app's files directory. The SDK reports itself unavailable until
 * both a context and a class loader exist. Subclasses supply the local config and three stats
 * managers.
 */
package com.elravo.sdk.business.engine;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.elravo.api.GlobalConfig;
import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.SdkConfig;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.remote.ShellAdContext;
import com.elravo.sdk.business.config.local.CommonParamsModel;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.stats.report.WaStatsManager;
import com.elravo.sdk.util.ApplicationUtil;

import java.io.File;

public abstract class AdContextBase implements ShellAdContext {

    /**
     * Set by init; getApplication can also fill it lazily from ApplicationUtil.
     */
    private static Application application;
    /**
     * Only init sets this, so before init getApplicationContext and getAppContext return null and
     * the path helpers throw.
     */
    private static Context sContext;
    private static GlobalConfig globalConfig;
    /**
     * Written by setDebugMode and not read within this class.
     */
    private static boolean debugMode;
    protected ServerConfigStore serverConfig;
    protected CommonParamsModel localConfig;
    private SdkConfig sdkConfig;

    /**
     * The application must be non-null, because its context is read immediately. The class loader
     * is forwarded to RemoteUseLoaderManager rather than stored here, and getUseLoader reads it
     * back from there.
     */
    public static void init(Application application, GlobalConfig globalConfig, ISdkClassLoader useLoader) {
        AdContextBase.application = application;
        AdContextBase.sContext = application.getApplicationContext();
        AdContextBase.globalConfig = globalConfig;

        ReflectInvoker.invokeStaticVoid(new Object[]{useLoader}, "com.elravo.remote.RemoteUseLoaderManager", "updateUseLoader", "(Lcom/elravo/remote/ISdkClassLoader;)V");
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public ServerConfigStore getServerConfig() {
        return serverConfig;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Override
    public GlobalConfig getShellGlobalConfig() {
        return globalConfig;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * Goes through getApplication, so it can work before init whenever ApplicationUtil supplies
     * the application.
     */
    public static Resources getResources2() {
        return getApplication().getResources();
    }

    /**
     * Returns true here; AdTaskDispatcher.requestAd returns early when this is false, so an
     * overriding subclass can hold back silent config requests.
     */
    public boolean isInitFinish() {
        return true;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    public static ISdkClassLoader getUseLoader() {
        return (ISdkClassLoader) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.remote.RemoteUseLoaderManager", "getUseLoader", "()Lcom/elravo/remote/ISdkClassLoader;");
    }

    public static void setDebugMode(boolean isDebugMode){
        debugMode = isDebugMode;
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        application = ApplicationUtil.getApplication();
        return application;
    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Returns null when there is no global config or it has no provider; otherwise returns
     * whatever the provider gives for the key.
     */
    public static Object getAppCommonParam(String key) {
        if (getGlobalConfig() != null) {
            IAdCommonParamProvider adCommonParamProvider = (IAdCommonParamProvider) ReflectInvoker.invoke(getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAdCommonParamProvider", "()Lcom/elravo/api/IAdCommonParamProvider;");
            if (adCommonParamProvider != null) {
                return ReflectInvoker.invokeInterface(adCommonParamProvider, new Object[]{key}, "com.elravo.api.IAdCommonParamProvider", "getAppCommonParams", "(Ljava/lang/String;)Ljava/lang/Object;");
            }
        }

        return null;
    }

    /**
     * Uses the same provider lookup as getAppCommonParam. The method argument selects the provider
     * operation, and the provider's result is returned, or null when no provider is reachable.
     */
    public static Object setAppCommonParam(IAdCommonParamProvider.AppCommonParamsMethod method, Object param) {
        if (getGlobalConfig() != null) {
            IAdCommonParamProvider adCommonParamProvider = (IAdCommonParamProvider) ReflectInvoker.invoke(getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAdCommonParamProvider", "()Lcom/elravo/api/IAdCommonParamProvider;");
            if (adCommonParamProvider != null) {
                return ReflectInvoker.invokeInterface(adCommonParamProvider, new Object[]{method, param}, "com.elravo.api.IAdCommonParamProvider", "setAppCommonParams", "(Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;Ljava/lang/Object;)Ljava/lang/Object;");
            }
        }
        return null;
    }

    public abstract CommonParamsModel getLocalConfig();

    public abstract WaStatsManager getStatsPrimary();

    public abstract WaStatsManager getStatsSecondary();

    public abstract WaStatsManager getStatsTertiary();

    /**
     * For a files directory F, the result is F, then File.separator, then noah_ads.
     */
    public static String getNoahAdsDir() {
        return getApplicationContext().getFilesDir().getPath() + File.separator + "noah_ads";
    }

    public static String getNoahAdsPath(String fileName) {
        return getNoahAdsDir() + File.separator + fileName;
    }

    /**
     * For key k, the path is the noah_ads directory followed by rt_config and k. No directory is
     * created here.
     */
    public static String getRtConfigPath(String key) {
        return getNoahAdsDir() + File.separator + "rt_config" + File.separator + key;
    }

    /**
     * True while init has not run or while no class loader is registered with
     * RemoteUseLoaderManager.
     */
    public static boolean isUnavailable() {
        return getApplicationContext() == null || getUseLoader() == null;
    }
}
