package com.elravo.sdk.download;

import com.elravo.external.download.download.downloader.impl.UcDownloadTask;

/** Download task callback with empty defaults. */
public abstract class SimpleDownloadTaskCallback implements UcDownloadTask.IDownloadTaskCallback {
    /**
     * Empty defaults, so subclasses override only the events they need.
     */
    @Override
    public void onDownloadTaskStarted(UcDownloadTask task) {
    }

    @Override
    public void onDownloadTaskSuccess(UcDownloadTask task) {
    }

    @Override
    public void onDownloadTaskFailed(UcDownloadTask task) {
    }
}
