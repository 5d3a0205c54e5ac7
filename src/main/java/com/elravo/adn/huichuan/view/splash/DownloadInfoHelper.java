package com.elravo.adn.huichuan.view.splash;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.api.DownloadApkInfo;

/** The download-compliance info (name, version, developer, privacy ...) of an app-download ad. */
public class DownloadInfoHelper {

    public static DownloadApkInfo createDownloadApkInfo(RewardAdHolder ad) {
        DownloadApkInfo info = new DownloadApkInfo();
        if (ad != null) {
            info.appName = ad.getAppName();
            info.versionName = ad.getVersionName();
            info.authorName = ad.getDeveloper();
            info.iconUrl = ad.getAppLogoUrl();
            info.privacyAgreementUrl = ad.getPrivacy();
            info.permissionUrl = ad.getPermission();
            info.functionDescUrl = ad.getFunctionDesc();
        }
        return info;
    }
}
