package com.elravo.external.download.download.downloader.impl;

import android.text.TextUtils;

import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.DownloadEnvironment;
import com.elravo.external.download.download.downloader.UcDownloader;
import com.elravo.external.download.download.downloader.impl.connection.IConnection;
import com.elravo.external.download.download.downloader.impl.data.Buffer;
import com.elravo.external.download.download.downloader.impl.data.BufferPool;
import com.elravo.external.download.download.downloader.impl.segment.Segment;
import com.elravo.external.download.download.downloader.impl.writer.IFileWriter;

import java.io.File;
import java.util.HashMap;

/** Downloads one segment on its own thread; listener calls are switched to the main thread. */
public class DownloadWorker implements IConnection.IConnectionCallback, IFileWriter.IFileWriterCallback {
    public interface DownloadWorkerListener {
        void onWorkerFinished(DownloadWorker worker);

        void onWorkerConnectionError(DownloadWorker worker, int errorCode, String errMsg);

        void onWorkerReceiveData(DownloadWorker worker, int len, Buffer data);

        void onWorkerHttpResp(DownloadWorker worker, int code, long contentLen, long segmentLength, HashMap<String, String> headers);

        void onWorkerRedirect(DownloadWorker worker, String redirectUrl);

        void onWorkerFileIOError(DownloadWorker worker, int code, String msg);

        void onWorkerFileIOComplete(DownloadWorker worker);

        void onWorkerDataWrote(DownloadWorker worker, int len);
    }

    private final String mUrl;
    private final Segment mSegment;
    private final CreateTaskInfo mInfo;
    private final int mId;
    private final File mFile;
    private long mFileOffset;
    private final DownloadWorkerListener mListener;
    private boolean mUseOriginalUrl, mUseReferrer = true, mUseProxy = true;
    private int mRangeEndOffset;
    private volatile boolean mCanceled;
    private IConnection mConnection;
    private volatile IFileWriter mWriter;

    public DownloadWorker(String url, Segment segment, CreateTaskInfo info, int id, File file, long fileOffset, DownloadWorkerListener listener) {
        mUrl = url;
        mSegment = segment;
        mInfo = info;
        mId = id;
        mFile = file;
        mFileOffset = fileOffset;
        DownloadCallbackThreadSwitcher switcher = new DownloadCallbackThreadSwitcher(listener);
        switcher.setDownloadWorker(this);
        mListener = switcher;
    }

    public void setUseOriginalUrl(boolean use) { mUseOriginalUrl = use; }

    public void setUseReferrer(boolean use) { mUseReferrer = use; }

    public void setUseProxy(boolean use) { mUseProxy = use; }

    public void setRangeEndOffset(int offset) { mRangeEndOffset = offset; }

    public int getId() { return mId; }

    public Segment getSegment() { return mSegment; }

    public boolean isUseOriginalUrl() { return mUseOriginalUrl; }

    public boolean isCanceled() { return mCanceled; }

    public void start() {
        DownloadEnvironment env = UcDownloader.getEnvironment();
        mConnection = env.getConnectionFactory().createNewConnection(this, mInfo);
        mConnection.setUrl(mUrl);
        mConnection.setTimeout(mInfo.connectTimeout, mInfo.readTimeout);
        for (java.util.Map.Entry<String, String> e : mInfo.headers.entrySet()) mConnection.addHeader(e.getKey(), e.getValue());
        if (mUseReferrer && !TextUtils.isEmpty(mInfo.referrer)) mConnection.addHeader("Referer", mInfo.referrer);
        if (mUseProxy && !TextUtils.isEmpty(env.getNativeProxy())) mConnection.setConnectionProxy(env.getNativeProxy());
        long end = mSegment.getRangeEnd();
        if (mFileOffset > 0 || end >= 0) {
            mConnection.addHeader("Range", "bytes=" + mFileOffset + "-" + (end >= 0 ? String.valueOf(end + mRangeEndOffset) : ""));
            if (end >= 0) mConnection.setExpectReceiveLength(end + mRangeEndOffset - mFileOffset + 1);
        }
        final IConnection conn = mConnection;
        new Thread(new Runnable() {
            @Override
            public void run() {
                conn.execute();
            }
        }, "DownloadWorker-" + mId).start();
    }

    public void cancel() {
        mCanceled = true;
        if (mConnection != null) mConnection.cancel();
        if (mWriter != null) mWriter.close();
    }

    /** Queues received data for the file writer (takes ownership of the buffer). */
    public void write(Buffer buffer) {
        if (mCanceled || mWriter == null) BufferPool.recycle(buffer);
        else mWriter.write(buffer);
    }

    /** Closes the file after queued writes; onWorkerFileIOComplete follows. */
    public void closeFile() {
        if (mWriter != null) mWriter.close();
        else mListener.onWorkerFileIOComplete(this);
    }

    @Override
    public void onConnectionResponse(int code) {
        if (code != 200 && code != 206) {
            mListener.onWorkerConnectionError(this, code, "http code " + code);
            return;
        }
        if (code == 200) mFileOffset = 0;
        long segLen = mConnection.getContentLength();
        long total = code == 206 ? mConnection.getLengthFromContentRangeField() : segLen;
        IFileWriter writer = UcDownloader.getEnvironment().getFileWriterFactory().createNewFileWriter(mInfo);
        int ret = writer.init(mFile, mFileOffset, this);
        if (ret != 0) {
            mConnection.cancel();
            mListener.onWorkerFileIOError(this, ret, writer.getErrorMessage());
            return;
        }
        mWriter = writer;
        mListener.onWorkerHttpResp(this, code, total, segLen, mConnection.getResponseHeaders());
    }

    @Override
    public void onConnectionReceiveData(Buffer buffer) {
        mListener.onWorkerReceiveData(this, buffer.length, buffer);
    }

    @Override
    public void onConnectionRedirect(String newUrl) {
        mListener.onWorkerRedirect(this, newUrl);
    }

    @Override
    public void onConnectionError(int errorCode, String msg) {
        mListener.onWorkerConnectionError(this, errorCode, msg);
    }

    @Override
    public void onConnectionFinished() {
        mListener.onWorkerFinished(this);
    }

    @Override
    public void onBufferWrote(int length) {
        mListener.onWorkerDataWrote(this, length);
    }

    @Override
    public void onFileIoComplete() {
        mListener.onWorkerFileIOComplete(this);
    }

    @Override
    public void onFileIoError(int errorCode, String errorMsg) {
        mListener.onWorkerFileIOError(this, errorCode, errorMsg);
    }
}
