package com.ixtavio.cmn.func.dl.base.redirect;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

// An HTTP exchange of the downloader: connect, then status, headers and body.
public interface DownloadResponse {
    void connect(Context context, String url, RedirectCallback callback) throws IOException;

    int getResponseCode() throws IOException;

    String getHeader(String name);

    InputStream getInputStream() throws IOException;

    void close();
}
