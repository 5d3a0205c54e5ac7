package com.ixtavio.cmn.func.dl.base.redirect;

// A download's first request; keeps the response a redirect chain ended on, if any.
public class DownloadRequest extends RedirectRequest {
    private DownloadResponse redirectResponse;

    public void setRedirectResponse(DownloadResponse response) {
        this.redirectResponse = response;
    }

    public DownloadResponse getRedirectResponse() {
        return redirectResponse;
    }

    public DownloadResponse getFinalResponse() {
        return redirectResponse != null ? redirectResponse : this;
    }
}
