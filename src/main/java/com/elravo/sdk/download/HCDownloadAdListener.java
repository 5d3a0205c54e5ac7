package com.elravo.sdk.download;

/** Progress of the apk download an ad started. */
public interface HCDownloadAdListener {
    void onDownloadStart(String url);

    void onDownloadSuccess(String url, String filePath);

    void onDownloadFailed(String url, int errorCode);
}
