package com.elravo.api.delegate;

public interface ImageDownloadListener {
    void onResult(String url, boolean success, String localPath);
}
