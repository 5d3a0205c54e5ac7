package com.elravo.remote;

import android.content.Context;
import android.content.res.Resources;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.SdkLoadPluginInput;

/** Loads the core's and the ad networks' classes, and (where supported) downloaded plugins. */
public interface ISdkClassLoader {
    Class<?> loadClass(String className);

    boolean supportDynamic();

    boolean loadDependBySdk(SdkLoadPluginInput input);

    void loadPlugin(SdkLoadPluginInput input);

    void downloadInstallPlugin(Context context, DownloadPluginRequest request);

    void updateResourcePath(Context context, Resources resources);

    void onClose(Context context, boolean clean);

    interface ILoadPluginCallBack {
        void onLoadFinish(boolean success);
    }
}
