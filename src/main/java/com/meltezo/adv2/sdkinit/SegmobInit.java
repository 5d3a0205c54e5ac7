/*
 * Initializes the Sigmob WindAds SDK with an app id and key. A custom controller supplies the
 * IMEI, Android ID and OAID, read from the shared user property when the SDK asks for them. It
 * then calls init and start with listeners whose callbacks are empty. The SDK version is logged
 * afterwards, and exceptions are caught with only their message logged.
 */
package com.meltezo.adv2.sdkinit;

import android.app.Application;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

public class SegmobInit {
    public static void initSeg(Application application,String appid,String key){
        try {
            WindAds ads = WindAds.sharedAds();
            WindAdOptions options = new WindAdOptions(appid, key);
            // Each getter reads AdSdkV2's user property when it is called rather than copying the
            // values at init; isCanUseAndroidId always answers true.
            options.setCustomController(new WindCustomController() {
                @Override
                public String getDevImei() {
                    return AdSdkV2.instance().getUserProperty().getImei();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return true;
                }

                @Override
                public String getAndroidId() {
                    return  AdSdkV2.instance().getUserProperty().getAndroidId();
                }

                @Override
                public String getDevOaid() {
                    return AdSdkV2.instance().getUserProperty().getOaid();
                }

            });
            // Initialize the config information
            ads.init(application, options, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                }

                @Override
                public void onInitializationFail(String error) {

                }
            });

            // start follows init directly in the same call, and neither listener passes anything
            // back to the caller.
            ads.start(new OnStartListener() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFail(String message) {

                }

            });
            ALog.d(appid+" sigmob sdk version: "+WindAds.getVersion());
        } catch (Exception e) {
            ALog.d("adSdk baidu init error ", e.getMessage());
        }
    }
}
