/*
 * Periodically fetches the global ad parameters and reports whenever they change. register() does
 * one-time setup: it forwards process foreground and background transitions to
 * AppTaggedTimerManager and schedules fetchGlobalParams there under the tag "GlobalParamsManager".
 * Each successful response first goes through hitIfChanged, which compares it as JSON with the
 * last response and sends an "issue_config_param" event on any difference. A non-null response is
 * then synced into the ad config, and it can force an ad config version reload. The single
 * instance comes from a lazily loaded holder class.
 */
package com.meltezo.adv2.glob;

import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meltezo.adv2.callback.MidCallBack;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.loader.api.ApiApParameter;
import com.meltezo.adv2.model.task.GlobalParamsBean;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.GsonUtils;
import com.meltezo.base.sdk.util.task.AppTaggedTimerManager;

/**
 * description：定时拉取全局参数管理
 */
public class GlobalParamsManager {
    private static final String TAG = "GlobalParamsManager";

    public static GlobalParamsManager getInstance() {
        return GlobalParamsManager.Holder.INSTANCE;
    }

    private GlobalParamsManager() {
    }

    /**
     * globalParamsLast is cleared on every call, even a repeated one, so the next fetch is
     * reported as a change; the observer and timer task are added only on the first call.
     */
    public void register() {
        globalParamsLast = null;
        if (this.isRegister) {
            return;
        }
        this.isRegister = true;

        // App前后台切换
        DefaultLifecycleObserver mAppLifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onStop(LifecycleOwner owner) {
                AppTaggedTimerManager.getInstance().onAppBackground();
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                AppTaggedTimerManager.getInstance().onAppForeground();
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mAppLifecycleObserver);
        // The scheduled work is fetchGlobalParams; the task is identified by the tag string.
        AppTaggedTimerManager.getInstance().addOrUpdateTask("GlobalParamsManager", 1L, false, this::fetchGlobalParams);
    }

    /**
     * Guards the one-time setup in register; volatile makes the flag visible across threads.
     */
    private volatile boolean isRegister = false;

    private void fetchGlobalParams() {
        try {
            ApiApParameter.getGlobalParams(new MidCallBack<GlobalParamsBean>() {
                @Override
                public void onSuccess(GlobalParamsBean data) {
                    // This runs before the null check so that a null response still reports the
                    // loss of the previous parameters.
                    hitIfChanged(data);

                    if (data == null) {
                        return;
                    }
                    data.syncToAdConfig();
                    // The server can request a forced reload of the ad config version through
                    // adSdkControlCommands.
                    if (data.adSdkControlCommands != null && data.adSdkControlCommands.needRefreshAdConfig) {
                        ALog.d("adSdk **** GlobalParamsBean refresh AdConfig");
                        AdVersionService.reloadVersion(true);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    DLog.d(msg);
                }
            });
        } catch (Exception ex) {
            if (BuildConfigBase.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Last parameters that were reported; null when nothing has been received yet, after a null
     * response, or after register reset it.
     */
    private GlobalParamsBean globalParamsLast;

    /**
     * 参数Change上报
     */
    private void hitIfChanged(GlobalParamsBean globalParams) {
        try {
            if (globalParams == null && globalParamsLast == null) {
                return;
            }
            // First non-null response: extend1 gets the new JSON and extend2 is null.
            if (globalParams != null && globalParamsLast == null) {
                hit(GsonUtils.toJson(globalParams), null);
                globalParamsLast = globalParams;
                return;
            }
            // Parameters disappeared: extend1 is null and extend2 carries the old JSON.
            if (globalParams == null && globalParamsLast != null) {
                hit(null, GsonUtils.toJson(globalParamsLast));
                globalParamsLast = null;
                return;
            }
            String json = GsonUtils.toJson(globalParams);
            String jsonLast = GsonUtils.toJson(globalParamsLast);
            // Comparing serialized JSON means two different objects with the same content do not
            // trigger a report.
            if (TextUtils.equals(json, jsonLast)) {
                return;
            }
            hit(json, jsonLast);
            globalParamsLast = globalParams;
        } catch (Exception ex) {
            if (BuildConfigBase.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * extend1 carries the new parameters as JSON and extend2 the previous ones; either may be
     * null.
     */
    private void hit(String extend1, String extend2) {
        HitProperty.hitAdDataWithAdAction("issue_config_param")
                .put("extend1", extend1)
                .put("extend2", extend2)
                .send();
    }

    private static class Holder {
        private static final GlobalParamsManager INSTANCE = new GlobalParamsManager();
    }
}
