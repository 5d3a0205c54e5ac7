/*
 * Requests the ad networks of one fetch level one at a time and reports what they returned.
 * startFetch creates every configured network through AdnCreator and keeps those passing the
 * frequency policy and the bidding floor check. It queues them in configuration order and calls
 * execute, which starts the next network with a timeout drawn from a shared remaining-time budget.
 * Each success, failure or timeout is handled in a block synchronized on the node, which updates
 * the counters and then either starts the next network or calls completeFetch. completeFetch hands
 * the collected adapters, or NO_FILL, to the inherited callbacks once. setFetchTimeout and
 * abortNodeImmediately set the inherited fetching flag, after which execute starts nothing and
 * isComplete reports true.
 */
package com.elravo.sdk.business.fetchad.ssp;

import android.os.SystemClock;

import com.elravo.api.AdError;
import com.elravo.apm.model.CtMonitor;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.TimeCost;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.CacheRerankRecycler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AbstractFetchNode;
import com.elravo.sdk.business.fetchad.AdFloorPriceFilter;
import com.elravo.sdk.business.fetchad.FetchAdListener;
import com.elravo.sdk.business.fetchad.FetchNodeListener;
import com.elravo.sdk.business.frequently.FrequencyPolicy;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AdHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class SerialFetchAdNode extends AbstractFetchNode {

    /**
     * Hook consulted by execute before each further network; returning true sets fetching and ends
     * the chain. lastCbLimitMatch receives priceMatched: true only when the last finished network
     * succeeded with an adapter priced at or above its configured floor, false after a failure or
     * timeout.
     */
    public interface AbortChecker {
        boolean shouldAbort(AbstractFetchNode sources, boolean lastCbLimitMatch, AdnAdInfo nextAdn);
    }

    /**
     * Networks not yet requested, filled once by sortPendingByConfig and drained by one element
     * per started request.
     */
    private final Queue<AdnAdInfo> pendingQueue = new ArrayDeque<>();

    /**
     * Every created network that passed the frequency and floor checks; its size becomes
     * totalCount and entries are never removed, so finished networks are recognised by their
     * absence from waitingAdns.
     */
    private final CopyOnWriteArrayList<AdnAdInfo> loadedAdns = new CopyOnWriteArrayList<>();

    /**
     * Subset of loadedAdns not yet finished; an entry leaves when its request succeeds, fails or
     * times out, and the later-stage methods use this to pick finished networks.
     */
    private final CopyOnWriteArrayList<AdnAdInfo> waitingAdns = new CopyOnWriteArrayList<>();

    /**
     * Networks whose timeout task fired; a late callback for one of them is dropped so the network
     * is not counted twice.
     */
    private final List<AdnAdInfo> timedOutAdns = new ArrayList<>();

    /**
     * Guards createdCount and the list updates in the creation callback, which can be entered once
     * per configured network.
     */
    private final ReentrantLock stateLock = new ReentrantLock();

    /**
     * Set by the first completeFetch run; later runs only log, so the result is delivered once.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    private final Object completeLock = new Object();

    /**
     * totalCount is set once all creations report; finishedCount counts successes, failures and
     * timeouts; successCount counts successes only.
     */
    private int totalCount;
    private int finishedCount;
    private int successCount;

    /**
     * Successes needed for isComplete. It grows by one whenever a success is followed by another
     * started request, e.g. one success plus a second request in flight makes it 2, so the node
     * keeps waiting.
     */
    private int targetCount = 1;

    /**
     * Remaining budget in milliseconds, seeded by the constructor and reduced by each network's
     * elapsed time while networks remain queued.
     */
    private long leftTimeoutMs;

    private AbortChecker abortChecker;

    /**
     * Creation callbacks seen so far; a callback beyond the configured count is reported as an
     * exception and otherwise ignored.
     */
    private int createdCount;

    private boolean priceMatched;

    @Override
    public List<AdnPriceItem> getSspAdapters() {
        List<AdnPriceItem> result = new ArrayList<>();
        List<AdAdapter> adapters = getAdnAdapters();
        for (AdAdapter adapter : adapters) {
            result.add(new AdnPriceItem(adapter));
        }
        for (AdnAdInfo adn : loadedAdns) {
            if (waitingAdns.contains(adn)) {
                result.add(new AdnPriceItem(adn));
                break;
            }
        }
        return result;
    }

    /**
     * timeoutMs seeds the shared budget; recallCount is stored as retryCount, which the monitoring
     * calls use as the level id.
     */
    public SerialFetchAdNode(int fetchIndex, long timeoutMs, AdRequestTask requestEngine, FetchNodeListener listener, List<AdnInfo> adns, int recallCount) {
        super(fetchIndex, requestEngine, listener, adns);
        this.leftTimeoutMs = timeoutMs;
        this.retryCount = recallCount;
    }

    @Override
    public void startFetch() {
        requestEngine.logError("SdkSerialFetchAdNode fetchAd: adn size: %s", adnConfigList.size());
        requestEngine.recordAdTaskEvent(56);
        Map<String, String> levelParams = new HashMap<>();
        levelParams.put("level_id", "" + retryCount);
        CtMonitor levelMonitor = requestEngine.getCtMonitor();
        // Opens a levelBid monitoring span keyed by retryCount; completeFetch closes it with
        // endAsChild only when adapters were found.
        CtType levelType = (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "levelBid", "Lcom/elravo/apm/model/CtType;");
        ReflectInvoker.invokeMethod(levelMonitor, new Object[]{levelType, "" + retryCount, levelParams}, "com.elravo.apm.model.CtMonitor", "start",
                "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");
        // Called once per configured network; only the callback that brings createdCount up to the
        // configured size builds the queue and starts the first request, so the order does not
        // depend on which network finished creating first.
        AdnCreator.createAdnList(requestEngine, adnConfigList, new AdnCreator.LoadCallback() {
            @Override
            public void onResult2(AdnAdInfo adnInfo) {
                requestEngine.logInfo("SdkSerialFetchAdNode createAdn: %s", adnInfo == null ? null : adnInfo.getAdnInfo().getAdnName());
                stateLock.lock();
                createdCount += 1;
                // The lock is released before returning so later callbacks are not blocked.
                if (createdCount > adnConfigList.size()) {
                    requestEngine.recordAdTaskEvent(59);
                    stateLock.unlock();
                    NHLogger.sendException("onCreateAdn callback times exceed");
                    return;
                }
                // Defaults to SUCCESS, so with no frequency policy every created network passes
                // this step; the check below compares against that same constant by identity.
                AdError errInfo = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;");
                FrequencyPolicy frequencyPolicy = ServiceBootstrap.getProService().getFrequencyPolicy();
                if (frequencyPolicy != null) {
                    errInfo = frequencyPolicy.validateAd(adnInfo, requestEngine);
                }
                if (errInfo != (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;")) {
                    requestEngine.logError("SdkSerialFetchAdNode estimateStopSendAndRecord: %s", errInfo);
                    requestEngine.recordAdTaskEvent(60);
                    WaStatsHelper.statAdnFetchError(requestEngine, adnInfo, errInfo);
                } else if (adnInfo != null) {
                    // A bidding network whose configured floor exceeds its price is neither queued
                    // nor counted, e.g. floor 50 against price 30 is dropped.
                    if (adnInfo.getAdnInfo().isBidding() && adnInfo.getAdnInfo().getFloorPrice() > adnInfo.getPrice()) {
                        requestEngine.recordAdTaskEvent(61);
                        requestEngine.logError("SdkSerialFetchAdNode config price below floor price: %s", adnInfo.getAdnInfo().getFloorPrice());
                    } else {
                        loadedAdns.add(adnInfo);
                        waitingAdns.add(adnInfo);
                    }
                }

                // With three configured networks, the third callback to arrive queues the kept
                // ones and starts the first.
                if (createdCount >= adnConfigList.size()) {
                    sortPendingByConfig();
                    // The queue is sorted while the lock is held, and the lock is released before
                    // execute so network loading does not run under it.
                    stateLock.unlock();
                    totalCount = loadedAdns.size();
                    NoahLog.logSession("Noah-Core", requestEngine.getSessionId(), requestEngine.getSlotKey(), "SerialFetchAdNode", "fetch ad", "adn size:" + adnConfigList.size());
                    requestEngine.fireTaskEvent("loadAd", null);
                    // false here means nothing could start, e.g. every network was filtered, and
                    // the node fails with NO_MORE_ADN.
                    if (!execute()) {
                        requestEngine.recordAdTaskEvent(58);
                        onAdFailed(requestEngine, null, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_MORE_ADN", "Lcom/elravo/api/AdError;"));
                    }
                } else {
                    stateLock.unlock();
                }
            }
        });
    }

    @Override
    public boolean isComplete() {
        // True when enough successes arrived, every kept network finished, or the node was
        // aborted; with no network kept, 0 >= 0 makes it complete at once.
        return successCount >= targetCount || finishedCount >= totalCount || fetching;
    }

    @Override
    public List<AdAdapter> fetchAdnAdapters(boolean byFloorPrice) {
        List<AdAdapter> adapter = new ArrayList<>();
        int totalCount = 0;
        int filterFloorCount = 0;
        for (AdnAdInfo adn : loadedAdns) {
            if (!waitingAdns.contains(adn)) {
                totalCount += adn.getAdAdapters().size();
                for (AdAdapter data : adn.getAdAdapters()) {
                    if (byFloorPrice) {
                        boolean isNotSatisfyPrice = AdFloorPriceFilter.checkFloorPrice(data, -1, false);
                        if (isNotSatisfyPrice) {
                            filterFloorCount++;
                            requestEngine.logWarn("SdkSerialFetchAdNode %s %s below floor price: %s floor price from: %s", adn.getAdnInfo().getAdnName(),
                                    adn.getAdnInfo().getPlacementId(), data.getAdData().getFloorPrice(), data.getAdData().getFloorPriceSource());
                        } else {
                            adapter.add(data);
                        }
                    } else {
                        adapter.add(data);
                    }
                }
            }
        }
        //全部因底价被过滤时返回底价过滤错误码
        if (CollectionUtils.isEmpty(adapter) && byFloorPrice && totalCount == filterFloorCount && filterFloorCount != 0) {
            // Set only when adapters existed and all failed the floor check, e.g. 3 of 3 filtered;
            // if no finished network had adapters, filterFloorCount stays 0 and adError is left as
            // it was.
            adError = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "FILTER_FLOOR_PRICE", "Lcom/elravo/api/AdError;");
        }
        return adapter;
    }

    @Override
    public void onNodeTimeout() {
        for (AdnAdInfo adn : loadedAdns) {
            if (!waitingAdns.contains(adn)) {
                List<AdAdapter> list = adn.getAdAdapters();
                if (list == null || list.isEmpty()) {
                    if (adn.getAdnInfo().isCacheModeTwo()) {
                        RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " " + adn.getAdnInfo().getPlacementId() + " " + "retry load");
                        adn.retryLoadAd();
                    }
                }
            }
        }
    }

    @Override
    public void onNodeFinish() {
        // 附加缓存回收服务
        CacheRerankRecycler cacheRerankRecycler = new CacheRerankRecycler();
        // Same selection as onNodeTimeout, but each such network gets the one shared recycler
        // instead of a retry.
        for (AdnAdInfo adn : loadedAdns) {
            if (!waitingAdns.contains(adn)) {
                List<AdAdapter> list = adn.getAdAdapters();
                if (list == null || list.isEmpty()) {
                    if (adn.getAdnInfo().isCacheModeTwo()) {
                        RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " " + adn.getAdnInfo().getPlacementId() + " " + "attach recyle service");
                        adn.attachRecyleService(cacheRerankRecycler);
                    }
                }
            }
        }
    }

    /**
     * For each configuration in order, queues the first loaded network holding that very config
     * instance (reference equality). Configurations without a kept network are skipped, so the
     * queue follows configuration order, not creation order.
     */
    private void sortPendingByConfig() {
        for (AdnInfo config : adnConfigList) {
            for (AdnAdInfo info : loadedAdns) {
                if (info != null && info.getAdnInfo() == config) {
                    pendingQueue.offer(info);
                    break;
                }
            }
        }
    }

    @Override
    public void setFetchTimeout(int timeout) {
        // Stops further requests, then forwards the timeout to every loaded network, finished ones
        // included. It does not call completeFetch itself.
        fetching = true;
        for (AdnAdInfo adn : loadedAdns) {
            if (adn != null) {
                // 通知各适配器中止
                adn.onAbort(timeout);
            }
        }
    }

    @Override
    public void abortNodeImmediately() {
        // Delivers whatever has been collected right away on the calling thread through
        // completeFetch(true).
        fetching = true;
        completeFetch(true);
    }

    public void setAbortChecker(AbortChecker abortChecker) {
        this.abortChecker = abortChecker;
    }

    /**
     * Starts at most one network per call and returns true only when a request was started. false
     * means aborted, stopped by the checker or queue empty, and each caller then decides whether
     * to complete.
     */
    private boolean execute() {
        if (fetching) {
            requestEngine.logError("SdkSerialFetchAdNode execute aborted");
            requestEngine.recordAdTaskEvent(62);
            return false;
        }
        if (!pendingQueue.isEmpty()) {
            AbortChecker checker = abortChecker;
            // The checker sees the next network through peek before it is removed from the queue.
            if (checker != null && checker.shouldAbort(this, priceMatched, pendingQueue.peek())) {
                fetching = true;
                requestEngine.recordAdTaskEvent(62);
                requestEngine.logError("SdkSerialFetchAdNode execute aborted");
                return false;
            }
            final AdnAdInfo current = pendingQueue.poll();
            if (current != null) {
                final long startTime = SystemClock.uptimeMillis();
                // Runs on ThreadManager thread 2 after adnTimeout ms. The waitingAdns check makes
                // it do nothing when a callback already finished this network but the task still
                // ran.
                final Runnable timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SerialFetchAdNode.this) {
                            if (!waitingAdns.contains(current)) {
                                return;
                            }
                            String content = "[优先级：" + SerialFetchAdNode.this.getFetchIndex() + "]  [adn: " + current.getAdnInfo().getPlacementId() + " " + current.getAdnInfo().getPrice() + "]";
                            NoahLog.logSlot("Noah-Ad", requestEngine.getSlotKey(), "adn timeout: " + content);
                            timedOutAdns.add(current);
                            // Elapsed time is charged before onAdnFinished starts the next
                            // network, so that network's timeout uses the reduced budget.
                            updateLeftTime(current, SystemClock.uptimeMillis() - startTime);
                            onAdnFinished(current);
                        }
                    }
                };
                // A value of -1, or a budget that has reached zero or below, makes postTimeout
                // schedule nothing; the network then ends only through its own callbacks.
                long adnTimeout = getAdnTimeoutMs(current);
                postTimeout(current, timeoutTask, adnTimeout);
                // Only the first callback is processed, whether a repeat success, a repeat failure
                // or a failure after a success.
                final AtomicBoolean callbackDone = new AtomicBoolean(false);
                // Key of the adRequest span opened below and closed with endAsChild on success.
                final String adnKey = current.getAdnInfo().getAdnId() + "-" + current.getAdnInfo().getPlacementId();
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("adn_id", "" + current.getAdnInfo().getAdnId());
                requestParams.put("placement_id", current.getAdnInfo().getPlacementId());
                CtMonitor requestMonitor = requestEngine.getCtMonitor();
                CtType requestType = (CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "adRequest", "Lcom/elravo/apm/model/CtType;");
                ReflectInvoker.invokeMethod(requestMonitor, new Object[]{requestType, adnKey, requestParams}, "com.elravo.apm.model.CtMonitor", "start",
                        "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");
                requestEngine.logInfo("SdkSerialFetchAdNode loadAd serialize start, total size = %s, finished size = %s, adn = %s, pid = %s",
                        adnConfigList.size(), finishedCount, current.getAdnInfo().getAdnName(), current.getAdnInfo().getPlacementId());
                current.loadAd(new FetchAdListener() {

                    @Override
                    public void onAdsLoaded(AdRequestTask task, final List<AdAdapter> adapter) {
                        // endAsChild runs before the duplicate check, so every success callback
                        // closes the span.
                        ReflectInvoker.invokeMethod(task.getCtMonitor(), new Object[]{"" + retryCount, adnKey, null}, "com.elravo.apm.model.CtMonitor",
                                "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                        if (!callbackDone.compareAndSet(false, true)) {
                            return;
                        }
                        requestEngine.logInfo("SdkSerialFetchAdNode loadAd serialize suc! %s, cost: %d", current.getAdnInfo().getAdnName(), TimeCost.getInstance().getCostTime());
                        Runnable realTask = new Runnable() {
                            @Override
                            public void run() {
                                synchronized (SerialFetchAdNode.this) {
                                    // Cancels the pending timeout; if it already fired, the
                                    // network was counted as finished and this result is dropped.
                                    removeTimeout(timeoutTask);
                                    if (isTimedOut(current)) {
                                        return;
                                    }
                                    // Ads are stored in SspAdCache unless the request sets
                                    // disableSyncAdStore.
                                    if (!(Boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo",
                                            "disableSyncAdStore", "Z")) {
                                        SspAdCache.cacheAds(adapter);
                                    }
                                    successCount++;
                                    finishedCount++;
                                    // Records whether this success met the network's floor, for
                                    // the AbortChecker on the next execute.
                                    priceMatched = hasAdapterAbovePrice(current);
                                    waitingAdns.remove(current);
                                    // The budget is charged before execute so the next timeout
                                    // reflects this network's time, e.g. 3000 ms left and 1200 ms
                                    // spent gives the next network 1800 ms.
                                    updateLeftTime(current, SystemClock.uptimeMillis() - startTime);

                                    // If another network starts, targetCount rises so this success
                                    // alone does not complete the node; otherwise the node
                                    // completes if isComplete holds.
                                    if (!execute()) {
                                        if (isComplete()) {
                                            completeFetch(false);
                                        }
                                    } else {
                                        targetCount += 1;
                                    }
                                }
                            }
                        };
                        // Slot config concurrent_adn_init_and_get_ad, defaulting to the request's
                        // enableConcurrentLoadDefault, picks the thread: 1 runs the handling on
                        // AsyncExecutor, any other value posts it to the front of ThreadManager
                        // thread 2.
                        if (task.getAdContext().getSdkConfig().getSlotIntValue(task.getSlotKey(), "concurrent_adn_init_and_get_ad",
                                ((Integer) ReflectInvoker.getField(task.getRequestInfo(), "com.elravo.api.RequestInfo",
                                        "enableConcurrentLoadDefault", "I")).intValue()) == 1) {
                            AsyncExecutor.execute(realTask);
                        } else {
                            ThreadManager.postFront(2, realTask);
                        }
                    }

                    @Override
                    public void onAdFailed(AdRequestTask task, AdnAdInfo failed, final AdError adError) {
                        if (!callbackDone.compareAndSet(false, true)) {
                            return;
                        }
                        requestEngine.logError("SdkSerialFetchAdNode loadAd serialize fai!! adn: %s, %s, cost: %d", current.getAdnInfo().getAdnName(), adError,
                                TimeCost.getInstance().getCostTime());
                        Runnable realTask = new Runnable() {
                            @Override
                            public void run() {
                                synchronized (SerialFetchAdNode.this) {
                                    removeTimeout(timeoutTask);
                                    if (isTimedOut(current)) {
                                        return;
                                    }
                                    updateLeftTime(current, SystemClock.uptimeMillis() - startTime);
                                    onAdnFinished(current);
                                }
                            }
                        };
                        if (task.getAdContext().getSdkConfig().getSlotIntValue(task.getSlotKey(), "concurrent_adn_init_and_get_ad",
                                ((Integer) ReflectInvoker.getField(task.getRequestInfo(), "com.elravo.api.RequestInfo",
                                        "enableConcurrentLoadDefault", "I")).intValue()) == 1) {
                            AsyncExecutor.execute(realTask);
                        } else {
                            ThreadManager.postFront(2, realTask);
                        }
                    }
                });
                return true;
            }
        }
        // Reached when the queue is empty or yielded null.
        requestEngine.recordAdTaskEvent(63);
        requestEngine.logError("SdkSerialFetchAdNode execute adn queue is empty");
        return false;
    }

    /**
     * Common end step for failures and timeouts: counts the network as finished, clears
     * priceMatched so the checker sees a miss, and starts the next network or completes.
     */
    private synchronized void onAdnFinished(AdnAdInfo adnInfo) {
        finishedCount += 1;
        priceMatched = false;
        waitingAdns.remove(adnInfo);
        if (!execute()) {
            if (isComplete()) {
                completeFetch(false);
            }
        }
    }

    /**
     * Charges elapsed time only while networks remain queued, since only later networks read the
     * budget.
     */
    private void updateLeftTime(AdnAdInfo adnInfo, long decrement) {
        if (!pendingQueue.isEmpty()) {
            if ((Boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "isUseDistributedTimeout", "Z")
                    && adnInfo.getAdnInfo().isBusinessAdn()) {
                // 分布式超时下, 业务广告不消耗剩余时间
                decrement = 0;
            }
            NoahLog.logModule("SerialFetchAdNode",
                    "update left time adn name = " + adnInfo.getAdnInfo().getAdnName() + " pid: " + adnInfo.getAdnInfo().getPlacementId() + " decrement = " + decrement);
            leftTimeoutMs -= decrement;
        }
    }

    /**
     * Each network gets the whole remaining budget as its own timeout.
     */
    private long getAdnTimeoutMs(AdnAdInfo adnInfo) {
        if ((Boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "isUseDistributedTimeout", "Z")
                && adnInfo != null && adnInfo.getAdnInfo().isBusinessAdn()) {
            // 分布式超时下, 业务广告不设置独立超时
            return -1;
        }
        return leftTimeoutMs;
    }

    /**
     * True if any adapter price is at least the network's configured floor; a null or empty list
     * gives false, e.g. prices 10 and 40 against floor 30 give true.
     */
    private boolean hasAdapterAbovePrice(AdnAdInfo adnInfo) {
        List<AdAdapter> adapters = adnInfo.getAdAdapters();
        if (adapters != null && !adapters.isEmpty()) {
            for (AdAdapter adapter : adapters) {
                if (adapter.getPrice() >= adnInfo.getAdnInfo().getFloorPrice()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTimedOut(AdnAdInfo current) {
        return current != null && timedOutAdns.contains(current);
    }

    /**
     * Delivers the node result once: the completed flag under completeLock turns later runs into a
     * log line, and a repeated timeout-driven run asks the engine to ensure its callback is
     * delivered. fromTimeout runs inline and switches the engine to inline callbacks; otherwise it
     * runs inline only when enableRespAsync allows, else on thread 2.
     */
    private void completeFetch(final boolean fromTimeout) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (completeLock) {
                    if (completed.getAndSet(true)) {
                        requestEngine.logError("SdkSerialFetchAdNode onComplete ignored");
                        if (fromTimeout) {
                            requestEngine.ensureCallbackDelivered();
                        }
                        return;
                    }
                    if (fromTimeout) {
                        requestEngine.setCallbackInline(true);
                    }
                    requestEngine.logError("SdkSerialFetchAdNode fetchAd complete: total size: %s, finished size: %s, success size: %s, is abort: %s",
                            totalCount, finishedCount, successCount, fetching);
                    // Any adapter means onAdsLoaded; none means the node fails with NO_FILL.
                    List<AdAdapter> adnAdapters = getAdnAdapters();
                    if (!adnAdapters.isEmpty()) {
                        requestEngine.recordAdTaskEvent(57);
                        ReflectInvoker.invokeMethod(requestEngine.getCtMonitor(), new Object[]{sessionId, "" + retryCount, null},
                                "com.elravo.apm.model.CtMonitor", "endAsChild",
                                "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                        onAdsLoaded(requestEngine, adnAdapters);
                    } else {
                        requestEngine.recordAdTaskEvent(58);
                        onAdFailed(requestEngine, null, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
                    }
                }
            }
        };
        if (fromTimeout) {
            r.run();
        } else {
            if (AdHelper.enableRespAsync(requestEngine.getRequestInfo())) {
                r.run();
            } else {
                ThreadManager.post(2, r);
            }
        }
    }

    private void postTimeout(final AdnAdInfo adnInfo, Runnable task, long timeoutMs) {
        // Only positive timeouts are scheduled, on ThreadManager thread 2.
        if (timeoutMs > 0) {
            ThreadManager.postDelayed(2, task, timeoutMs);
            requestEngine.logInfo("SdkSerialFetchAdNode post adn time out adn: %s, pid: %s, timeout: %s", adnInfo.getAdnInfo().getAdnName(), adnInfo.getAdnInfo().getPlacementId(), timeoutMs);
        }
    }

    private void removeTimeout(Runnable task) {
        ThreadManager.removeRunnable(task);
    }

    @Override
    public int getReadyCount() {
        return 1;
    }

    @Override
    public int getFailedCount() {
        return 1;
    }

}
