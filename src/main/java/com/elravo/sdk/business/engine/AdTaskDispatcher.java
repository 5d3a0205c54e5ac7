/*
 * Drives each ad request through slot key resolution, configuration and ad fetching, and receives
 * each stage's result through the component callbacks it implements. onSlotResolved sends type 1
 * tasks to RewardQueryCenter and all others to submitTaskToRequest. That method either fetches at
 * once or serializes the task through TaskQueue by slot key and caller type. Config success leads
 * through loadAd to FetchAdComponent, and fetch results end in onFetchedAdSuccess or
 * onFetchAdFail. Both of these reach finishTask, which removes the task and resubmits the next
 * waiting one, so queued requests run one after another.
 */
package com.elravo.sdk.business.engine;

import com.elravo.api.AdError;
import com.elravo.api.IAppStateHelper;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.api.delegate.ISdkTestPlug;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.NoahLog;
import com.elravo.logger.util.AdProcessRecord;
import com.elravo.monitor.adevents.AdEventsInterceptorManager;
import com.elravo.monitor.respinterceptor.RespInterceptorManager;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.fetchad.AdFetchCallback;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.rewards.RewardQueryCenter;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AdTaskDispatcher implements ConfigComponent.ConfigCallback, SlotKeyComponent.SlotKeyCallback, AdFetchCallback {

    /**
     * Shared across threads; each enqueue-check-peek and dequeue-peek sequence here runs under
     * queueLock, so a check and its follow-up see the same queue state.
     */
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * Created lazily by ensureHandlers and volatile, so other threads see the assigned component.
     */
    private volatile SlotKeyComponent slotKeyFetcher;
    private volatile ConfigComponent configProcessor;
    private volatile FetchAdComponent adLoader;
    private final ReentrantLock queueLock = new ReentrantLock();

    private AdTaskDispatcher() {

    }

    /**
     * Holder class initialization creates the single instance on the first call.
     */
    public static AdTaskDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * Both the entry point and the re-entry point that finishTask uses for queued tasks, so a
     * resubmitted task again records event 0, starts its process record and resolves its slot key.
     * The test plug hook runs before resolveSlotKey. Results arrive in onSlotResolved or
     * onFetchSlotKeyError.
     */
    public void submitTask(AdRequestTask adRequestTask) {
        adRequestTask.logInfo("1️⃣submit");

        final AdProcessRecord process = (AdProcessRecord) ReflectInvoker.invokeStatic(new Object[]{new String[]{adRequestTask.getFetchId()}}, "com.elravo.logger.util.AdProcessRecord", "getProcess", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;");
        ReflectInvoker.invokeVoid(process, new Object[0], "com.elravo.logger.util.AdProcessRecord", "start", "()V");
        adRequestTask.recordAdTaskEvent(0, new String[0]);
        ensureHandlers(adRequestTask.getAdContext());

        ISdkTestPlug fetchHandler = (ISdkTestPlug) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkTestPlug", "getInstance", "()Lcom/elravo/api/delegate/ISdkTestPlug;");
        ReflectInvoker.invokeInterfaceVoid(fetchHandler, new Object[]{adRequestTask}, "com.elravo.api.delegate.ISdkTestPlug", "hookSlotKey", "(Lcom/elravo/remote/ShellAdTask;)V");

        slotKeyFetcher.resolveSlotKey(adRequestTask);

        RespInterceptorManager.getInstance().setRecentAdTask(adRequestTask);

        // Ad 事件拦截器
        AdEventsInterceptorManager.getInstance().setRecentAdTask(adRequestTask);
    }

    /**
     * Only refreshes config silently for the task: it never enters the queue or the fetch path,
     * and does nothing while the context reports init unfinished.
     */
    public void requestAd(AdRequestTask adRequestTask) {
        if (!adRequestTask.getAdContext().isInitFinish()) {
            return;
        }

        ensureHandlers(adRequestTask.getAdContext());
        configProcessor.requestConfigSilently(adRequestTask);
    }

    /**
     * Creates each missing component once, passing this dispatcher as the callback for its
     * results.
     */
    private void ensureHandlers(AdContextBase adContext) {
        if (slotKeyFetcher == null) {
            slotKeyFetcher = new SlotKeyComponent(this);
        }

        if (configProcessor == null) {
            configProcessor = new ConfigComponent(this);
        }

        if (adLoader == null) {
            adLoader = new FetchAdComponent(this);
        }
    }

    @Override
    public void onSlotResolved(AdRequestTask adRequestTask, String fetchId, String slotKey) {
        adRequestTask.logInfo("onFetchSlotKeySuccess: %s, slotKey:%s", fetchId, slotKey);
        adRequestTask.recordAdTaskEvent(2, new String[0]);

        ISdkDebugDelegator sdkDebugDelegator = (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;");
        ReflectInvoker.invokeInterfaceVoid(sdkDebugDelegator, new Object[]{adRequestTask}, "com.elravo.api.delegate.ISdkDebugDelegator", "hookSlotKey", "(Lcom/elravo/remote/ShellAdTask;)V");

        // Tasks of type 1 are handed to RewardQueryCenter and do not reach submitTaskToRequest
        // from here.
        if (adRequestTask.getType() == 1) {
            adRequestTask.logInfo("query rewards");
            RewardQueryCenter.getInstance().startQuery(adRequestTask);
        } else {
            submitTaskToRequest(adRequestTask);
        }
    }

    /**
     * Decides whether a task fetches now or waits. Caller types other than 1, 5 and 100 are always
     * serialized, and those three are serialized only when the request info enables serial
     * requests. A serialized task fails with TASK_REPEAT if another task in its queue has the same
     * sub type; otherwise it proceeds only at the head of its queue. Example: A then B on slot s,
     * caller type 2, with different sub types: A fetches, and B waits until finishTask(A)
     * resubmits it.
     */
    private void submitTaskToRequest(AdRequestTask adRequestTask) {
        adRequestTask.logInfo("submitTaskToRequest");

        AdRequestTask toFetchAdTask = null;

        // 串行化广告请求规则
        if (adRequestTask.getAdCallerType() != 1
                && adRequestTask.getAdCallerType() != 5
                && adRequestTask.getAdCallerType() != 100
                || (Boolean) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "enableSerialRequest", "Z")) {
            boolean isRepeat;
            queueLock.lock();
            try {
                taskQueue.enqueue(adRequestTask);
                isRepeat = taskQueue.hasDuplicate(adRequestTask);
                if (!isRepeat) {
                    boolean hasRunning = taskQueue.hasPending(adRequestTask);
                    // hasPending is false only when this task is the head, so peekHead then
                    // returns the task itself.
                    toFetchAdTask = hasRunning ? null : taskQueue.peekHead(adRequestTask);
                }
            } finally {
                queueLock.unlock();
            }
            // The repeated task was enqueued above. Its failure path reaches finishTask, which
            // removes it and, seeing TASK_REPEAT, does not resubmit the head, leaving the running
            // task alone.
            if (isRepeat) {
                onFetchAdFail(true, adRequestTask, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "TASK_REPEAT", "Lcom/elravo/api/AdError;"));
                return;
            }
        } else {
            toFetchAdTask = adRequestTask;
        }

        // toFetchAdTask is either null or this same task, so the log call and the config request
        // refer to one task.
        if (toFetchAdTask != null) {
            WaStatsHelper.statGetAd(toFetchAdTask);

            // 告知起点
            RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
            if (ruleEngineService != null && ruleEngineService.isEnable()) {
                ruleEngineService.onAdAppRequest(toFetchAdTask);
            }

            adRequestTask.logInfo("fetch config");
            configProcessor.requestConfig(toFetchAdTask);
        }

    }

    @Override
    public void onFetchSlotKeyError(AdRequestTask adRequestTask, String errorMsg) {
        adRequestTask.logError("onFetchSlotKeyError: errorMsg: %s", errorMsg);
        adRequestTask.recordAdTaskEvent(3, new String[0]);

        WaStatsHelper.statFetchSlot(adRequestTask, errorMsg);

        onFetchAdFail(true, adRequestTask, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SLOT_ERROR", "Lcom/elravo/api/AdError;"));
    }

    /**
     * The stats managers are configured and the cache is notified before the fetch starts; the
     * struct handler hook runs after loadAd has started the fetch.
     */
    @Override
    public void onSuccess(AdRequestTask adRequestTask, String fetchId, String adContent) {
        adRequestTask.logInfo("onConfigProcessSuccess:");
        adRequestTask.recordAdTaskEvent(4, new String[0]);

        adRequestTask.getAdContext().getStatsPrimary().configure();
        adRequestTask.getAdContext().getStatsSecondary().configure();

        AdCacheManager2.getInstance().onConfigReady(adRequestTask);
        adRequestTask.logInfo("load ad");

        loadAd(adRequestTask);

        com.elravo.sdk.business.struct.TaskStructHandler jMgr = ServiceBootstrap.getProService().getTaskStructHandler();
        if (jMgr != null) {
            jMgr.onTaskConfigured(adRequestTask);
        }
    }

    /**
     * Starts the load-to-loaded timer that onFetchedAdSuccess and onFetchAdFail later end, then
     * starts the fetch, whose result returns through onSuccess with an adapter list or through
     * onFailed.
     */
    private void loadAd(AdRequestTask adTask) {
        NoahLog.log("Noah-Ad", adTask.getSlotKey(), "ad get: [" + adTask.getSessionId() +
                "] sdk_vn:12.9.4001 ,app_scene_name: " + (String) ReflectInvoker.getField(adTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));

        WaStatsHelper.statFetchAdCount(adTask);

        FetchAdCounter.getInstance().onFetchAd(adTask);

        adTask.fireTaskEvent("fetchAd", null);
        ReflectInvoker.invokeVoid(adTask.getCtMonitor(), new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "loadToLoaded", "Lcom/elravo/apm/model/CtType;")}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;)V");
        adLoader.fetchAd(adTask);
    }

    /**
     * Wraps the config message in an AdError with code 1014; any throw while building or reporting
     * that error is printed and swallowed.
     */
    @Override
    public void onFailure(AdRequestTask adRequestTask, String errMsg) {
        try {
            adRequestTask.logError("onConfigProcessError: errMsg: %s", errMsg);
            adRequestTask.recordAdTaskEvent(5, new String[0]);

            onFetchAdFail(true, adRequestTask, (AdError) ReflectInvoker.newInstance(new Object[]{Integer.valueOf(1014), errMsg}, "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Every adapter is bound to this task first. Demand tasks count as success even with a null or
     * empty list, while other tasks need at least one adapter and otherwise fail with the task's
     * error summary. The process record started in submitTask is ended here in both cases.
     */
    @Override
    public void onSuccess(AdRequestTask task, List<AdAdapter> adAdapterList) {
        task.recordAdTaskEvent(6, new String[0]);

        if (adAdapterList != null) {
            for (AdAdapter adapter : adAdapterList) {
                adapter.setCurrentEngine(task);
            }
        }

        if (task.isDemandType()) {
            onFetchedAdSuccess(task, adAdapterList);
        } else {
            if (adAdapterList != null && !adAdapterList.isEmpty()) {
                onFetchedAdSuccess(task, adAdapterList);
                IAppStateHelper appStateHelper = (IAppStateHelper) ReflectInvoker.invoke(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAppStateHelper", "()Lcom/elravo/api/IAppStateHelper;");
                if (appStateHelper != null) {
                    ReflectInvoker.invokeInterfaceVoid(appStateHelper, new Object[]{task.getRequestParams()}, "com.elravo.api.IAppStateHelper", "notifyBidDetail", "(Ljava/util/Map;)V");
                }
            } else {
                onFetchAdFail(true, task, task.buildErrorSummary());
            }
        }

        ReflectInvoker.invokeVoid((AdProcessRecord) ReflectInvoker.invokeStatic(new Object[]{new String[]{task.getFetchId()}}, "com.elravo.logger.util.AdProcessRecord", "getProcess", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;"), new Object[0], "com.elravo.logger.util.AdProcessRecord", "end", "()V");
    }

    @Override
    public void onFailed(AdRequestTask task, AdError error) {
        task.recordAdTaskEvent(7, new String[0]);
        onFetchAdFail(true, task, error);

        ReflectInvoker.invokeVoid((AdProcessRecord) ReflectInvoker.invokeStatic(new Object[]{new String[]{task.getFetchId()}}, "com.elravo.logger.util.AdProcessRecord", "getProcess", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;"), new Object[0], "com.elravo.logger.util.AdProcessRecord", "end", "()V");
    }

    /**
     * Ends the load timer and reports stats, using pre_sus for demand tasks and ad_loaded
     * otherwise. It then notifies the rule engine, marks each adapter shown for the task's sub
     * type and applies negative feedback. The load result listener is told only for caller type 4.
     * Finally it hands the list to the task and calls finishTask with no error, which lets the
     * next queued task start.
     */
    private void onFetchedAdSuccess(AdRequestTask task, List<AdAdapter> adAdapterList) {
        task.logInfo("1️⃣onFetchedAdSuccess:");

        ReflectInvoker.invokeVoid(task.getCtMonitor(), new Object[]{
                (String) ReflectInvoker.getField(
                        (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "loadToLoaded", "Lcom/elravo/apm/model/CtType;"),
                        "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")
        }, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");
        WaStatsHelper.statAdFetchResult(task, 1, adAdapterList, null);
        WaStatsHelper.statAdLoad(task, task.getAdContext(), task.isDemandType() ? "pre_sus" : "ad_loaded", adAdapterList, null, task.getSubType());

        notifyAdLoaded(task, adAdapterList);

        if (adAdapterList != null) {
            for (AdAdapter adapter : adAdapterList) {
                adapter.markShown(task.getSubType());

                StringBuilder adLoaded = new StringBuilder();
                adLoaded.append("ad load: [")
                        .append(task.getSessionId())
                        .append("] [load ")
                        .append(adAdapterList.size())
                        .append(" ad] [").append(adapter.getAdnInfo().getAdnName())
                        .append("]").append(" [").append(adapter.getAdnInfo().getPlacementId()).append("]");
                NoahLog.log("Noah-Ad", task.getSlotKey(), adLoaded.toString());
            }
        }

        // 负反馈逻辑
        NegativeFeedbackFilter filter = ServiceBootstrap.getProService().getNegativeFeedbackFilter();
        if (filter != null) {
            filter.applyFeedback(task, adAdapterList);
        }

        if (task.getAdCallerType() == 4) {
            com.elravo.sdk.service.AdLoadResultListener listener = ServiceBootstrap.getProService().getAdLoadResultListener();
            if (listener != null) {
                listener.onAdLoadResult(task, true);
            }
        }

        task.onAdLoaded(adAdapterList);

        finishTask(task, null);
    }

    /**
     * A non-null error gets the task's error summary message appended, and a null becomes
     * INTERNAL_ERROR. The task receives the error even when updateRunningStatus is false; stats,
     * the rule engine and finishTask run only when it is true. finishTask gets the original error,
     * so its TASK_REPEAT check uses the code that was passed in. The listener hears of the failure
     * for every caller type.
     */
    private void onFetchAdFail(boolean updateRunningStatus, AdRequestTask task, AdError error) {
        task.logError("1️⃣onFetchAdFail");

        ReflectInvoker.invokeVoid(task.getCtMonitor(), new Object[]{
                (String) ReflectInvoker.getField(
                        (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "loadToLoaded", "Lcom/elravo/apm/model/CtType;"),
                        "com.elravo.apm.model.CtType", "type", "Ljava/lang/String;")
        }, "com.elravo.apm.model.CtMonitor", "end", "(Ljava/lang/String;)V");

        AdError fetchError;
        if (error != null) {
            fetchError = (AdError) ReflectInvoker.invoke(error, new Object[]{(String) ReflectInvoker.invoke(task.buildErrorSummary(), new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;")}, "com.elravo.api.AdError", "appendMessage", "(Ljava/lang/String;)Lcom/elravo/api/AdError;");
        } else {
            fetchError = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "INTERNAL_ERROR", "Lcom/elravo/api/AdError;");
        }

        NoahLog.log("Noah-Ad", task.getSessionId() + " " + task.getSlotKey(), " fetch ad result fail error message: " + (String) ReflectInvoker.invoke(fetchError, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;"));
        task.onAdError(fetchError);

        if (updateRunningStatus) {

            WaStatsHelper.statAdFetchResult(task, 0, null, fetchError);
            WaStatsHelper.statAdLoad(task, task.getAdContext(), "ad_failed", null, fetchError, task.getSubType());

            notifyAdLoaded(task, null);

            finishTask(task, error);
        }

        com.elravo.sdk.service.AdLoadResultListener listener = ServiceBootstrap.getProService().getAdLoadResultListener();
        if (listener != null) {
            listener.onAdLoadResult(task, false);
        }
    }

    private void notifyAdLoaded(AdRequestTask task, List<AdAdapter> adapters) {
        RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
        if (ruleEngineService != null && ruleEngineService.isEnable()) {
            ruleEngineService.onAdLoaded(task, adapters);
        }
    }

    /**
     * Removes the finished task and, unless it failed with TASK_REPEAT (compared by error code
     * only), resubmits the new head of the same queue after releasing the lock. Example: with
     * queue [A, B], finishing A dequeues it and calls submitTask(B). Tasks that bypassed the queue
     * also reach this lookup, so they can start a task waiting under the same key.
     */
    private void finishTask(AdRequestTask nowTask, AdError adError) {
        AdRequestTask waitTask;
        queueLock.lock();
        try {
            taskQueue.dequeue(nowTask);

            // 不是重复的task
            if (adError == null || ((Integer) ReflectInvoker.invoke(adError, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue() != ((Integer) ReflectInvoker.invoke((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "TASK_REPEAT", "Lcom/elravo/api/AdError;"), new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue()) {
                waitTask = taskQueue.peekHead(nowTask);
            } else {
                waitTask = null;
            }
        } finally {
            queueLock.unlock();
        }

        if (waitTask != null) {
            submitTask(waitTask);
        }
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    static class DispatcherHolder {
        static AdTaskDispatcher INSTANCE = new AdTaskDispatcher();
    }
}
