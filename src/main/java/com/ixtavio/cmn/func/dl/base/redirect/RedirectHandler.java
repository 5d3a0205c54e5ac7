/*
 * Follows HTTP redirects for a download: starting from the given response, while the code is 300,
 * 301, 302, 303, 307 or 308 it closes the current response, reads its Location header and connects
 * a new RedirectRequest to that URL. More than five hops or a missing Location throws DlException
 * 1002. When at least one hop happened and the final code is successful, the last response is
 * attached to the original DownloadRequest; getRedirectUrl then gives the last Location followed,
 * or "" when none was.
 */
package com.ixtavio.cmn.func.dl.base.redirect;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.util.HttpCodeUtils;

import java.net.HttpURLConnection;

public final class RedirectHandler implements RedirectStep {

    private String redirectUrl;

    @Override
    public final String getRedirectUrl() {
        return this.redirectUrl;
    }

    @Override
    public final void handleRedirect(Context context, DownloadResponse downloadResponse, String url, RedirectCallback redirectCallback) {
        try {
            LogTool.debug("RedirectHandler", "RedirectHandler process ,url=" + url);
            int responseCode = downloadResponse.getResponseCode();
            this.redirectUrl = "";
            // The response passed in must be a DownloadRequest, or the cast fails and the error is
            // rethrown.
            DownloadRequest downloadRequest = (DownloadRequest) downloadResponse;
            // Clears a response left by an earlier call so a run without redirects leaves none
            // attached.
            downloadRequest.setRedirectResponse(null);
            for (int i = 0; (responseCode == 301 || responseCode == 302 || responseCode == 303
                    || responseCode == HttpURLConnection.HTTP_MULT_CHOICE
                    || responseCode == 307 || responseCode == 308); responseCode = downloadResponse.getResponseCode()) {
                downloadResponse.close();
                // i counts hops: the sixth redirect makes i equal 6 and throws, so at most five
                // are followed.
                i++;
                if (i > 5) {
                    throw new DlException(1002);
                }
                String location = downloadResponse.getHeader("Location");
                if (null == location) {
                    throw new DlException(1002);
                }
                this.redirectUrl = location;
                downloadResponse = new RedirectRequest();
                downloadResponse.connect(context, this.redirectUrl, redirectCallback);
            }

            if (!TextUtils.isEmpty(redirectUrl) && HttpCodeUtils.isSuccessful(responseCode)) {
                downloadRequest.setRedirectResponse(downloadResponse);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked exceptions included.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as DlException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
