package com.elravo.sdk.remote;

import android.app.Activity;
import android.app.Application;

import com.elravo.api.GlobalConfig;
import com.elravo.api.InitCallback;
import com.elravo.api.NoahSdkConfig;
import com.elravo.api.RewardedVideoAd;
import com.elravo.api.SdkConfig;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.AppSdkClassLoader;
import com.elravo.sdk.business.ad.RewardVideoRequest;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;
import java.util.List;

/** The core's entry: NoahSdk.init calls init by name; others wait on its outcome through InitCallback. */
public class RemoteNoahSdk {
    private static boolean initFinish;
    private static boolean initSuccess;
    private static final List<InitCallback> callbacks = new ArrayList<>();

    public static void init(Application application, NoahSdkConfig sdkConfig, GlobalConfig globalConfig) {
        String error = null;
        try {
            AdContextBase.init(application, globalConfig, new AppSdkClassLoader());
            SdkConfigContext.getAdContext().setSdkConfig(new SdkConfig(sdkConfig));
            ServiceBootstrap.init2();
        } catch (Throwable e) {
            RunLog.e("RemoteNoahSdk", "init error", e);
            error = String.valueOf(e);
        }
        List<InitCallback> pending;
        synchronized (callbacks) {
            initFinish = true;
            initSuccess = error == null;
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (InitCallback callback : pending) {
            notify(callback, error);
        }
    }

    /** RewardedVideoAd.getAd: a reward-video request for the slot through the core's task pipeline. */
    public static void getRewardedVideoAd(Activity activity, String slotKey, RewardedVideoAd.AdListener listener) {
        RewardVideoRequest.load(activity, slotKey, listener);
    }

    public static boolean isInitFinish() {
        synchronized (callbacks) {
            return initFinish;
        }
    }

    public static boolean isInitSuccess() {
        synchronized (callbacks) {
            return initSuccess;
        }
    }

    public static void addInitCallback(InitCallback callback) {
        synchronized (callbacks) {
            if (!initFinish) {
                callbacks.add(callback);
                return;
            }
        }
        notify(callback, initSuccess ? null : "init failed");
    }

    private static void notify(InitCallback callback, String error) {
        if (error == null) {
            callback.success();
        } else {
            callback.fail(-1, error);
        }
    }
}
