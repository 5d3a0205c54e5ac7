package com.elravo.adn.huichuan.view;

/** Events of one shown Huichuan ad. */
public interface AdEventListener<T> {
    void onAdShow(T ad);

    void onAdClick(T ad, int clickActionType);

    void onApkDownloadIdle();

    void onApkDownloadFailed(long totalBytes, long downloadedBytes, String fileName, String appName);

    void onApkDownloadFinished(long totalBytes, String fileName, String appName);

    void onError(int code, String msg);
}
