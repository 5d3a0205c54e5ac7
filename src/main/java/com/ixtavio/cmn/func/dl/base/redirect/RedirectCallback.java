package com.ixtavio.cmn.func.dl.base.redirect;

import java.net.HttpURLConnection;

// Lets the caller set up each request (headers) before it is sent, redirects included.
public interface RedirectCallback {
    void onRequest(HttpURLConnection connection);
}
