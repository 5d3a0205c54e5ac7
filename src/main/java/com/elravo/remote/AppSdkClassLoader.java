package com.elravo.remote;

import android.content.Context;
import android.content.res.Resources;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.SdkLoadPluginInput;

/** Everything is on the app's own class path: classes load by name from it, there are no plugins to download. */
public class AppSdkClassLoader implements ISdkClassLoader {

    private final ClassLoader loader;

    public AppSdkClassLoader() {
        loader = AppSdkClassLoader.class.getClassLoader();
    }

    @Override
    public Class<?> loadClass(String className) {
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    @Override
    public boolean supportDynamic() {
        return false;
    }

    /** Nothing to load: the caller goes on creating the network itself. */
    @Override
    public boolean loadDependBySdk(SdkLoadPluginInput input) {
        return false;
    }

    @Override
    public void loadPlugin(SdkLoadPluginInput input) {
        if (input != null && input.pluginLoadNotify != null) {
            input.pluginLoadNotify.onLoadFinish(false);
        }
    }

    @Override
    public void downloadInstallPlugin(Context context, DownloadPluginRequest request) {
        if (request != null && request.sdkCallBack != null) {
            request.sdkCallBack.onStatDownload(false, -1, "dynamic plugins not supported");
        }
    }

    @Override
    public void updateResourcePath(Context context, Resources resources) {
    }

    @Override
    public void onClose(Context context, boolean clean) {
    }
}
