/*
 * Initializes ByteDance's BDConvert and AppLog attribution SDKs for an app id and tags events with
 * the user's active channel. The configs enable OAID collection, and the AppLog config also turns
 * on Android ID and IMEI collection. The OAID is supplied lazily from the shared user property.
 * BDConvert is started before AppLog, and any exception is logged and swallowed.
 */
package com.meltezo.adv2.sdkinit;

import android.app.Application;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.DynamicValueCallback;
import com.bytedance.applog.InitConfig;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;

public class JuliangInit {
    public static void initJl(Application application, String appid) {
        try {
            String channel = AdSdkV2.instance().getUserProperty().getActiveChannel();
            InitConfig config = new InitConfig(appid, channel);
            config.setUriConfig(0);
            config.setAutoTrackEnabled(false);
            config.setLogEnable(false);                // 是否打印日志
            //压缩传输数据
            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            config.setOaidEnabled(true);
            config.setAndroidIdEnabled(true);
            config.setImeiEnable(true);
            config.setCustomOaidCallback(new DynamicValueCallback<String>() {
                @Override
                public String get() {
                    // A null or an empty OAID both become "", so this callback never hands the SDK
                    // a null.
                    String oaid = AdSdkV2.instance().getUserProperty().getOaid();
                    if(oaid == null || oaid.isEmpty()){
                        return "";
                    }
                    return oaid;
                }
            });
            BDConvertConfig bDConvertConfig = new BDConvertConfig();
            bDConvertConfig.setAutoSendLaunchEvent(true); //是否自动发送激活事件
            bDConvertConfig.setEnableOAID(true);    //是否开启oaid
            bDConvertConfig.setEnableLog(false);       //是否开启log日志
            bDConvertConfig.setPlaySessionEnable(true);
            // Registers an equivalent null-to-empty OAID supplier a second time, again on the
            // AppLog config and not on bDConvertConfig.
            config.setCustomOaidCallback(() -> {
                String oaid = AdSdkV2.instance().getUserProperty().getOaid();
                if(oaid == null || oaid.isEmpty()){
                    return "";
                }
                return oaid;
            });
            BDConvert.INSTANCE.init(application, bDConvertConfig);
            AppLog.init(application, config);
            ALog.d("adSdk 穿山甲归因sdk 初始化完成 "+appid);
        } catch (Exception e) {
            ALog.d("adSdk 穿山甲归因sdk 错误 ",e);
        }
    }
}
