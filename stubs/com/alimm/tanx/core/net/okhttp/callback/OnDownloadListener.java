// Stand-in for the Tanx SDK's download callback.
package com.alimm.tanx.core.net.okhttp.callback;

import java.io.File;

public interface OnDownloadListener {
    void onDownLoadTotal(long total);
    void onDownloading(int progress);
    void onDownloadSuccess(File file);
    void onDownloadFailed(int code, String msg);
}
