package com.meltezo.adv2.model.task;

import com.meltezo.adv2.config.AdConfigData;

public class InstallModeUtils {
    public static boolean isStartCsj() {
        return AdConfigData.getInstance().getConfig().uninstallRemindPlatformList.contains("csj");
    }
}
