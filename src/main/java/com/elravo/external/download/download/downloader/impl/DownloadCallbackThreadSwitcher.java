/*
 * Relays DownloadWorker callbacks onto the main looper before passing them to the wrapped
 * listener. Received data and write counts travel as Messages with the length in arg1, and other
 * events travel as posted Runnables. Both share one Handler queue, so they arrive in the order
 * they were sent. Before most deliveries the worker given to setDownloadWorker is checked for
 * cancellation, so that setter must run before any event is handled, and events from a canceled
 * worker are dropped.
 */
package com.elravo.external.download.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elravo.external.download.download.downloader.impl.data.Buffer;
import com.elravo.external.download.download.downloader.impl.data.BufferPool;

import java.util.HashMap;

class DownloadCallbackThreadSwitcher implements DownloadWorker.DownloadWorkerListener {
    private final DownloadWorker.DownloadWorkerListener mWorkerListener;
    private DownloadWorker mWorker;

    DownloadCallbackThreadSwitcher(DownloadWorker.DownloadWorkerListener listener) {
        // This is the wrapped listener, which receives every relayed event on the main thread.
        mWorkerListener = listener;
    }

    public void setDownloadWorker(DownloadWorker worker) {
        mWorker = worker;
    }

    private static final int MSG_RECEIVE_DATA = 1;
    private static final int MSG_DATA_WROTE = 2;
    /**
     * The handler is bound to the main looper at construction, so every listener call below runs
     * on the main thread, whatever thread reports the event.
     */
    private final Handler mTaskThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECEIVE_DATA: {
                    if (mWorker.isCanceled()) {
                        //收到数据已经没有人管了，需要处理recycle
                        BufferPool.recycle((Buffer) msg.obj);
                        return;
                    }
                    mWorkerListener.onWorkerReceiveData(mWorker, msg.arg1, (Buffer) msg.obj);
                }
                break;
                case MSG_DATA_WROTE:
                    // Write counts are delivered with no cancellation check, and the stored
                    // mWorker is passed as the worker.
                    mWorkerListener.onWorkerDataWrote(mWorker, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onWorkerFinished(final DownloadWorker worker) {
        mTaskThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Cancellation is tested on mWorker at delivery time, not on the worker
                        // argument, so events queued before a cancel are still dropped.
                        if (mWorker.isCanceled()) {
                            return;
                        }
                        mWorkerListener.onWorkerFinished(worker);
                    }
                });
    }

    @Override
    public void onWorkerConnectionError(final DownloadWorker worker, final int errorCode, final String errMsg) {
        mTaskThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mWorker.isCanceled()) {
                    return;
                }
                mWorkerListener.onWorkerConnectionError(worker, errorCode, errMsg);
            }
        });
    }

    @Override
    public void onWorkerReceiveData(DownloadWorker worker, int len, Buffer data) {
        // The buffer rides in msg.obj and is recycled in handleMessage if the worker has been
        // canceled by the time the message is handled.
        mTaskThreadHandler.sendMessage(mTaskThreadHandler.obtainMessage(MSG_RECEIVE_DATA, len, 0, data));
    }

    @Override
    public void onWorkerHttpResp(final DownloadWorker worker, final int code, final long contentLen, final long segmentLength, final HashMap<String, String> headers) {
        mTaskThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWorker.isCanceled()) {
                    return;
                }
                mWorkerListener.onWorkerHttpResp(worker, code, contentLen, segmentLength, headers);
            }
        });
    }


    @Override
    public void onWorkerRedirect(final DownloadWorker worker, final String redirectUrl) {
        mTaskThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mWorker.isCanceled()) {
                    return;
                }
                mWorkerListener.onWorkerRedirect(worker, redirectUrl);
            }
        });
    }

    @Override
    public void onWorkerFileIOError(final DownloadWorker worker, final int code, final String msg) {
        mTaskThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // File I/O errors are delivered even after cancellation.
                mWorkerListener.onWorkerFileIOError(worker, code, msg);
            }
        });
    }

    @Override
    public void onWorkerFileIOComplete(final DownloadWorker worker) {

        mTaskThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Completion of file I/O is also delivered regardless of cancellation.
                mWorkerListener.onWorkerFileIOComplete(worker);
            }
        });
    }

    @Override
    public void onWorkerDataWrote(DownloadWorker worker, int len) {
        mTaskThreadHandler.sendMessage(mTaskThreadHandler.obtainMessage(MSG_DATA_WROTE, len, 0));
    }

}
