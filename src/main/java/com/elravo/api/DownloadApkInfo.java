package com.elravo.api;

import java.util.List;

/** What an app-download ad must show before downloading (name, version, developer, permissions, privacy). */
public class DownloadApkInfo {
    public String appName;
    public String versionName;
    public String authorName;
    public long fileSize;
    public String iconUrl;
    public String permissionUrl;
    public List<String> permissionDescriptions;
    public String privacyAgreementUrl;
    public String functionDescUrl;
}
