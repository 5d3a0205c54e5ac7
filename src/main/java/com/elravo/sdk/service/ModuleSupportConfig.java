/*
 * Reads the comma-separated adn id list sdk_support_module_adns from server config once, at class
 * initialisation. It then answers whether a given adn id is in that list; later config changes are
 * not seen.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sdk 支持的业务模块信息
 */
public class ModuleSupportConfig {

    public static List<String> supportedModules;

    static {
        String moudleIds = SdkContext.getAdContext().getServerConfig().getConfigString("sdk_support_module_adns", "");
        if (StringUtils2.isNotEmpty(moudleIds)) {
            // Entries are compared as exact strings against String.valueOf(adnId).
            supportedModules = Arrays.asList(moudleIds.split(","));
        } else {
            supportedModules = new ArrayList<>();
        }
    }

    /**
     * 判断 SDK 是否支持 adnId 对应的业务模块
     *
     * @param adnId adn id
     */
    public static boolean isModuleSupported(int adnId) {
        return (supportedModules != null && supportedModules.contains(String.valueOf(adnId)));
    }
}
