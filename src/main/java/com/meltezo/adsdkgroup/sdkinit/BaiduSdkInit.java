/*
 * Configures and starts the Baidu mobads SDK with the given app sid, then sets its device-ID,
 * location and storage permission switches. The outcome of init is only logged through a listener.
 * Any exception thrown during setup is caught and logged by its message alone.
 */
package com.meltezo.adsdkgroup.sdkinit;

import android.app.Application;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.meltezo.adsdkgroup.helper.ALog;

public class BaiduSdkInit {

    /**
     * This single value feeds all three permission setters below, so the three switches always
     * change together.
     */
    private static final boolean BAIDU_PERMIS = true;

    public static void initBaidu(Application application, String sdkAppId) {
        try {
            BDAdConfig.Builder builder = new BDAdConfig.Builder()// 声明参数类
                    .setAppsid(sdkAppId)// appsid，如果无，请联系对接人员
                    .setDialogParams(// 初始化提醒窗,由于原生api无需提醒窗，该属性可以忽略
                            new BDDialogParams.Builder()
                                    .setDlDialogType(0)
                                    .setDlDialogAnimStyle(0)
                                    .build());
            // When ALog debugging is on, SDK debug is set to false explicitly; when it is off, the
            // builder's default is left untouched.
            if (ALog.enableDebug) {
                builder.setDebug(false);
            }
            builder.setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                @Override
                public void success() {
                    ALog.d("百度SDK初始化成功，版本号：" + AdSettings.getSDKVersion());
                }

                @Override
                public void fail() {
                    ALog.d("百度SDK初始化失败");
                }
            });
            BDAdConfig bdAdConfig = builder.build(application);// 据此初始化您的mobads实例
            bdAdConfig.init();
            // The permission switches are applied after init() has been called, each taking the
            // value of BAIDU_PERMIS.
            MobadsPermissionSettings.setPermissionReadDeviceID(BAIDU_PERMIS);
            MobadsPermissionSettings.setPermissionLocation(BAIDU_PERMIS);
            MobadsPermissionSettings.setPermissionStorage(BAIDU_PERMIS);
            ALog.d(sdkAppId + " baidu sdk version: " + AdSettings.getSDKVersion());
        } catch (Exception e) {
            ALog.d("adSdk baidu init error ", e.getMessage());
        }
    }
}
