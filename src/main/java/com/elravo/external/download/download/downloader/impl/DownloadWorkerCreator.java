/*
 * Builds DownloadWorkers configured by a current set of flags and adjusts those flags between
 * retries. handleTaskRetry first restores the snapshot saved by the previous retry and then saves
 * a fresh one. As a result, each retry's changes start from the flags as they stood before the
 * last retry changed them, rather than piling up. save and restore keep numbered snapshots in a
 * map.
 */
package com.elravo.external.download.download.downloader.impl;

import android.text.TextUtils;

import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.segment.Segment;
import com.elravo.external.download.download.downloader.impl.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DownloadWorkerCreator {

    private DownloadWorkerCreateParams mParmas = new DownloadWorkerCreateParams();
    private HashMap<Integer, DownloadWorkerCreateParams> mMemoMap = new HashMap<Integer, DownloadWorkerCreateParams>();
    private int mMemoId;

    public boolean isUseOriginUrl() {
        return mParmas.isUseOriginalUrl;
    }

    public boolean isUseReferrer() {
        return mParmas.isUseReferrer;
    }

    public DownloadWorker createWorker(Segment segment, CreateTaskInfo info, int id, File file, long fileOffset,
                                       DownloadWorker.DownloadWorkerListener listener, int rangeEndOffset) {
        String originalUrl = info.url;
        // The original URL replaces info.url only when the flag is on and info.originalUrl is
        // non-empty.
        if (mParmas.isUseOriginalUrl && !TextUtils.isEmpty(info.originalUrl)) {
            DownloadLog.i("[WorkerCreator] replace link to original:" + info.originalUrl + " from:" + info.url);
            originalUrl = info.originalUrl;
        }

        DownloadWorker worker = new DownloadWorker(originalUrl, segment, info, id, file, fileOffset, listener);
        worker.setUseOriginalUrl(mParmas.isUseOriginalUrl);
        worker.setUseReferrer(mParmas.isUseReferrer);
        worker.setUseProxy(mParmas.isUseProxy);
        worker.setRangeEndOffset(rangeEndOffset);
        DownloadLog.i(String.format(Locale.ENGLISH, "[ConfigWorker] useOriginUrl: %s, useRefer: %s, useProxy: %s, rangeEndOffset: %d",
                mParmas.isUseOriginalUrl, mParmas.isUseReferrer, mParmas.isUseProxy, rangeEndOffset));
        return worker;
    }

    public void handleTaskRetry(int lastErrorCode, int curRetry, int totalRetry) {
        restoreToLastSaved();
        save();
        if (HttpUtil.shouldRegardAsUrlExpire(lastErrorCode)) {
            // Example with totalRetry 9: from retry 4 onward the original URL is used, except on
            // retries 6 and 9.
            if (curRetry > totalRetry / 3) {
                mParmas.isUseOriginalUrl = (curRetry % 3 != 0);
            }
        }

        if (lastErrorCode >= ErrorCode.NETWORK_ERROR_BEGIN && lastErrorCode <= ErrorCode.NETWORK_ERROR_END) {
            // For network error codes 801 to 823, the proxy is off on retries 1, 4 and 7 and on
            // for the others.
            mParmas.isUseProxy = (curRetry % 3 != 1);
        }

        if (shouldUseNoReferrerRetry(lastErrorCode)) {
            // The referrer is sent on odd retries and dropped on even ones.
            mParmas.isUseReferrer = (curRetry % 2 != 0);
        }
    }

    private boolean shouldUseNoReferrerRetry(int errorCode) {
        return errorCode == ErrorCode.ABSENCE_BODY || HttpUtil.shouldRegardAsUrlExpire(errorCode);
    }

    public DownloadWorkerCreateParams getCurrentParams() {
        // Returns the live object, so changes made to it affect later workers until a restore
        // replaces it.
        return mParmas;
    }

    public int save() {
        DownloadWorkerCreateParams params = mParmas.clone();
        int id = ++mMemoId;
        mMemoMap.put(id, params);
        return mMemoId;
    }

    public void restoreToLastSaved() {
        restore(mMemoId);
    }

    public void restore(int curSavedId) {
        // Because the entry is removed, each id can be restored only once; an unknown id leaves
        // the flags as they are.
        DownloadWorkerCreateParams retrieve = mMemoMap.remove(curSavedId);
        if (retrieve != null) {
            mParmas = retrieve;
        }
    }
}
