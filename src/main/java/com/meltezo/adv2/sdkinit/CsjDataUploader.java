/*
 * Once per process, waits three seconds on a Handler and, if remote config has upCsjData set to 1,
 * asks GuidspService for a source string. It turns that string into a one-entry JSON array for the
 * union_ad_channel key and pushes it to TTAdSdk through updateAdConfig. Request failures are
 * ignored.
 */
package com.meltezo.adv2.sdkinit;

import android.os.Handler;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meltezo.adv2.callback.MidCallBack;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.service.GuidspService;

public class CsjDataUploader {
    /**
     * Set before the delayed task runs, so a later call returns even if the upload is then skipped
     * by config or fails; this class never resets it.
     */
    public static boolean isSend;

    public static void uploadData(){
        if (isSend){
            return;
        }
        isSend = true;
        //延时上传
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdConfigData.getInstance().getConfig().upCsjData == 1){
                    GuidspService.guiDsp(new MidCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String result;
                            // The first two names match exactly, ignoring case, giving 103 or 101;
                            // a response starting with the lowercase prefix gives 102; anything
                            // else, including "", gives 104.
                            if ("kuaishou".equalsIgnoreCase(response)) {
                                result = "[{\"name\":\"union_ad_channel\",\"value\":\"103\"}]";
                            }else if ("guangdiantong".equalsIgnoreCase(response)) {
                                result = "[{\"name\":\"union_ad_channel\",\"value\":\"101\"}]";
                            }else if (response.startsWith("baidu")){
                                result = "[{\"name\":\"union_ad_channel\",\"value\":\"102\"}]";
                            }else {
                                result = "[{\"name\":\"union_ad_channel\",\"value\":\"104\"}]";
                            }
                            TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(result).build());
                            ALog.d("adSdk 穿山甲上传数据 " + result);
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                }
            }
        },3000);
    }
}
