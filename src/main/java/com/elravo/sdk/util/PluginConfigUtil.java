package com.elravo.sdk.util;

import com.elravo.baseutil.AbiUtil;
import com.elravo.sdk.business.engine.AdContextBase;

public final class PluginConfigUtil {
    private PluginConfigUtil() {}

    /** Key of this device's plugin list in the remote plugin config: "plugins_64" or "plugins_32". */
    public static String getRemoteConfigKey() {
        return "plugins_" + AbiUtil.getCpuBits(AdContextBase.getApplicationContext());
    }
}
