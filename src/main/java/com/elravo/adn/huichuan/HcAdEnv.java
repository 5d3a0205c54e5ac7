package com.elravo.adn.huichuan;

import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;

/** Sets up Huichuan's SDK settings once, from the first adn that needs them. */
public class HcAdEnv {
    private static volatile boolean inited;

    public static synchronized void init(AdRequestTask engine, String appName) {
        if (inited && HcSdkConfig.getAppContext() != null) {
            return;
        }
        new HcSdkConfig.Builder()
                .setAppContext(AdContextBase.getApplicationContext())
                .setAppName(appName)
                .setAutoInit(true)
                .setRetryCount(1)
                .init();
        inited = true;
    }
}
