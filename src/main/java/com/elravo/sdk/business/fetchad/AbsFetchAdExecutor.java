/*
 * Fetches ads for one AdRequestTask and reports one outcome to an AdFetchCallback. Subclasses
 * implement execute. startTimeout schedules timeoutTask, which sets timedOut and reports a TIMEOUT
 * failure if it fires first. notifySuccess and notifyFail both cancel that timeout, call the
 * listener and then clear it, so only the first outcome reaches the callback. checkConfig returns
 * a status code from checking the server mediation config against the caller's ad type.
 */
package com.elravo.sdk.business.fetchad;

import android.os.SystemClock;

import com.elravo.api.AdError;
import com.elravo.api.NoahNodeService;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.NoahLog;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.constant.AdTypeMatcher;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.PendingTaskRunner;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AdHelper;

import java.util.List;

import org.json.JSONArray;

public abstract class AbsFetchAdExecutor implements NoahNodeService.IServiceObserver, FetchNodeListener {

    protected AdRequestTask task;
    protected AdFetchCallback listener;
    protected List<AbstractFetchNode> candidates;
    /**
     * Written only by the timeout task, just before onTimeout; volatile so a write from the
     * timeout or async thread is visible to isTimedOut callers.
     */
    protected volatile boolean timedOut;
    /**
     * Posted by startTimeout and removed by cancelTimeout. When it fires, the handling runs on
     * AsyncExecutor if the request enables async responses, otherwise inline on the posting
     * thread.
     */
    protected Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onTimeout();
                }
            };
            if (AdHelper.enableRespAsync(task.getRequestInfo())) {
                AsyncExecutor.execute(r);
            } else {
                r.run();
            }
        }
    };

    public AbsFetchAdExecutor(AdRequestTask task, AdFetchCallback listener) {
        this.task = task;
        this.listener = listener;
    }

    public abstract void execute();

    /**
     * Starts from the caller's SDK timeout minus the time spent since the task was created, then
     * scales it by corrected_value percent (default 96). Example: sdkTaskTimeOut 5000, created
     * 1000 ms ago, gives (5000 - 1000) * 96 / 100 = 3840 ms. If no time remains, fetch_ad_timeout
     * (default 60000 ms) is used instead.
     */
    protected void startTimeout() {
        long sdkTimeOut = (Long) ReflectInvoker.getFieldValue(task.getRequestInfo(), "com.elravo.api.RequestInfo", "sdkTaskTimeOut", "J");
        long fetchTimeout = task.getAdContext().getServerConfig().getConfigLong(task.getSlotKey(), "fetch_ad_timeout", 60000L);

        // 任务预请求时间
        long taskPreTime = SystemClock.uptimeMillis() - task.getCreateTime();
        // A negative elapsed time is clamped to 0, so it can never lengthen the remaining time.
        if (taskPreTime < 0) {
            taskPreTime = 0;
        }

        long remainTime = sdkTimeOut - taskPreTime;

        // 剩余时间有效时按修正比例计算超时，否则使用服务端配置的超时
        int correctedValue = task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), "corrected_value", 96);
        if (remainTime > 0) {
            // The multiplication comes before the division in long arithmetic, so the percentage
            // isn't truncated to 0.
            fetchTimeout = remainTime * correctedValue / 100;
        }
        NoahLog.logSession("Noah-Core", task.getSessionId(), task.getSlotKey(), "AbsFetchAdExcuter",
                new String[]{"taskPreTime: " + taskPreTime + " timeout: " + fetchTimeout + " corrcted value: " + correctedValue});
        ThreadManager.postDelayed(2, timeoutTask, fetchTimeout);
    }

    protected void cancelTimeout() {
        ThreadManager.removeRunnable(timeoutTask);
    }

    /**
     * notifyFail reaches the listener only if no outcome was reported earlier, but the
     * fetchTimeout event is sent either way.
     */
    protected void onTimeout() {
        notifyFail((AdError) ReflectInvoker.getStaticFieldValue("com.elravo.api.AdError", "TIMEOUT", "Lcom/elravo/api/AdError;"));
        // 开放超时事件，允许上层针对请求超时进行相应操作
        task.sendEvent("fetchTimeout", null);
    }

    protected boolean isTimedOut() {
        return timedOut;
    }

    @Override
    public void abortNodeImmediately() {

    }

    /**
     * 检查后台是否配置了 mediation 还有检查后台配置的广告类型是否与 caller 请求的类型一致
     */
    protected int checkConfig(JSONArray mediations, ServerConfigStore s) {
        // Checks run in order and the first failure decides: 1032 for a null or empty mediation
        // array, 1033 for a non-positive slot status, 1034 for a caller type that doesn't match
        // it; 200 means all passed.
        if (mediations == null || mediations.length() <= 0) {
            return 1032;
        }
        NoahLog.logSession("Noah-Core", task.getSessionId(), task.getSlotKey(), "AbsFetchAdExcuter",
                new String[]{"get config", "mediation size:" + mediations.length()});
        int slotType = s.getSlotStatus(task.getSlotKey());
        if (slotType <= 0) {
            NoahLog.logSession("Noah-Core", task.getSessionId(), task.getSlotKey(), "AbsFetchAdExcuter",
                    new String[]{"config ad type error", "ad type:" + slotType});
            return 1033;
        }

        if (!AdTypeMatcher.matchesAdType(task.getAdCallerType(), slotType)) {
            // 当后台配置与请求广告类型不匹配的时候，直接返回客户端该广告位上报问题
            NoahLog.logSession("Noah-Core", task.getSessionId(), task.getSlotKey(), "AbsFetchAdExcuter",
                    new String[]{"request ad is not match config, please check",
                    "caller type:" + task.getAdCallerType(), "config type = " + slotType});
            return 1034;
        }

        return 200;
    }

    /**
     * Cancels the timeout before calling back so a pending timeout can't follow the success. The
     * listener is cleared afterwards, so any later notify call skips the callback but still
     * flushes pending tasks.
     */
    protected final void notifySuccess(List<AdAdapter> adapters) {
        task.logInfo("3️⃣%s onFetchedAdSuccess:", getClass().getSimpleName());
        cancelTimeout();
        if (listener != null) {
            listener.onSuccess(task, adapters);
        }
        listener = null;
        PendingTaskRunner.flushPendingTasks(task);
    }

    /**
     * Follows the same rule as notifySuccess: whichever of the two runs first uses up the
     * listener.
     */
    protected final void notifyFail(AdError error) {
        task.logError("3️⃣%s onFetchAdFail: %s", getClass().getSimpleName(), error);
        cancelTimeout();
        if (listener != null) {
            listener.onFailed(task, error);
        }
        listener = null;
        PendingTaskRunner.flushPendingTasks(task);
    }

    protected void reportStats(boolean isPreload) {
        WaStatsHelper.statAdSendTrigger(task, isPreload);
    }
}
