/*
 * Initializes the Noah ad SDK with the given app key. Its outer settings read the OAID from the
 * shared user property on demand, and SDK debug output follows the ALog debug flag. Any exception
 * thrown during setup or init is caught and only logged, so the caller never sees it.
 */
package com.meltezo.adsdkgroup.sdkinit;

import android.app.Application;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.elravo.api.GlobalConfig;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;

public class AliSdkInit {

    /**
     * 阿里SDK初始化
     */
    public static void initAliSdk(Application application, String sdkAppId) {
        try {
            NoahSdkConfig.Builder builder = new NoahSdkConfig.Builder()
                    .setAppKey(sdkAppId)
                    .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                        @Override
                        public String getOAID() {
                            return AdSDK.instance().getUserProperty().getOaid();
                        }

                        @Override
                        public String getOAID2() {
                            return AdSDK.instance().getUserProperty().getOaid();
                        }
                    });
            NoahSdk.init(application, builder.build(),
                    new GlobalConfig.Builder()
                            .setDebug(ALog.enableDebug)
                            .build());
            ALog.d(sdkAppId + " ali sdk version: " + NoahSdk.getSdkVersionName());
        } catch (Exception e) {
            ALog.d("adSdk 阿里SDK初始化错误", e);
        }
    }
}
