/*
 * Mutable holder of an app's download link, package, display details and flags, which render
 * components can carry.
 */
package com.elravo.sdk.render.data;

import com.elravo.api.DownloadApkInfo;

public class ComponentAppInfo {
    public String downloadUrl;
    public String packageName;
    public DownloadApkInfo downloadInfo;
    public boolean directDownload;
    public String appName;
    public String category;
    public String iconUrl;
    public boolean noWeakMode;
}
