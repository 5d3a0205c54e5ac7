/*
 * Keeps one shared instance that installs event hooks into ad network code and turns the hooked
 * callbacks into stats reports. Callers hand in class loaders through the setters and a task
 * through setRecentAdTask, then call tryInterceptAsync; it checks two switches and then passes
 * eight interceptor objects to NoahMonitor.hook on a worker thread. The hooked interceptors call
 * the on* methods, and each of those goes through stat, which tags the event map with the network
 * and ad type ids and reports it against the most recent task. Events that arrive while no task is
 * held, or after the task has been collected, are dropped.
 */
package com.elravo.monitor.adevents;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.AdDataModel;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有的adn媒体广告事件触发接口管理类
 *    1、扫描支持的所有媒体事件，并反射设置监控代码
 *    2、接收并做埋点处理
 */
public class AdEventsInterceptorManager {

    private static final String TAG = "EVT_INTERCEPT_MAN";

    /**
     * Handed to the four interceptors built with it in tryInterceptAsync and read when the worker
     * task runs, so a value set after that point is not seen. The interceptors shown here look up
     * their own loader when it is null.
     */
    private ClassLoader mPangolinClassLoader;

    /**
     * Handed to the other four interceptors in the same way and read when the worker task runs.
     */
    private ClassLoader mTencentClassLoader;

    /**
     * Weak, so this singleton does not keep the task alive; stat reads it on every event and drops
     * the event once it has been cleared.
     */
    private WeakReference<AdRequestTask> mWrRecentAdTask;
    /**
     * Set by the first tryInterceptAsync call before the switch checks and never reset, so later
     * calls return at once even when the first call stopped at a disabled switch.
     */
    private final AtomicBoolean mDoTryFlag = new AtomicBoolean(false);

    private AdEventsInterceptorManager() {

    }

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdEventsInterceptorManager sInstance;

    public static AdEventsInterceptorManager getInstance() {
        if (sInstance == null) {
            synchronized (AdEventsInterceptorManager.class) {
                if (sInstance == null) {
                    sInstance = new AdEventsInterceptorManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call replaces the previous reference, and later events are reported against this task.
     */
    public void setRecentAdTask(AdRequestTask task) {
        mWrRecentAdTask = new WeakReference<>(task);
    }

    public void tryInterceptAsync() {
        // 这个方法有保护，如果被调用多次，只会生效一次。
        if (!mDoTryFlag.compareAndSet(false, true)) {
            return;
        }

        // The switch is reached by class name through ReflectInvoker with the application context,
        // and the returned value is unboxed to a boolean.
        boolean enable = (boolean) ReflectInvoker.invokeStatic(new Object[]{SdkContext.getApplicationContext()}
				, "com.elravo.monitor.NoahMonitorHelper", "isNoahHookEnable", "(Landroid/content/Context;)Z");
        if (!enable) {
            RunLog.e(TAG, "NoahMonitor开关关闭");
            return;
        }

        if (!NoahMonitorBizHelper.isAdnEventsInterceptEnable()) {
            RunLog.e(TAG, "事件监控开关关闭");
            return;
        }

        // Hooking runs off the calling thread; each hook result is only logged, so the eight hooks
        // are attempted in order whatever the earlier ones returned.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                RunLog.i(TAG, "intercept 2 native: %s",
                        NoahMonitor.hook(new PangolinNativeEventsInterceptor(mPangolinClassLoader)));
                RunLog.i(TAG, "intercept 2 interstitial: %s",
                        NoahMonitor.hook(new PangolinInterstitialEventsInterceptor(mPangolinClassLoader)));
                RunLog.i(TAG, "intercept 2 rewards: %s",
                        NoahMonitor.hook(new PangolinRewardsEventsInterceptor(mPangolinClassLoader)));
                RunLog.i(TAG, "intercept 2 splash: %s",
                        NoahMonitor.hook(new PangolinSplashEventsInterceptor(mPangolinClassLoader)));
                RunLog.i(TAG, "intercept 3 native: %s",
                        NoahMonitor.hook(new TencentNativeEventsInterceptor(mTencentClassLoader)));
                RunLog.i(TAG, "intercept 3 interstitial: %s",
                        NoahMonitor.hook(new TencentInterstitialEventsInterceptor(mTencentClassLoader)));
                RunLog.i(TAG, "intercept 3 splash: %s",
                        NoahMonitor.hook(new TencentSplashEventsInterceptor(mTencentClassLoader)));
                RunLog.i(TAG, "intercept 3 rewards: %s",
                        NoahMonitor.hook(new TencentRewardsEventsInterceptor(mTencentClassLoader)));
            }
        });
    }

    public void setPangolinClassLoader(ClassLoader mPangolinClassLoader) {
        this.mPangolinClassLoader = mPangolinClassLoader;
    }

    public void setTencentClassLoader(ClassLoader mTencentClassLoader) {
        this.mTencentClassLoader = mTencentClassLoader;
    }

    /**
     * 广告展示
     */
    public void onAdShow(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.AD_SHOW, adnId, adType, map);
    }

    /**
     * 广告被点击
     */
    public void onAdClicked(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.AD_CLICK, adnId, adType, map);
    }

    /**
     * 广告创意点被点击
     */
    public void onAdCreativeClicked(int adnId, int adType, HashMap<String, String> map) {
        // Reported as the same AD_CLICK event as onAdClicked, so the report does not say which
        // kind of click it was.
        stat(AdDataModel.AdEvent.AD_CLICK, adnId, adType, map);
    }

    /**
     * 媒体广告点击了视频bar
     */
    public void onAdVideoBarClick(int adnId, int adType, HashMap<String, String> map) {
        // Also reported as AD_CLICK.
        stat(AdDataModel.AdEvent.AD_CLICK, adnId, adType, map);
    }

    /**
     * 广告被关闭
     */
    public void onAdClose(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.AD_CLOSE, adnId, adType, map);
    }

    /**
     * 视频播放完毕
     */
    public void onVideoComplete(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.VIDEO_COMPLETE, adnId, adType, map);
    }

    /**
     * 用户跳过了视频播放
     */
    public void onSkippedVideo(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.VIDEO_SKIP, adnId, adType, map);
    }

    /**
     * 播放视频时出错
     */
    public void onVideoError(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.VIDEO_ERROR, adnId, adType, map);
    }

    /**
     * 激励验证
     */
    public void onRewardVerify(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.REWARD_VERIFY, adnId, adType, map);
    }

    /**
     * 到达激励条件
     */
    public void onRewardArrived(int adnId, int adType, HashMap<String, String> map) {
        stat(AdDataModel.AdEvent.REWARD_ARRIVED, adnId, adType, map);
    }

    /**
     * Writes adn_id and ad_type into the caller's map, so the map must be mutable and is changed
     * in place; for example, adnId 2 and adType 7 give adn_id "2" and ad_type "7". With no live
     * task the map is left untouched and nothing is sent.
     */
    private void stat(String sdkEvt, int adnId, int adType, HashMap<String, String> map) {
        AdRequestTask task = mWrRecentAdTask == null ? null : mWrRecentAdTask.get();
        if (task != null) {
            map.put("adn_id", String.valueOf(adnId));
            map.put("ad_type", String.valueOf(adType));
            WaStatsHelper.statExtWa(task, sdkEvt, map);
        }
    }
}
