package com.elravo.external.download.download.downloader.impl.connection;

import com.elravo.external.download.download.downloader.impl.data.Buffer;

import java.util.HashMap;

/** One HTTP exchange of the downloader; results come back through IConnectionCallback. */
public interface IConnection {
    void setUrl(String url);

    void setConnectionProxy(String proxy);

    void setTimeout(int connectTimeout, int readTimeout);

    void addHeader(String key, String value);

    void removeHeader(String key);

    void setRequestMethod(HttpDefine.RequestMethod method);

    void setBody(byte[] body);

    void setExpectReceiveLength(long length);

    void execute();

    void cancel();

    State getState();

    int getResponseCode();

    HashMap<String, String> getResponseHeaders();

    long getContentLength();

    long getLengthFromContentRangeField();

    interface IConnectionCallback {
        void onConnectionResponse(int code);

        void onConnectionReceiveData(Buffer buffer);

        void onConnectionRedirect(String newUrl);

        void onConnectionError(int errorCode, String msg);

        void onConnectionFinished();
    }
}
