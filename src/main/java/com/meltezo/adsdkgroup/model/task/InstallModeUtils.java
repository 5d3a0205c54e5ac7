/*
 * Reports whether uninstall reminders are on for a platform by checking whether the shared
 * config's uninstallRemindPlatformList contains that platform's code ("csj", "bd" or "gdt").
 */
package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adv2.config.AdConfigData;

public class InstallModeUtils {
    /**
     * Each check reads the config singleton on every call, so a refreshed config takes effect at
     * once.
     */
    public static boolean isStartCsj(){
        if(AdConfigData.getInstance().getConfig().uninstallRemindPlatformList.contains("csj")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isStartBd(){
        if(AdConfigData.getInstance().getConfig().uninstallRemindPlatformList.contains("bd")){
            return true;
        }else {
            return false;
        }
    }
    public static boolean isStartGdt(){
        if(AdConfigData.getInstance().getConfig().uninstallRemindPlatformList.contains("gdt")){
            return true;
        }else {
            return false;
        }
    }
}
