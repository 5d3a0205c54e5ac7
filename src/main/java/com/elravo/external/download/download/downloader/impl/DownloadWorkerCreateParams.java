/*
 * Holds three flags that control how a download worker is built; clone copies them, and since all
 * three are booleans the copy is fully independent.
 */
package com.elravo.external.download.download.downloader.impl;

public class DownloadWorkerCreateParams implements Cloneable {
    public boolean isUseOriginalUrl = false;
    public boolean isUseReferrer = true;
    public boolean isUseProxy = true;

    @Override
    protected DownloadWorkerCreateParams clone() {
        try {
            return (DownloadWorkerCreateParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
