package com.elravo.external.download.download.downloader.impl;

import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.data.Buffer;
import com.elravo.external.download.download.downloader.impl.data.BufferPool;
import com.elravo.external.download.download.downloader.impl.segment.Segment;
import com.elravo.external.download.download.downloader.impl.util.DownloadThreadManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

/** Downloads info.url into info.directory/info.fileName, resuming with Range requests on retry. */
public class UcDownloadTask implements DownloadWorker.DownloadWorkerListener {
    public interface IDownloadTaskCallback {
        void onDownloadTaskStarted(UcDownloadTask task);

        void onDownloadTaskSuccess(UcDownloadTask task);

        void onDownloadTaskFailed(UcDownloadTask task);
    }

    public static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_SUCCESS = 2, STATE_FAILED = 3, STATE_CANCELED = 4;

    private final CreateTaskInfo mInfo;
    private final IDownloadTaskCallback mCallback;
    private final RetryHandler mRetryHandler = new RetryHandler();
    private final DownloadWorkerCreator mWorkerCreator = new DownloadWorkerCreator();
    private int mTaskId;
    private volatile int mState = STATE_IDLE;
    private volatile int mLastError;
    private volatile String mLastExceptionMessage;
    private volatile long mDownloadedSize;
    private volatile long mTotalSize = -1;
    private DownloadWorker mWorker;
    private final Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_RUNNING) startWorker();
        }
    };

    public UcDownloadTask(CreateTaskInfo info, IDownloadTaskCallback callback) {
        mInfo = info;
        mCallback = callback;
    }

    public static boolean deleteTaskFile(String directory, String fileName) {
        File file = new File(directory, fileName);
        return !file.exists() || file.delete();
    }

    public CreateTaskInfo getInfo() { return mInfo; }

    public int getTaskId() { return mTaskId; }

    public void setTaskId(int taskId) { mTaskId = taskId; }

    public int getState() { return mState; }

    public int getLastError() { return mLastError; }

    public String getLastExceptionMessage() { return mLastExceptionMessage; }

    public long getDownloadedSize() { return mDownloadedSize; }

    public long getTotalSize() { return mTotalSize; }

    public String getFilePath() { return new File(mInfo.directory, mInfo.fileName).getAbsolutePath(); }

    public synchronized void start() {
        if (mState == STATE_RUNNING) return;
        mState = STATE_RUNNING;
        mRetryHandler.reset();
        mDownloadedSize = 0;
        mTotalSize = -1;
        mLastError = ErrorCode.NONE;
        mLastExceptionMessage = null;
        if (mCallback != null) mCallback.onDownloadTaskStarted(this);
        startWorker();
    }

    public synchronized void cancel() {
        if (mState != STATE_RUNNING) return;
        mState = STATE_CANCELED;
        DownloadThreadManager.getInstance().removeMainThreadRunnable(mRetryRunnable);
        if (mWorker != null) mWorker.cancel();
        mWorker = null;
    }

    private synchronized void startWorker() {
        File dir = new File(mInfo.directory);
        File file = new File(dir, mInfo.fileName);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                fail(ErrorCode.MKDIR, "mkdir failed: " + dir);
                return;
            }
            if (!file.exists() && !file.createNewFile()) {
                fail(ErrorCode.MKFILE, "create file failed: " + file);
                return;
            }
        } catch (Exception e) {
            fail(ErrorCode.MKFILE, String.valueOf(e));
            return;
        }
        Segment segment = new Segment(mDownloadedSize, -1);
        segment.setState(Segment.State.RECEIVING);
        DownloadLog.d(mTaskId, "start worker from " + mDownloadedSize + " url:" + mInfo.url);
        mWorker = mWorkerCreator.createWorker(segment, mInfo, mTaskId, file, mDownloadedSize, this, 0);
        mWorker.start();
    }

    private synchronized void handleError(DownloadWorker worker, int code, String msg) {
        if (worker != mWorker || mState != STATE_RUNNING) return;
        mLastError = code;
        mLastExceptionMessage = msg;
        mWorker = null;
        worker.cancel();
        int delay = mRetryHandler.shouldRetry(code);
        if (delay == RetryHandler.NO_RETRY) {
            fail(code, msg);
            return;
        }
        mWorkerCreator.handleTaskRetry(code, mRetryHandler.getCurrentRetryCount(), mRetryHandler.getMaxRetryCount());
        DownloadThreadManager.getInstance().postToMainThread(mRetryRunnable, delay);
    }

    private void fail(int code, String msg) {
        mLastError = code;
        mLastExceptionMessage = msg;
        mState = STATE_FAILED;
        DownloadLog.e(mTaskId, "download failed " + code + " " + msg);
        if (mCallback != null) mCallback.onDownloadTaskFailed(this);
    }

    @Override
    public void onWorkerHttpResp(DownloadWorker worker, int code, long contentLen, long segmentLength, HashMap<String, String> headers) {
        if (worker != mWorker) return;
        if (code == 200) mDownloadedSize = 0;
        mTotalSize = contentLen > 0 ? contentLen : (segmentLength > 0 ? mDownloadedSize + segmentLength : -1);
    }

    @Override
    public void onWorkerReceiveData(DownloadWorker worker, int len, Buffer data) {
        if (worker == mWorker) worker.write(data);
        else BufferPool.recycle(data);
    }

    @Override
    public void onWorkerDataWrote(DownloadWorker worker, int len) {
        if (worker == mWorker) {
            mDownloadedSize += len;
            worker.getSegment().addRecvLen(len);
        }
    }

    @Override
    public void onWorkerRedirect(DownloadWorker worker, String redirectUrl) {
        DownloadLog.d(mTaskId, "redirect to " + redirectUrl);
    }

    @Override
    public void onWorkerFinished(DownloadWorker worker) {
        if (worker == mWorker) worker.closeFile();
    }

    @Override
    public void onWorkerFileIOComplete(DownloadWorker worker) {
        synchronized (this) {
            if (worker != mWorker || mState != STATE_RUNNING) return;
            if (mTotalSize > 0 && mDownloadedSize != mTotalSize) {
                handleError(worker, ErrorCode.NOT_MATCH_SIZE, "size " + mDownloadedSize + " != " + mTotalSize);
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(getFilePath(), "rw")) {
                raf.setLength(mDownloadedSize);
            } catch (Exception e) {
                fail(ErrorCode.READ_WRITE_FAIL, String.valueOf(e));
                return;
            }
            worker.getSegment().setState(Segment.State.SUCCESS);
            mWorker = null;
            mState = STATE_SUCCESS;
        }
        if (mCallback != null) mCallback.onDownloadTaskSuccess(this);
    }

    @Override
    public void onWorkerConnectionError(DownloadWorker worker, int errorCode, String errMsg) {
        handleError(worker, errorCode, errMsg);
    }

    @Override
    public void onWorkerFileIOError(DownloadWorker worker, int code, String msg) {
        handleError(worker, code, msg);
    }
}
