/*
 * Acts on an uncaught exception only while a splash is showing. It then clears the mediation
 * configs held in the server config and deletes the cache files the host lists, each resolved
 * under the app data directory. Both the splash check and the file list come from a host callback,
 * taken by reflection from the shell global config and cached in a field. If no callback is
 * registered, a stub that reports no splash and an empty list is used, and this policy then never
 * handles anything.
 */
package com.elravo.sdk.business.exception;

import com.elravo.api.delegate.IExceptionHandlerCallback;
import com.elravo.baseutil.FileUtils;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashCacheClearPolicy extends AbsExceptionHandlePolicy {
    /**
     * Filled lazily by getExceptionCallback on first use and reused afterwards. It is non-null
     * once that method returns.
     */
    private IExceptionHandlerCallback exceptionCallback;

    @Override
    public String policyName() {
        return "ClearConfigurePolicy";
    }

    @Override
    protected boolean shouldThreadHandle(String uncaughtThreadName) {
        return true;
    }

    @Override
    protected boolean shouldHandle(Thread thread, Throwable throwable) {
        boolean isShowSplash = (boolean) ReflectInvoker.invokeInterface(getExceptionCallback(),
                new Object[0],
                "com.elravo.api.delegate.IExceptionHandlerCallback",
                "isSplashShowing",
                "()Z"
        );

        return isShowSplash;
    }

    @Override
    protected boolean handle(Thread thread, Throwable throwable) {
        RunLog.i("nh-exception-clear", "clear all mediation configures");
        // Mediation configs are cleared first, whether or not the callback lists any files to
        // delete.
        SdkContext.getAdContext().getServerConfig().clearMediationConfigs();

        List<String> needToClearedFiles = (List<String>) ReflectInvoker.invokeInterface(getExceptionCallback(),
                new Object[0],
                "com.elravo.api.delegate.IExceptionHandlerCallback",
                "tobeClearedCaches",
                "()Ljava/util/List;"
        );

        // A null list skips deletion. Names are relative to the data directory, e.g.
        // "shared_prefs/x.xml" becomes dataDir/shared_prefs/x.xml.
        if (needToClearedFiles != null) {
            String dataDir = AdContextBase.getApplicationContext().getApplicationInfo().dataDir;
            for (String cacheFileName : needToClearedFiles) {
                File cacheFile = new File(dataDir, cacheFileName);
                // A file that does not exist is also logged as a failure, because exists()
                // short-circuits before delete is tried.
                if (cacheFile.exists() && FileUtils.delete(cacheFile)) {
                    RunLog.i("nh-exception-clear", "Clear splash cache suc: %s", cacheFileName);
                } else {
                    RunLog.e("nh-exception-clear", "Clear splash cache fai: %s", cacheFileName);
                }
            }
        }

        return false;
    }

    private IExceptionHandlerCallback getExceptionCallback() {
        if (exceptionCallback == null) {
            exceptionCallback = (IExceptionHandlerCallback) ReflectInvoker.invokeVirtual(SdkContext.getAdContext().getShellGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getExceptionHandlerCallback", "()Lcom/elravo/api/delegate/IExceptionHandlerCallback;");
            // Storing the fallback stub keeps later calls from reflecting again and makes
            // shouldHandle return false.
            if (exceptionCallback == null) {
                exceptionCallback = new IExceptionHandlerCallback() {

                    @Override
                    public List<String> tobeClearedCaches() {
                        return new ArrayList<>();
                    }

                    @Override
                    public boolean isSplashShowing() {
                        return false;
                    }
                };
            }
        }

        return exceptionCallback;
    }
}
