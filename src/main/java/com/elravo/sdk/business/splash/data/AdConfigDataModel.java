/*
 * Fetches a remote config for the given app ids on a background thread. From its
 * "click_banner_setting" section it picks one strategy object, validates it, notifies the listener
 * and then stores it on disk. requestConfig queues a runnable through ThreadManager, and that
 * runnable's success callback feeds saveConfig. pendingTasks records every posted runnable so
 * onDestroy can hand each back to ThreadManager for removal. onDestroy should be called when the
 * owner goes away.
 */
package com.elravo.sdk.business.splash.data;

import android.content.Context;

import com.elravo.adn.base.net.ResponseCallback;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.splash.data.store.ConfigStore;
import com.elravo.sdk.business.splash.net.AdConfigRequester;
import com.elravo.sdk.business.splash.net.bean.AdConfigRequest;
import com.elravo.sdk.business.splash.net.bean.AdConfigResponse;
import com.elravo.sdk.business.splash.utils.LogUtils2;
import com.elravo.sdk.business.splash.utils.StrategyValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拉取配置的管理类
 */

public class AdConfigDataModel {
    private Context mContext;
    private ConfigListener listener;
    /**
     * A runnable is appended for each requestConfig call and is not taken out after it runs, so
     * the list grows with each request.
     */
    private List<Runnable> pendingTasks; //待执行的任务队列

    public AdConfigDataModel(Context context, ConfigListener listener) {
        mContext = context;
        this.listener = listener;
        this.pendingTasks = new ArrayList<>();
    }

    /**
     * 发起网络请求 拉取Banner配置
     */
    public void requestConfig(List<String> appIds) {
        LogUtils2.log("AdConfigDataModel 发起网络请求 拉取Banner配置");
        // The request object is built on the calling thread. Only the network call runs inside the
        // posted runnable.
        AdConfigRequest r = AdConfigRequester.buildConfigRequest(appIds);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdConfigRequester.requestConfig(r, new ResponseCallback<AdConfigResponse>() {
                    @Override
                    public void onSuccess(AdConfigResponse response, String s) {
                        // A null response or a null result is ignored. On failure only the message
                        // is logged, and nothing is retried.
                        if (response != null && response.result != null) {
                            LogUtils2.log("AdConfigDataModel 拉取的配置:" + response.result);
                            saveConfig(response.result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        LogUtils2.log(s);
                    }
                });
            }
        };
        // The runnable is recorded before it is posted, so onDestroy can reach it as soon as
        // requestConfig returns.
        pendingTasks.add(runnable);
        ThreadManager.post(0, runnable);
    }

    /**
     * 保存到本地
     *
     * @param result 完整的配置
     */
    public void saveConfig(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // If the section is missing, config is null. selectConfig then returns null, and the
            // code falls through to the "empty strategy" log.
            JSONObject config = object.optJSONObject("click_banner_setting");
            JSONObject clickConfig = ConfigJsonHelper.selectConfig(config);

            if (clickConfig != null) {
                String c = clickConfig.toString();
                LogUtils2.log("AdConfigDataModel 存到本地" +  c);
                // Validation gates both steps. The listener is told before the write, and
                // ConfigStore swallows its own errors, so the listener may get a config that never
                // reached disk.
                if (StrategyValidator.validateStrategyFields(mContext, c)) {
                    LogUtils2.log("AdConfigDataModel 策略字段数据验证成功");
                    if (listener != null) {
                        listener.onConfigReady(c);
                    }
                    ConfigStore.saveConfig(mContext, c);
                } else {
                    LogUtils2.log("AdConfigDataModel 策略字段数据验证失败");
                }
            } else {
                LogUtils2.log("AdConfigDataModel 读取的策略为空");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils2.log("AdConfigDataModel 储存到本地失败: " + e.getMessage());
        }
    }

    public void onDestroy() {
        // Every recorded runnable is passed to removeRunnable, including ones that already ran.
        // The list itself is not cleared.
        if (pendingTasks == null || pendingTasks.size() == 0) return;
        for (Runnable task : pendingTasks) {
            ThreadManager.removeRunnable(task);
        }
    }
}
