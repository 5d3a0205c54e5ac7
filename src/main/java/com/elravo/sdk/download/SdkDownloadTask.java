package com.elravo.sdk.download;

import android.content.Context;

import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.UcDownloader;
import com.elravo.external.download.download.downloader.impl.UcDownloadTask;

/** A download task of the SDK (extend resources, apks). */
public class SdkDownloadTask extends UcDownloadTask {
    public SdkDownloadTask(CreateTaskInfo info, SimpleDownloadTaskCallback callback) {
        super(info, callback);
    }

    /** Gives the downloader the app context; call before starting tasks. */
    public static void prepareDownload(Context context) {
        // Initialises only once. Later calls keep the first context; callers must run this before
        // any task starts.
        if (UcDownloader.getAppContext() == null) UcDownloader.init(context);
    }
}
