package com.ixtavio.cmn.func.dl.base.redirect;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// A GET over HttpURLConnection that does not follow redirects itself.
public class RedirectRequest implements DownloadResponse {
    private HttpURLConnection connection;

    @Override
    public void connect(Context context, String url, RedirectCallback callback) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (callback != null) callback.onRequest(connection);
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void close() {
        if (connection != null) connection.disconnect();
    }
}
