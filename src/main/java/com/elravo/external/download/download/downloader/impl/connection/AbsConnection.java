/*
 * Base class for HTTP connections: it stores request settings (URL, headers, method, body,
 * timeouts, proxy) and response results, and streams a response body into pooled buffers that it
 * hands to the callback. Subclasses supply execute() and doRealCancel(). They call
 * readContentStream with the body stream once a response arrives. cancel() only flips the shared
 * volatile mState, and the read loop polls that flag and calls doRealCancel itself. As the
 * redirect callback, onRedirect clears the response fields and runs execute() again on the new
 * URL, so a redirect chain nests on the same object.
 */
package com.elravo.external.download.download.downloader.impl.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.ErrorCode;
import com.elravo.external.download.download.downloader.impl.data.Buffer;
import com.elravo.external.download.download.downloader.impl.data.BufferPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class AbsConnection implements IConnection, RedirectHandler.CheckRedirectCallback {

    /**
     * The read loop logs timing only for the first five read calls of each readContentStream
     * invocation.
     */
    private static final int LOG_READ_CALL_TOTAL_COUNT = 5;
    protected String mUrl, mConnectionProxy;
    protected HashMap<String, String> mReqHeaders = new HashMap<>(), mRspHeaders = new HashMap<>();
    protected int mConnectTimeout, mReadTimeout;
    protected int mResponseCode = -1;
    protected long mContentLength = -1;
    protected long mLengthFromContentRange = -1;
    protected byte[] mPostBody;
    protected HttpDefine.RequestMethod mRequestMethod = HttpDefine.RequestMethod.GET;
    protected RedirectHandler mRedirectHandler = new RedirectHandler();
    protected IConnectionCallback mCallback;
    /**
     * Volatile so that a cancel() made from another thread is seen by the read loop's isCanceled()
     * checks.
     */
    protected volatile State mState = State.PENDING;
    /**
     * Zero means no limit on bytes read; only setExpectReceiveLength can change it, and only to a
     * positive value.
     */
    protected volatile long mExpectLength = 0;
    private String mUrlSuffix;
    /**
     * When a buffer has less free space than this many bytes left, it is handed to the callback
     * rather than filled further.
     */
    private static int MIN_RECV_BUFFER_SIZE = 1024;
    /**
     * Milliseconds; if at least this long passes between two reads, the current buffer is handed
     * over even if it is not full.
     */
    private static int RECV_CALLBACK_TIMEOUT = 1000;
    private long mLastCallbackTime;
    /**
     * Running total used against mExpectLength; reset() does not clear it.
     */
    protected long mReceivedLength = 0;

    public AbsConnection(IConnectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setConnectionProxy(String connectionProxy) {
        mConnectionProxy = connectionProxy;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
        updateUrlSuffix();
    }

    /**
     * Keeps the last ten characters of the URL as a log tag; for a 25-character URL, substring(15)
     * yields characters 15 to 24.
     */
    private void updateUrlSuffix() {
        if (mUrl.length() <= 10) {
            mUrlSuffix = mUrl;
        } else {
            int from = mUrl.length() - 10;
            mUrlSuffix = mUrl.substring(from);
        }
    }

    @Override
    public void setTimeout(int connectTimeout, int readTimeout) {
        logd("setTimeout", "connectTimeout:" + connectTimeout + " readTimeout:" + readTimeout);
        // A non-positive argument leaves the previous timeout unchanged, so each timeout can be
        // updated on its own.
        if (connectTimeout > 0) {
            mConnectTimeout = connectTimeout;
        }
        if (readTimeout > 0) {
            mReadTimeout = readTimeout;
        }
    }

    @Override
    public void addHeader(String key, String value) {
        mReqHeaders.put(key, value);
    }

    @Override
    public void removeHeader(String key) {
        mReqHeaders.remove(key);
    }

    @Override
    public void setRequestMethod(HttpDefine.RequestMethod method) {
        mRequestMethod = method;
    }

    @Override
    public void setBody(byte[] body) {
        mPostBody = body;
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public HashMap<String, String> getResponseHeaders() {
        return mRspHeaders;
    }

    @Override
    public long getContentLength() {
        return mContentLength;
    }

    @Override
    public long getLengthFromContentRangeField() {
        return mLengthFromContentRange;
    }

    @Override
    public void setExpectReceiveLength(long expectLength) {
        logd("setExpectRecvLen", " len:" + expectLength + " Range:" + mReqHeaders.get("Range"));
        // Zero or negative lengths are ignored, so an earlier positive limit stays in force.
        if (expectLength <= 0) {
            return;
        }
        mExpectLength = expectLength;
    }

    /**
     * Fills one pooled buffer at a time and passes it to onConnectionReceiveData, after which this
     * method no longer touches it; on every other exit the current buffer is recycled here. It
     * returns at end of stream, at mExpectLength, on cancel, or on interruption, and it rethrows
     * IOExceptions.
     */
    protected final void readContentStream(InputStream is) throws IOException {
        mLastCallbackTime = SystemClock.uptimeMillis();
        Buffer curBuffer = null;
        int readLen;
        int readCallCount = 0;
        boolean isReadEnd = false;
        while (!isCanceled()) {
            if (curBuffer == null) {
                try {
                    curBuffer = BufferPool.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Checked again because BufferPool.take() may have blocked while cancel() was called.
            if (isCanceled()) {
                BufferPool.recycle(curBuffer);
                doRealCancel();
                return;
            }
            int len = curBuffer.data.length - curBuffer.length;
            // Caps the read so it cannot go past the expected length: with expect 1000, received
            // 900 and 4096 bytes free, len becomes 100; if more than expected was already
            // received, len is clamped to 0.
            if (mExpectLength > 0) {
                long remainLength = mExpectLength - mReceivedLength;
                if (remainLength < len) {
                    len = (int) remainLength;
                    if (len < 0) {
                        len = 0;
                    }
                }
            }
            try {
                long readStart = 0;
                if (readCallCount < LOG_READ_CALL_TOTAL_COUNT) {
                    readStart = SystemClock.uptimeMillis();
                }
                // A len of 0 makes read return 0, which the code below treats as the end of the
                // body.
                readLen = is.read(curBuffer.data, curBuffer.length, len);
                if (readCallCount < LOG_READ_CALL_TOTAL_COUNT) {
                    long readCost = SystemClock.uptimeMillis() - readStart;
                    logd("readContentStream", "read call:" + (++readCallCount) + " cost:" + readCost + " len:" + readLen + " url:" + mUrl);
                }
            } catch (IOException e) {
                // The buffer goes back to the pool before the exception propagates, so a failed
                // read does not hold it.
                BufferPool.recycle(curBuffer);
                throw e;
            }
            boolean isNeedCallback = false;
            // At end of stream an empty buffer is recycled and the connection finishes without a
            // callback; a partly filled one is still delivered below.
            if (readLen <= 0) {
                if (curBuffer.length == 0) {
                    BufferPool.recycle(curBuffer);
                    mState = State.FINISHED;
                    return;
                }
                isReadEnd = true;
            } else {
                curBuffer.length += readLen;
                mReceivedLength += readLen;
            }
            if (mExpectLength > 0 && mReceivedLength == mExpectLength) {
                isReadEnd = true;
            }
            long now = SystemClock.uptimeMillis();
            long bufferCallbackDivision = now - mLastCallbackTime;
            // mLastCallbackTime is updated after every read, so this measures the gap between
            // reads: a previous read at 1000 ms and this one at 2200 ms gives 1200, which triggers
            // delivery.
            if (bufferCallbackDivision >= RECV_CALLBACK_TIMEOUT) {
                isNeedCallback = true;
            }
            mLastCallbackTime = now;
            if (isNeedCallback || isReadEnd || (curBuffer.data.length - curBuffer.length) < MIN_RECV_BUFFER_SIZE) {
                if (!isCanceled()) {
                    mCallback.onConnectionReceiveData(curBuffer);
                } else {
                    BufferPool.recycle(curBuffer);
                }
                if (isReadEnd) {
                    mState = State.FINISHED;
                    return;
                }
                // Cleared so the next pass takes a fresh buffer from the pool.
                curBuffer = null;
            }
        }

        // The loop only ends this way when the connection was canceled.
        doRealCancel();

        if (curBuffer != null) {
            BufferPool.recycle(curBuffer);
        }
    }

    /**
     * Only response-side fields are cleared; request settings, the redirect count and
     * mReceivedLength are kept for the next execute().
     */
    protected void reset() {
        mResponseCode = -1;
        mRspHeaders.clear();
        mContentLength = -1;
        mLengthFromContentRange = -1;
    }

    protected abstract void doRealCancel();

    @Override
    public void onRedirect(String newUrl) {
        mUrl = newUrl;
        updateUrlSuffix();
        logd("onRedirect", "url:" + newUrl);
        mCallback.onConnectionRedirect(newUrl);
        reset();
        execute();
    }

    @Override
    public void onRedirectUrlError(String newUrl) {
        logd("onRedirectUrlError", "url:" + newUrl);
        mCallback.onConnectionError(ErrorCode.REDIRECT_INVALID_URL, "redi url err:" + newUrl);
    }

    @Override
    public void onRedirectMax() {
        logd("onRedirectMax", null);
        mCallback.onConnectionError(ErrorCode.REDIRECT_MAX, "redi url max");
    }

    @Override
    public void onRedirectLoop() {
        logd("onRedirectLoop", null);
        mCallback.onConnectionError(ErrorCode.REDIRECT_LOOP, "redi loop");
    }

    @Override
    public void cancel() {
        // Only marks the state; the actual abort happens when the read loop sees the flag and
        // calls doRealCancel.
        mState = State.CANCEL;
    }

    public boolean isCanceled() {
        return mState == State.CANCEL;
    }

    public void logd(String tag, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("[Connection][").append(tag).append("][").append(mUrlSuffix).append("]");
        // A null or empty message leaves just the tag and URL suffix in the log line.
        if (!TextUtils.isEmpty(msg)) {
            builder.append(msg);
        }
        DownloadLog.d(builder.toString());
    }
}
