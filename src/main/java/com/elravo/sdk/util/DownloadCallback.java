package com.elravo.sdk.util;

public interface DownloadCallback {
    void onDownloadResult(boolean result);
}
