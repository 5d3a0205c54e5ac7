package com.elravo.api;

import android.content.Context;

import com.elravo.api.delegate.IHttpConnectDelegate;

/** A plugin to download and install, handed to the class loader. */
public class DownloadPluginRequest {
    public Context context;
    public String downloadUrl;
    public String pluginMd5;
    public String pluginName;
    public String cleanPaths;
    public boolean needUpdateConfig;
    public ISdkCallBack sdkCallBack;
    public Object delegateRequest;
    public IHttpConnectDelegate delegateConnect;

    public interface ISdkCallBack {
        void onStatDownload(boolean success, int errCode, String reason);
    }
}
