// Stand-in for the Tanx SDK's callback of one splash asset download.
package com.alimm.tanx.core.ad.ad.splash;

import java.io.File;

public interface AssetDownloadCallback {
    void onAssetExistd(File file);
    void onSuccess(File file);
    void onFail(int code, String msg);
}
