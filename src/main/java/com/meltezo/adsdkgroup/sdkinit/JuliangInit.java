/*
 * Starts the ByteDance BDConvert conversion SDK and then the AppLog attribution SDK for one app
 * id, with OAID, Android ID and IMEI collection enabled. Once both are up, it sends an AppData hit
 * recording the init. Any exception is caught and logged, and in that case the hit is skipped.
 */
package com.meltezo.adsdkgroup.sdkinit;

import android.app.Application;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.DynamicValueCallback;
import com.bytedance.applog.InitConfig;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.mid.MidHitActions;
import com.meltezo.adsdkgroup.mid.MidService;
import com.meltezo.adsdkgroup.mid.hit.MidHitProperty;

public class JuliangInit {

    public static void initJl(Application context, String sdkAppId) {
        try {
            // The channel given to AppLog is read once here from the shared user property and is
            // not refreshed later.
            InitConfig config = new InitConfig(sdkAppId, AdSDK.instance().getUserProperty().getActiveChannel());
            config.setUriConfig(0);
            config.setAutoTrackEnabled(false);
            config.setLogEnable(false);
            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            config.setOaidEnabled(true);
            config.setAndroidIdEnabled(true);
            config.setImeiEnable(true);
            // The callback turns a null OAID into an empty string, so AppLog always receives a
            // non-null value. An empty OAID is passed through unchanged.
            config.setCustomOaidCallback(new DynamicValueCallback<String>() {
                @Override
                public String get() {
                    // 无 oaid 时返回空串
                    String csjOaid = AdSDK.instance().getUserProperty().getOaid();
                    if (csjOaid == null || csjOaid.isEmpty()) {
                        csjOaid = "";
                    }
                    return csjOaid;
                }
            });
            BDConvertConfig bdConvertConfig = new BDConvertConfig();
            bdConvertConfig.setAutoSendLaunchEvent(true);
            bdConvertConfig.setEnableOAID(true);
            bdConvertConfig.setEnableLog(false);
            bdConvertConfig.setPlaySessionEnable(true);
            // A second OAID callback with the same logic is registered, again on the AppLog config
            // rather than on bdConvertConfig.
            config.setCustomOaidCallback(() -> {
                // 无 oaid 时返回空串
                String csjOaid = AdSDK.instance().getUserProperty().getOaid();
                if (csjOaid == null || csjOaid.isEmpty()) {
                    csjOaid = "";
                }
                return csjOaid;
            });
            BDConvert.INSTANCE.init(context, bdConvertConfig);
            AppLog.init(context, config);

            // The hit carries the tt_gy action, the product and the app id in extend1. It is
            // reached only when both init calls return without throwing.
            MidHitProperty.hit("AppData")
                    .put("ad_action", MidHitActions.tt_gy)
                    .put("product", MidService.getInstance().product)
                    .put("extend1", sdkAppId).send();
            ALog.d("adSdk 穿山甲归因sdk 初始化完成 " + sdkAppId);
        } catch (Exception e) {
            ALog.d("adSdk 穿山甲归因sdk 错误 ", e);
        }
    }

}
