// Stand-in for Taku (AnyThink) dlopt DownloadListener: a download's state, progress, end and errors.
package com.anythink.dlopt.common.download;

public interface DownloadListener {
    void onStateChanged(DownloadLoader.DownloadState state);

    void onLoadingStarted(long downloaded, long total, int threadCount);

    void onProgress(long downloaded, long total);

    void onFinished();

    void onError(DownloadLoader.ErrorType type, String msg);
}
