/*
 * Configures and starts the Baidu mobile ads SDK with an app sid and a download-dialog style, and
 * reports the outcome through an init listener. It then sets the device-ID, location and storage
 * permission flags from one constant. Exceptions are caught and only their message is logged.
 */
package com.meltezo.adv2.sdkinit;

import android.app.Application;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.meltezo.adv2.helper.ALog;

public class BaiduSdkInit {

    /**
     * Single switch fed to all three permission setters, so changing it changes them together.
     */
    private final static boolean BAIDU_PERMIS = true;

    public static void initBaidu(Application app,String appkey){
        try {
            BDAdConfig.Builder builder = new BDAdConfig.Builder()
                    .setAppsid(appkey)
                    .setDialogParams(new BDDialogParams.Builder()// 设置下载类dialog的样式风格
                            .setDlDialogType(0)
                            .setDlDialogAnimStyle(0)
                            .build());
            if (ALog.enableDebug) {
                builder.setDebug(false);
            }
            // Success or failure arrives through this listener, while the version logged after
            // init() below is read straight away, whatever the outcome.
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

            builder.build(app).init();

            MobadsPermissionSettings.setPermissionReadDeviceID(BAIDU_PERMIS);
            MobadsPermissionSettings.setPermissionLocation(BAIDU_PERMIS);
            MobadsPermissionSettings.setPermissionStorage(BAIDU_PERMIS);
            ALog.d(appkey+" baidu sdk version: "+AdSettings.getSDKVersion());
        }catch (Exception e){
            ALog.d("adSdk baidu init error ", e.getMessage());
        }
    }

}
