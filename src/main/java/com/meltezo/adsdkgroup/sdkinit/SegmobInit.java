/*
 * Initializes and then starts the Sigmob WindAds SDK with the given app id and key. Device
 * identifiers come from a custom controller that reads them from the shared user property each
 * time the SDK asks. The init and start callbacks are empty, so their outcomes are not observed.
 * Only the SDK version is logged, and any exception is caught and logged by its message.
 */
package com.meltezo.adsdkgroup.sdkinit;

import android.app.Application;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

public class SegmobInit {

    /**
     * 初始化sigmob
     */

    public static void initSeg(Application application, String appId,String appKey) {
        try {
            WindAds mWindAds =WindAds.sharedAds();
            WindAdOptions windAdOptions = new WindAdOptions(appId, appKey);
            // The controller always allows Android ID use. It returns the IMEI, Android ID and
            // OAID exactly as the user property supplies them, with no fallback value.
            windAdOptions.setCustomController(new WindCustomController() {
                @Override
                public boolean isCanUseAndroidId() {
                    return true;
                }

                @Override
                public String getDevImei() {
                    return AdSDK.instance().getUserProperty().getImei();
                }

                @Override
                public String getAndroidId() {
                    return AdSDK.instance().getUserProperty().getAndroidId();
                }

                @Override
                public String getDevOaid() {
                    return AdSDK.instance().getUserProperty().getOaid();
                }
            });
            mWindAds.init(application, windAdOptions, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                }

                @Override
                public void onInitializationFail(String error) {
                }
            });
            // start() is called right after init(), without waiting for the init callback.
            mWindAds.start(new OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFail(String error) {
                }
            });
            ALog.d(appId + " sigmob sdk version: " + WindAds.getVersion());
        } catch (Exception e) {
            ALog.d("adSdk baidu init error ", e.getMessage());
        }
    }


}
