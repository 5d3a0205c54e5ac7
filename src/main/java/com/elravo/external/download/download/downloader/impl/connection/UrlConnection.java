package com.elravo.external.download.download.downloader.impl.connection;

import com.elravo.external.download.download.downloader.impl.ErrorCode;
import com.elravo.external.download.download.downloader.impl.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** IConnection over HttpURLConnection; follows redirects itself through RedirectHandler. */
public class UrlConnection extends AbsConnection {
    private volatile HttpURLConnection mConn;

    public UrlConnection(IConnectionCallback callback) {
        super(callback);
    }

    @Override
    public void execute() {
        // A task cancelled before it starts sends no callbacks.
        if (isCanceled()) return;
        mState = State.CONNECTING;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            Proxy proxy = parseProxy(mConnectionProxy);
            conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
            // Volatile field, so doRealCancel on another thread can disconnect mid-request.
            mConn = conn;
            if (conn instanceof HttpsURLConnection) {
                EnableTLSV12SocketFactory factory = new EnableTLSV12SocketFactory();
                // TLS 1.2 factory only when valid; otherwise the platform default stays.
                if (factory.isValidFactory()) ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
            }
            // Each 3xx and its Location must reach RedirectHandler.
            conn.setInstanceFollowRedirects(false);
            // Zero or negative timeouts keep the platform defaults.
            if (mConnectTimeout > 0) conn.setConnectTimeout(mConnectTimeout);
            if (mReadTimeout > 0) conn.setReadTimeout(mReadTimeout);
            conn.setRequestMethod(mRequestMethod.name());
            for (Map.Entry<String, String> e : mReqHeaders.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
            // The body is sent only for POST.
            if (mPostBody != null && mRequestMethod == HttpDefine.RequestMethod.POST) {
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(mPostBody);
                }
            }
            mResponseCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    // Keys are lowercased with the first value kept, so "content-range" lookups
                    // ignore case. The null key of the status line is skipped.
                    mRspHeaders.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            // Handled redirects return here; finally still disconnects.
            if (mRedirectHandler.checkRedirect(mResponseCode, mUrl, conn.getHeaderField("Location"), this)) {
                return;
            }
            mContentLength = conn.getContentLengthLong();
            mLengthFromContentRange = HttpUtil.parseContentRangeLength(mRspHeaders.get("content-range"));
            if (isCanceled()) {
                doRealCancel();
                return;
            }
            mCallback.onConnectionResponse(mResponseCode);
            // The response code is reported even for 400 and above, but that body is never read.
            if (mResponseCode >= 400 || isCanceled()) return;
            mState = State.RECEIVING;
            try (InputStream is = conn.getInputStream()) {
                readContentStream(is);
            }
            // Finished is reported only if readContentStream reached FINISHED.
            if (mState == State.FINISHED) mCallback.onConnectionFinished();
        } catch (IOException e) {
            // A disconnect from cancel raises IOException; it is swallowed once cancelled.
            if (!isCanceled()) {
                mState = State.ERROR;
                mCallback.onConnectionError(ConnectionUtil.determineErrorCode(e), String.valueOf(e));
            }
        } catch (Exception e) {
            if (!isCanceled()) {
                mState = State.ERROR;
                mCallback.onConnectionError(ErrorCode.URL_INVALID, String.valueOf(e));
            }
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static Proxy parseProxy(String proxy) {
        // "host:8080" splits at the last colon. A leading colon, no colon or a bad port means no
        // proxy.
        if (proxy == null || proxy.indexOf(':') <= 0) return null;
        int i = proxy.lastIndexOf(':');
        try {
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy.substring(0, i), Integer.parseInt(proxy.substring(i + 1))));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void doRealCancel() {
        HttpURLConnection conn = mConn;
        if (conn != null) conn.disconnect();
    }
}
