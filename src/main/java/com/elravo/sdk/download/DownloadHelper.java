package com.elravo.sdk.download;

import android.content.Context;

public class DownloadHelper {
    public static boolean isDownloaded(Context context, String url) {
        // Delegates to DownloadUtils; nothing is cached here.
        return DownloadUtils.isApkDownloaded(context, url);
    }
}
