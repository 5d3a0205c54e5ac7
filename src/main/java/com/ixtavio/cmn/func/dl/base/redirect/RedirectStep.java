package com.ixtavio.cmn.func.dl.base.redirect;

import android.content.Context;

// A step that follows the redirects of a download's first response.
public interface RedirectStep {
    String getRedirectUrl();

    void handleRedirect(Context context, DownloadResponse response, String url, RedirectCallback callback);
}
