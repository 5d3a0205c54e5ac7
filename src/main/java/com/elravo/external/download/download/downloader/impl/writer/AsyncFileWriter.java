/*
 * Writes downloaded data to a file on one shared background IO thread, so write never blocks on
 * disk. init opens the file at the resume offset, write queues each buffer with this object as its
 * process-data callback, and onProcessData writes the bytes and reports progress or failure. close
 * is queued behind pending buffers, so earlier data is written first, and then reports completion.
 */
package com.elravo.external.download.download.downloader.impl.writer;

import android.system.ErrnoException;
import android.text.TextUtils;

import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.ErrorCode;
import com.elravo.external.download.download.downloader.impl.data.Buffer;
import com.elravo.external.download.download.downloader.impl.data.BufferPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AsyncFileWriter implements Buffer.ProcessDataCallback, IFileWriter {
    private RandomAccessFile mRaf;
    /**
     * Set by the first write failure; later buffers are skipped, so only one error is reported
     * after init.
     */
    private boolean mErrorOccurred;
    /**
     * Set once the file is closed; write and onProcessData then drop buffers.
     */
    private boolean mClosed;
    private DownloadFileIoThread mIoThread;
    private IFileWriterCallback mCallback;
    private String mErrorMessage;
    private String mFileName;

    public AsyncFileWriter() {
        mIoThread = DownloadFileIoThread.getInstance();
        mErrorMessage = "";
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public int init(File file, long startPos, IFileWriterCallback callback) {
        mCallback = callback;
        try {
            mFileName = file.getName();
            mRaf = new RandomAccessFile(file, "rw");
            mRaf.seek(startPos);

            logi("init", "seek to :" + startPos);
            mErrorOccurred = false;
            return 0;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            mErrorMessage = "AFW init:" + ioe.getMessage();
            logi("init", "ioe:" + ioe.getMessage());
            return ErrorCode.MKFILE;
        }
    }

    @Override
    public boolean write(Buffer buffer) {
        // After close no task will run for this buffer, so it goes back to the pool here.
        if (mClosed) {
            logi("write", "already closed");
            BufferPool.recycle(buffer);
            return false;
        }
        // The callback is set before queueing, so it is in place by the time the task can run.
        buffer.setProcessDataCallback(this);
        try {
            mIoThread.postTask(buffer);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    @Override
    public void seek(long seekIndex) throws IOException {
        mRaf.seek(seekIndex);
    }

    @Override
    public void onProcessData(Buffer buffer) {
        try {
            // Returning here still runs the finally block, so skipped buffers are recycled too.
            if (mErrorOccurred || mClosed) {
                logi("onProcessData", "errorOccurred " + mErrorOccurred + " or closed:" + mClosed);
                return;
            }
            int length = buffer.length;

            // A buffer of length 0 writes nothing and sends no progress callback.
            if (length > 0) {
                mRaf.write(buffer.data, 0, length);
                mCallback.onBufferWrote(length);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            mErrorOccurred = true;
            int errorCode = getIoExceptionErrorCode(ioe);
            mErrorMessage = "onPrcData:" + ioe.getMessage();
            mCallback.onFileIoError(errorCode, mErrorMessage);
        } finally {
            // Runs on success, skip or failure; clearing the callback leaves the pooled buffer
            // with no link to this writer.
            recycleData(buffer);
        }

    }

    private void recycleData(Buffer buffer) {
        buffer.setProcessDataCallback(null);
        BufferPool.recycle(buffer);
    }

    /**
     * Only a cause that is an ErrnoException with errno ENOSPC gives DISK_NO_SPACE; a null
     * exception, any other cause or any other errno gives READ_WRITE_FAIL.
     */
    public static int getIoExceptionErrorCode(IOException e) {
        if (e == null) {
            return ErrorCode.READ_WRITE_FAIL;
        }
        Throwable cause = e.getCause();
        if ((cause instanceof ErrnoException) && ((ErrnoException) cause).errno == ErrorCode.ENOSPC) {
            return ErrorCode.DISK_NO_SPACE;
        }
        return ErrorCode.READ_WRITE_FAIL;
    }

    @Override
    public void close() {
        closeInIoThread();
    }

    private void closeInIoThread() {
        try {
            // On the single FIFO IO thread this runs after every buffer posted earlier.
            mIoThread.postTask(new Runnable() {
                @Override
                public void run() {
                    if (mRaf != null) {
                        try {
                            mRaf.close();
                        } catch (IOException ioe) {
                            logi("closeInIoThread", "raf close ioe:" + ioe.getMessage());
                            ioe.printStackTrace();
                        }
                        // Marked closed even when close threw, so later buffers are dropped.
                        mClosed = true;
                    }
                    logi("closeInIoThread", "callback fileIOComplete");
                    mCallback.onFileIoComplete();
                }
            });
        } catch (InterruptedException e) {
            // Completion is reported here instead, on the calling thread.
            Thread.currentThread().interrupt();
            logi("closeInIoThread", "callback fileIoComplete in interrupted");
            mCallback.onFileIoComplete();
        }
    }


    /**
     * The file name is null until init sets it.
     */
    public void logi(String func, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[Writer][").append(func).append("][").append(mFileName).append("]");
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        DownloadLog.i(sb.toString());
    }
}
