/*
 * Builds the Noah ad SDK configuration from an app key with an OAID supplier, then initializes the
 * SDK with a debug flag copied from ALog.enableDebug and logs its version. Any exception during
 * setup is logged and swallowed, so the caller carries on.
 */
package com.meltezo.adv2.sdkinit;

import android.app.Application;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.elravo.api.GlobalConfig;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;

public class AliSdkInit {

    public static void initAliSdk(Application app,String appId){
        try {
            NoahSdkConfig noahSdkConfig = new NoahSdkConfig.Builder()
                    .setAppKey(appId)
                    .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                        @Override
                        public String getOAID() {
                            // Both OAID getters return the same value, read from the shared user
                            // property each time the SDK asks rather than captured at init.
                            return AdSdkV2.instance().getUserProperty().getOaid();
                        }
                        @Override
                        public String getOAID2() {
                            return AdSdkV2.instance().getUserProperty().getOaid();
                        }

                    })
                    .build();
            GlobalConfig config = new GlobalConfig.Builder().setDebug(ALog.enableDebug).build();
            // SDK初始化
            NoahSdk.init(app, noahSdkConfig, config);
            ALog.d(appId+" ali sdk version: "+NoahSdk.getSdkVersionName());
        }catch (Exception e){
            ALog.d("adSdk 阿里SDK初始化错误",e);
        }
    }
}
