/*
 * Decides whether an HTTP response is a redirect and, if so, checks the target URL and reports the
 * outcome through exactly one CheckRedirectCallback method. It returns true for every 3xx code,
 * whether the redirect was followed or refused, and false otherwise. The redirect counter lasts
 * across calls until resetRedirectCount().
 */
package com.elravo.external.download.download.downloader.impl.connection;

import android.text.TextUtils;

import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URI;

public class RedirectHandler {

    /**
     * The maximum number of redirects.
     */
    public final int MAX_REDIRECT_COUNT = 5;
    private int mCurrentRedirectCount;

    public int currentRedirectCount() {
        return mCurrentRedirectCount;
    }

    public boolean checkRedirect(int responseCode, String currentUrl, String newUrl, CheckRedirectCallback callback) {
        // Covers 300 to 399 inclusive, so codes such as 304 are also handled as redirects.
        if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {

            if (TextUtils.isEmpty(newUrl)) {
                callback.onRedirectUrlError("");
                return true;
            }
            newUrl = HttpUtil.replaceSpace(newUrl);
            DownloadLog.i("[RedirectHandler] newUrl:" + newUrl);
            // A target that is not a full URL is resolved as a reference against the current URL,
            // so a path like "/x" keeps the current scheme and host.
            if (!HttpUtil.isValidUrl(newUrl)) {
                try {

                    newUrl = URI.create(currentUrl).resolve(newUrl).toString();

                } catch (Exception e) {
                    callback.onRedirectUrlError(newUrl);
                    DownloadLog.e("[RedirectHandler] createUrl error:" + e.getMessage());
                    return true;
                }
            }
            //loop
            if (currentUrl.equals(newUrl)) {
                callback.onRedirectLoop();
                return true;
            }
            // Checked before incrementing, so five redirects are followed and the sixth is
            // refused.
            if (mCurrentRedirectCount >= MAX_REDIRECT_COUNT) {
                callback.onRedirectMax();
                return true;
            }
            // Counted before onRedirect, because AbsConnection.onRedirect re-runs execute()
            // synchronously and a nested check must see the new count.
            mCurrentRedirectCount++;
            callback.onRedirect(newUrl);
            DownloadLog.d("[RedirectHandler] cur redirect count:" + mCurrentRedirectCount);
            return true;
        }
        return false;
    }

    public void resetRedirectCount() {
        mCurrentRedirectCount = 0;
    }

    public interface CheckRedirectCallback {

        void onRedirect(String newUrl);

        void onRedirectUrlError(String newUrl);

        void onRedirectMax();

        void onRedirectLoop();
    }
}
