/*
 * Sends a channel tag into the TTAdSdk config at most once per process. After a 3-second delay it
 * checks the remote upCsjData flag and asks GuidspService for a source name. It maps that name to
 * a union_ad_channel JSON array, applies it with updateAdConfig and reports it through
 * MidHitService.
 */
package com.meltezo.adsdkgroup.sdkinit;

import android.os.Handler;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meltezo.adsdkgroup.callback.MidCallBack;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.mid.MidHitService;
import com.meltezo.adsdkgroup.service.GuidspService;

public class CsjDataUploader {

    /**
     * This is set before the delayed task is posted and is never reset here. A second call
     * therefore returns at once, even when the first upload is skipped by config or its request
     * fails.
     */
    public static boolean isSend;    //是否调用过数据上传

    public static void uploadData(){
        if (isSend){
            return;
        }
        isSend = true;

        // The no-argument Handler binds to the calling thread's Looper, so uploadData must run on
        // a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdConfigData.getInstance().getConfig().upCsjData == 1) {
                    GuidspService.guiDsp(new MidCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            String jl = "";
                            if ("kuaishou".equalsIgnoreCase(t)) {
                                jl = "[{\"name\":\"union_ad_channel\",\"value\":\"103\"}]";
                            } else if ("guangdiantong".equalsIgnoreCase(t)) {
                                jl = "[{\"name\":\"union_ad_channel\",\"value\":\"101\"}]";
                            } else if (t.startsWith("baidu")) {
                                jl = "[{\"name\":\"union_ad_channel\",\"value\":\"102\"}]";
                            } else {
                                jl = "[{\"name\":\"union_ad_channel\",\"value\":\"104\"}]";
                            }
                            TTAdConfig config = new TTAdConfig.Builder()
                                    .data(jl)
                                    .build();
                            TTAdSdk.updateAdConfig(config);
                            MidHitService.hitGuidspRstUs(jl,t);
                            ALog.d("adSdk 穿山甲上传数据 "+jl);
                        }

                        @Override
                        public void onFailed(String msgCode) {

                        }
                    });
                }
            }
        },3000);
    }
}
