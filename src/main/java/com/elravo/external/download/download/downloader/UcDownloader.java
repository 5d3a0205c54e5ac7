package com.elravo.external.download.download.downloader;

import android.content.Context;

/** Entry of the downloader: holds the app context and the download environment. */
public class UcDownloader {
    private static Context sAppContext;
    private static final DownloadEnvironment sEnvironment = new DownloadEnvironment();

    public static void init(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static DownloadEnvironment getEnvironment() {
        return sEnvironment;
    }
}
