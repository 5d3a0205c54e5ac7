/*
 * Decides whether a failed download is retried, returning the delay in milliseconds or NO_RETRY.
 * shouldRetry refuses when the network is down, for redirect or URL codes, for file I/O codes, and
 * once the count reaches its maximum. Only a call that passes all of these checks increments the
 * count, which stays until reset.
 */
package com.elravo.external.download.download.downloader.impl;

import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.UcDownloader;
import com.elravo.external.download.download.downloader.impl.util.NetworkUtil;

public class RetryHandler {
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final int DEFAULT_RETRY_DELAY_MILLS = 3000;
    public static final int NO_RETRY = -1;

    private int mMaxRetryCount = DEFAULT_RETRY_COUNT;
    private int mCurrentRetryCount = 0;
    private int mRetryDelayMills = DEFAULT_RETRY_DELAY_MILLS;

    public RetryHandler() {
    }

    public RetryHandler(int retryDelayMills) {
        // Clamping to zero keeps every returned delay distinct from NO_RETRY, which is -1.
        if (retryDelayMills < 0) {
            retryDelayMills = 0;
        }
        mRetryDelayMills = retryDelayMills;
    }

    public void reset() {
        mCurrentRetryCount = 0;
    }

    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    /**
     * A value at or below the current count makes the next shouldRetry refuse.
     */
    public void setMaxRetryCount(int n) {
        mMaxRetryCount = n;
    }

    public int shouldRetry(int errCode) {
        boolean netWorkConnected = NetworkUtil.isNetworkConnected(UcDownloader.getAppContext());
        DownloadLog.i("shouldRetry errorCode:" + errCode + " netWorkConnected:" + netWorkConnected);
        if (!netWorkConnected) {
            return NO_RETRY;
        }

        if (errCode == ErrorCode.REDIRECT_MAX
                || errCode == ErrorCode.REDIRECT_LOOP
                || errCode == ErrorCode.REDIRECT_INVALID_URL
                || errCode == ErrorCode.URL_INVALID) {
            return NO_RETRY;
        }

        if (errCode >= ErrorCode.FILE_IO_ERROR_BEGIN && errCode <= ErrorCode.FILE_IO_ERROR_END) {
            DownloadLog.i("FILE IO ERROR, NO NEED RETRY");
            return NO_RETRY;
        }

        // Example with the default of 3: the first three accepted errors each return 3000, and the
        // fourth returns NO_RETRY.
        if (mCurrentRetryCount >= mMaxRetryCount) {
            DownloadLog.i("Retry reached to max count, no need retry");
            return NO_RETRY;
        }

        ++mCurrentRetryCount;
        int delay = getRetryDelayMills(errCode);
        DownloadLog.i("RetryHandler retry count:" + mCurrentRetryCount + " retry, delay:" + delay);
        return delay;
    }

    /**
     * The error code is ignored; every retry waits the same configured delay.
     */
    public int getRetryDelayMills(int errCode) {
        return mRetryDelayMills;
    }
}
