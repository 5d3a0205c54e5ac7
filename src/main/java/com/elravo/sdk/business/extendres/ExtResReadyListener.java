package com.elravo.sdk.business.extendres;

/**
 * Called after each successful download of the name it was registered under, with the final local
 * path.
 */
public interface ExtResReadyListener {

    /**
     * 扩展资源 文件已经就绪
     *
     * @param path 扩展资源在本地的路径
     */
    void onFileReady(String path);
}
