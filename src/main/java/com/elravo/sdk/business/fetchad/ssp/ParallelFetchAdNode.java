/*
 * Loads ads from several configured sources in parallel under a single timeout and reports one
 * combined result to the parent node. startFetch schedules the timeout and creates each source. It
 * then filters and loads the accepted ones, and each success or failure callback updates the
 * counters that isComplete reads. completeFetch is reached from callbacks, the timeout or an
 * abort, and the completed flag lets only the first call deliver success or NO_FILL. After that a
 * single price auction among the loaded adapters is reported. The shared source list is guarded by
 * a lock pair that may be a read-write lock or one plain lock.
 */
package com.elravo.sdk.business.fetchad.ssp;

import android.util.Log;

import com.elravo.api.AdError;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.TimeCost;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.AdnBlockManager;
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
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.stats.AdnStatsParams;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 并行获取广告
 *
 */

public class ParallelFetchAdNode extends AbstractFetchNode {

    /**
     * Counted once per accepted source callback; isComplete and isAllAdnFinished compare the sum
     * of the two counters with adnCount.
     */
    private final AtomicInteger successCount = new AtomicInteger(0);
    private final AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Set by the timeout task on another thread; it makes isComplete and isAllAdnFinished true
     * regardless of the counters.
     */
    private boolean timedOut;
    /**
     * Guards single delivery: both completeFetch and the all-sources-skipped path in startFetch
     * claim it with getAndSet, so only one result callback ever fires.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Sources whose load failed; they are left out of the adapter lists, the pending price items,
     * the retry and the recycle pass.
     */
    private final CopyOnWriteArrayList<AdnAdInfo> failedAdnNodes = new CopyOnWriteArrayList<AdnAdInfo>();
    private final AtomicBoolean bidStarted = new AtomicBoolean(false);
    private final ReentrantLock lock = new ReentrantLock();
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * When false, lockRead and lockWrite both take the same ReentrantLock, so readers also exclude
     * each other.
     */
    private final boolean useReadWriteLock;
    private final List<AdnAdInfo> adnList = new ArrayList<AdnAdInfo>();
    /**
     * Sources still awaiting a result for the real-time block check. It is guarded by its own
     * monitor rather than the read/write lock, and entries are removed as they report back.
     */
    private final List<AdnAdInfo> realTimeAdnList = new ArrayList<AdnAdInfo>();

    private final long timeoutMillis;
    private volatile boolean blockAbortDelayed;
    private volatile boolean onlyBlockAdnAborted;
    private final Object completeLock = new Object();
    /**
     * Starts as the config count and is decreased for each source skipped in startFetch, so
     * completion waits only for sources that actually began loading.
     */
    private int adnCount;

    /**
     * Posted on thread 2 after timeoutMillis. When it fires, the work moves to the async executor
     * or back to thread 2 depending on the request's async-response setting, marks the node timed
     * out, and forces a non-inline completion.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    requestEngine.fireTaskEvent("loadTimeout", null);

                    String logInfo = "[优先级: " + getFetchIndex() + "] [on Timeout]";
                    NoahLog.log("Noah-Ad", requestEngine.getSlotKey(), "adn back: " + logInfo);

                    completeFetch(false);
                }
            };
            if (AdHelper.enableRespAsync(requestEngine.getRequestInfo())) {
                AsyncExecutor.execute(timeoutTask);
            } else {
                ThreadManager.post(2, timeoutTask);
            }
        }
    };

    public ParallelFetchAdNode(int adType, long timeoutMillis, AdRequestTask requestEngine, FetchNodeListener listener, List<AdnInfo> adnInfoList, int retryCount) {
        super(adType, requestEngine, listener, adnInfoList);
        // The flag is read by reflection from the shell's global config and unboxed directly into
        // a boolean.
        this.useReadWriteLock = (Boolean) ReflectInvoker.invokeMethod(SdkConfigContext.getAdContext().getShellGlobalConfig(), new Object[]{}, "com.elravo.api.GlobalConfig", "isEnableReadWriteLock", "()Z");
        this.timeoutMillis = timeoutMillis;
        this.retryCount = retryCount;
        this.adnCount = adnConfigList.size();
    }

    public void lockRead() {
        if (useReadWriteLock) {
            readWriteLock.readLock().lock();
        } else {
            lock.lock();
        }
    }

    public void unlockRead() {
        if (useReadWriteLock) {
            readWriteLock.readLock().unlock();
        } else {
            lock.unlock();
        }
    }

    public void lockWrite() {
        if (useReadWriteLock) {
            readWriteLock.writeLock().lock();
        } else {
            lock.lock();
        }
    }

    public void unlockWrite() {
        if (useReadWriteLock) {
            readWriteLock.writeLock().unlock();
        } else {
            lock.unlock();
        }
    }

    /**
     * Returns a snapshot taken under the read lock, so callers can iterate while startFetch
     * callbacks keep adding sources.
     */
    public List<AdnAdInfo> getAdnList() {
        lockRead();
        List<AdnAdInfo> arraylist = new ArrayList<AdnAdInfo>(adnList);
        unlockRead();
        return arraylist;
    }

    /**
     * Sets the fetching flag, which isComplete treats as finished, and passes abortType to every
     * source created so far. It does not call completeFetch itself; the next callback or the
     * timeout does.
     */
    @Override
    public void setFetchTimeout(int abortType) {
        fetching = true;

        List<AdnAdInfo> adnInfoList = getAdnList();

        for (AdnAdInfo adnInfo : adnInfoList) {
            if (adnInfo != null) {
                adnInfo.onAbort(abortType);
            }
        }
    }

    /**
     * Runs completeFetch inline on the caller's thread, so the result callback is delivered before
     * this returns. If a result was already delivered, it only asks the engine to make sure that
     * callback reached the caller.
     */
    @Override
    public void abortNodeImmediately() {
        fetching = true;
        completeFetch(true);
    }

    @Override
    public int getFailedCount() {
        return 2;
    }

    @Override
    public int getReadyCount() {
        return 1;
    }

    /**
     * Combines adapters already obtained through getAdnAdapters with placeholder items for sources
     * that have not failed but have no adapter yet. A still-loading source can then compete on its
     * configured price and priority.
     */
    @Override
    public List<AdnPriceItem> getSspAdapters() {
        List<AdnPriceItem> adapters = new ArrayList<>();

        List<AdAdapter> adAdapters = getAdnAdapters();
        for (AdAdapter adapter : adAdapters) {
            adapters.add(new AdnPriceItem(adapter));
        }

        List<AdnAdInfo> adnAdInfoList = getAdnList();
        for (AdnAdInfo adn : adnAdInfoList) {
            List<AdAdapter> adapter = adn.getAdAdapters();
            if (adapter == null || adapter.isEmpty()) {
                if (!failedAdnNodes.contains(adn)) {
                    adapters.add(new AdnPriceItem(adn));
                }
            }
        }

        return adapters;
    }

    @Override
    public boolean isComplete() {
        // Completion holds when every counted source has answered or when the node has timed out,
        // been aborted or been cut short by the block check. Example: adnCount 3, one success and
        // two failures gives 3 >= 3, which is complete.
        return (successCount.get() + failCount.get()) >= adnCount || timedOut || fetching || onlyBlockAdnAborted;
    }

    /**
     * Collects adapters from every source that did not fail, optionally dropping those below their
     * floor price. If every requested adapter was dropped, it records FILTER_FLOOR_PRICE as the
     * node error.
     */
    @Override
    public List<AdAdapter> fetchAdnAdapters(boolean needFilterFloorPrice) {
        List<AdAdapter> result = new ArrayList<AdAdapter>();
        int filteredCount = 0;
        int requestCount = 0;

        List<AdnAdInfo> adnInfoList = getAdnList();

        for (AdnAdInfo adnInfo : adnInfoList) {
            if (failedAdnNodes.contains(adnInfo)) {
                continue;
            }

            List<AdAdapter> adAdapters = adnInfo.getAdAdapters();
            requestCount += adAdapters.size();
            for (AdAdapter adAdapter : adAdapters) {
                if (needFilterFloorPrice) {
                    if (AdFloorPriceFilter.checkFloorPrice(adAdapter, -1, false)) {
                        filteredCount++;
                        requestEngine.logWarn("SdkParallFetchAdNode %s %s below floor price: %s floor price from: %s",
                                adnInfo.getAdnInfo().getAdnName(), adnInfo.getAdnInfo().getPlacementId(),
                                adAdapter.getAdData().getFloorPrice(), adAdapter.getAdData().getFloorPriceSource());
                        continue;
                    }

                    result.add(adAdapter);
                } else {
                    result.add(adAdapter);
                }
            }
        }

        // The filteredCount != 0 test keeps an empty request from being reported as a floor-price
        // filter. Example: 3 adapters, all below floor, gives requestCount 3 and filteredCount 3,
        // so the error is set; 0 adapters sets nothing.
        if (CollectionUtils.isEmpty(result) && needFilterFloorPrice && requestCount == filteredCount && filteredCount != 0) {
            adError = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "FILTER_FLOOR_PRICE", "Lcom/elravo/api/AdError;");
        }

        return result;
    }

    /**
     * On timeout, each surviving source that has produced no adapter and runs in cache mode two is
     * asked to retry its load.
     */
    @Override
    public void onNodeTimeout() {
        List<AdnAdInfo> adnInfoList = getAdnList();
        for (AdnAdInfo adnInfo : adnInfoList) {
            if (failedAdnNodes.contains(adnInfo)) {
                continue;
            }

            List<AdAdapter> adAdapters = adnInfo.getAdAdapters();
            if (adAdapters == null || adAdapters.isEmpty()) {
                if (adnInfo.getAdnInfo().isCacheModeTwo()) {
                    RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " " + adnInfo.getAdnInfo().getPlacementId() + " retry load");
                    adnInfo.retryLoadAd();
                }
            }
        }
    }

    /**
     * One recycler instance is shared by all empty, non-failed cache mode two sources in this
     * pass, so their late results go to the same recycle service.
     */
    @Override
    public void onNodeFinish() {
        List<AdnAdInfo> adnInfoList = getAdnList();
        CacheRerankRecycler recycleService = new CacheRerankRecycler();
        for (AdnAdInfo adnInfo : adnInfoList) {
            if (failedAdnNodes.contains(adnInfo)) {
                continue;
            }

            List<AdAdapter> adAdapters = adnInfo.getAdAdapters();
            if (adAdapters == null || adAdapters.isEmpty()) {
                if (adnInfo.getAdnInfo().isCacheModeTwo()) {
                    RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " " + adnInfo.getAdnInfo().getPlacementId() + " attach recyle service");
                    adnInfo.attachRecyleService(recycleService);
                }
            }
        }
    }

    @Override
    public void startFetch() {
        requestEngine.logError("SdkParallFetchAdNode fetchAd: adn size: %s", adnCount);

        requestEngine.recordAdTaskEvent(49);

        // The fetching flag may already be set by an abort that arrived before start; in that case
        // nothing is loaded and no timeout is scheduled.
        if (fetching) {
            requestEngine.logWarn("SdkParallFetchAdNode aborted");
            requestEngine.recordAdTaskEvent(52);

            return;
        }

        Map<String, String> sessionParams = new HashMap<String, String>();
        sessionParams.put("level_id", retryCount + "");

        ReflectInvoker.invokeVoidMethod(requestEngine.getCtMonitor(), new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "levelBid", "Lcom/elravo/apm/model/CtType;"), retryCount + "", sessionParams}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");

        requestEngine.fireTaskEvent("loadAd", null);

        // The timeout is scheduled before the sources are created, so creation time counts against
        // timeoutMillis.
        scheduleTimeout();
        AdnCreator.createAdnList(requestEngine, adnConfigList, new AdnCreator.LoadCallback() {
            @Override
            public void onResult2(final AdnAdInfo adnInfo) {
                requestEngine.logInfo("SdkParallFetchAdNode createAdn: %s", adnInfo == null ? null : adnInfo.getAdnInfo().getAdnName());

                // The write lock is held while the frequency check runs and the shared list and
                // adnCount change. Every branch below releases it before loading or completing.
                lockWrite();
                AdError errorCode = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;");
                FrequencyPolicy frequencyPolicy = ServiceBootstrap.getProService().getFrequencyPolicy();
                if (frequencyPolicy != null) {
                    errorCode = frequencyPolicy.validateAd(adnInfo, requestEngine);
                }
                // A source is accepted only when it exists, passes the frequency policy, and is
                // either non-bidding or has a price at least equal to its floor. Example: bidding
                // with floor 5.0 and price 3.0 is skipped and event 55 is recorded.
                if (adnInfo != null
                        && errorCode == (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;")
                        && (!adnInfo.getAdnInfo().isBidding() || !(adnInfo.getAdnInfo().getFloorPrice() > adnInfo.getPrice()))) {
                    adnList.add(adnInfo);
                    synchronized (realTimeAdnList) {
                        realTimeAdnList.add(adnInfo);
                    }
                    unlockWrite();

                    final String adnKey = adnInfo.getAdnInfo().getAdnId() + "-" + adnInfo.getAdnInfo().getPlacementId();
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("adn_id", "" + adnInfo.getAdnInfo().getAdnId());
                    map.put("placement_id", adnInfo.getAdnInfo().getPlacementId());
                    ReflectInvoker.invokeVoidMethod(requestEngine.getCtMonitor(), new Object[]{(CtType) ReflectInvoker.getStaticField("com.elravo.apm.model.CtType", "adRequest", "Lcom/elravo/apm/model/CtType;"), adnKey, null}, "com.elravo.apm.model.CtMonitor", "start", "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");

                    requestEngine.logInfo("SdkParallFetchAdNode loadAd start: %s, pid: %s", adnInfo.getAdnInfo().getAdnName(), adnInfo.getAdnInfo().getPlacementId());

                    adnInfo.loadAd(new FetchAdListener() {
                        @Override
                        public void onAdsLoaded(AdRequestTask requestEngine, List<AdAdapter> adAdapters) {
                            requestEngine.logInfo("SdkParallFetchAdNode loadAd suc! %s, cost: %d", adnInfo.getAdnInfo().getAdnName(), TimeCost.getInstance().getCost());
                            ReflectInvoker.invokeVoidMethod(requestEngine.getCtMonitor(), new Object[]{retryCount + "", adnKey, map}, "com.elravo.apm.model.CtMonitor", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");

                            // Read by reflection on the request info; only when it is false are
                            // the loaded adapters put into the SSP ad cache.
                            boolean isDisableCache = (boolean) ReflectInvoker.getFieldValue(ParallelFetchAdNode.this.requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "disableSyncAdStore", "Z");
                            if (!isDisableCache) {
                                SspAdCache.cacheAds(adAdapters);
                            }
                            // The block check runs before the success count rises, so the
                            // isComplete test that follows sees both changes together.
                            tryRealtimeBlock(adnInfo);
                            successCount.incrementAndGet();

                            if (isComplete()) {
                                completeFetch(false);
                            }
                        }

                        @Override
                        public void onAdFailed(AdRequestTask requestEngine, AdnAdInfo failedAdn, AdError error) {
                            requestEngine.logError("SdkParallFetchAdNode loadAd fail!: adn: %s, error: %s, cost: %d", adnInfo.getAdnInfo().getAdnName(),
                                    error, TimeCost.getInstance().getCost());
                            tryRealtimeBlock(adnInfo);
                            failCount.incrementAndGet();
                            failedAdnNodes.add(adnInfo);
                            if (isComplete()) {
                                completeFetch(false);
                            }
                        }
                    });
                } else {
                    // A skipped source will never call back, so it is removed from the completion
                    // threshold here.
                    adnCount--;
                    if (adnInfo == null) {
                        requestEngine.recordAdTaskEvent(53);
                        requestEngine.logError("SdkParallFetchAdNode loadAd skip, caused by adn is null");
                    } else if (errorCode != (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;")) {
                        requestEngine.recordAdTaskEvent(54);
                        requestEngine.logError("SdkParallFetchAdNode loadAd skip, and: %s, caused by error: %s", adnInfo.getAdnInfo().getAdnName(), errorCode);
                        WaStatsHelper.reportAdnSkipped(requestEngine, adnInfo, errorCode);
                    } else if (adnInfo.getAdnInfo().isBidding()
                            && adnInfo.getAdnInfo().getFloorPrice() > adnInfo.getPrice()) {
                        requestEngine.recordAdTaskEvent(55);
                        requestEngine.logError("SdkParallFetchAdNode loadAd skip, adn: %s, caused by %s config price below floor price: %s", adnInfo.getAdnInfo().getAdnName(),
                                adnInfo.getAdnInfo().getPlacementId(), adnInfo.getAdnInfo().getFloorPrice());
                    }

                    // When no source is left to wait for, the node fails at once with NO_MORE_ADN
                    // and claims the completed flag. The completeFetch call that follows is
                    // therefore ignored.
                    if (adnCount <= 0) {
                        unlockWrite();
                        requestEngine.logError("所有adn都创建失败了，fetchAd fail");
                        cancelTimeout();
                        requestEngine.recordAdTaskEvent(51);
                        if (!completed.getAndSet(true)) {
                            onAdFailed(requestEngine, null, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_MORE_ADN", "Lcom/elravo/api/AdError;"));
                        }
                    } else {
                        unlockWrite();
                    }

                    if (isComplete()) {
                        completeFetch(false);
                    }
                }
            }
        });
    }

    /**
     * Active only when the request enables realTimeBlockAbort and the block manager reports a
     * block. It removes the returning source from the pending list. If every source still pending
     * is blocked, the node is ended early by setting onlyBlockAdnAborted, either at once or after
     * the configured delay.
     */
    private void tryRealtimeBlock(AdnAdInfo adnInfo) {
        if (adnInfo != null && (boolean) ReflectInvoker.getFieldValue(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "realTimeBlockAbort", "Z")) {
            requestEngine.logDebug("tryRealtimeBlock, slot:%s, adn:%s, hasBlock:%s", requestEngine.getSlotKey(), adnInfo.getAdnInfo().getAdnId(), AdnBlockManager.getInstance().hasBlocked());
        }
        if (adnInfo != null && (boolean) ReflectInvoker.getFieldValue(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "realTimeBlockAbort", "Z")
                && !onlyBlockAdnAborted && !blockAbortDelayed
                && AdnBlockManager.getInstance().hasBlocked()) {
            synchronized (realTimeAdnList) {
                realTimeAdnList.remove(adnInfo);
                if (realTimeAdnList.size() > 0) {
                    String log = "";
                    boolean blocked = true;
                    for (AdnAdInfo realTimeAdn : realTimeAdnList) {
                        log = log + "," + realTimeAdn.getAdnInfo().getAdnId();
                        // A pending source counts as unblocked if a list exists and does not
                        // contain it. With no init list and no send list, every source counts as
                        // blocked.
                        if ((AdnBlockManager.getInstance().hasInitBlackList() && !AdnBlockManager.getInstance().isInitBlockedAdn(realTimeAdn.getAdnInfo().getAdnId()))
                                || (AdnBlockManager.getInstance().hasSendBlackList() && !AdnBlockManager.getInstance().isSendBlockedAdn(realTimeAdn.getAdnInfo().getAdnId()))) {
                            blocked = false;
                            break;
                        }
                    }
                    if (blocked) {
                        Log.d("RealTimeConfigManager", "onAdnBack mOnlyBlockAdnAbort " + adnInfo.getAdnInfo().getSlotKey() + log);
                        RealTimeConfigManager instance = (RealTimeConfigManager) ReflectInvoker.invokeStaticMethod(new Object[]{}, "com.elravo.sdk.config.RealTimeConfigManager", "getInstance", "()Lcom/elravo/sdk/config/RealTimeConfigManager;");
                        final int abortDelayed = (int) ReflectInvoker.invokeMethod(instance, new Object[]{}, "com.elravo.sdk.config.RealTimeConfigManager", "getAbortDelayTime", "()I");
                        // blockAbortDelayed stops later callbacks from scheduling a second delay.
                        // The delayed flag only takes effect at the next isComplete check made by
                        // a callback or the timeout.
                        if (abortDelayed > 0 && !blockAbortDelayed) {
                            blockAbortDelayed = true;
                            ThreadManager.postDelayed(3, new Runnable() {
                                @Override
                                public void run() {
                                    onlyBlockAdnAborted = true;
                                    Log.d("RealTimeConfigManager", "onAdnBack mOnlyBlockAdnAbort delay " + adnInfo.getAdnInfo().getSlotKey() + "," + String.valueOf(abortDelayed));
                                }
                            }, abortDelayed);
                        } else {
                            onlyBlockAdnAborted = true;
                        }
                    }
                }
            }

        }
    }

    /**
     * callSync true runs the work on the caller's thread and marks engine callbacks as inline.
     * Otherwise it runs in place when async responses are enabled, or is posted to thread 2.
     */
    private void completeFetch(final boolean callSync) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // completeLock serializes concurrent completions from callbacks, the timeout and
                // an abort. The completed flag then lets only the first one through.
                synchronized (completeLock) {
                    if (completed.getAndSet(true)) {
                        requestEngine.logError("SdkParallFetchAdNode onComplete ignored");
                        if (callSync) {
                            requestEngine.ensureCallbackDelivered();
                        }
                        return;
                    }

                    if (callSync) {
                        requestEngine.setCallbackInline(true);
                    }

                    requestEngine.logError("SdkParallFetchAdNode fetchAd complete: suc size: %s, fai size: %s, is timeout:%s, is abort:%s, is OnlyBlockAdnAbort:%s", successCount.get(), failCount.get(),
                            timedOut, fetching, onlyBlockAdnAborted);

                    cancelTimeout();

                    // Any single success reports the whole node as loaded, with the adapters from
                    // getAdnAdapters; zero successes report NO_FILL.
                    if (successCount.get() > 0) {
                        requestEngine.recordAdTaskEvent(50);
                        ReflectInvoker.invokeVoidMethod(requestEngine.getCtMonitor(), new Object[]{sessionId, retryCount + "", null}, "com.elravo.apm.model.CtMonitor", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");

                        onAdsLoaded(requestEngine, getAdnAdapters());
                    } else {
                        requestEngine.recordAdTaskEvent(50);

                        onAdFailed(requestEngine, null, (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
                    }

                    // The auction runs only once all counted sources have answered or the node
                    // timed out. A completion caused only by abort or block cut-off skips it.
                    if (isAllAdnFinished()) {
                        startBid();
                    }
                }
            }
        };

        if (callSync) {
            runnable.run();
        } else {
            if (AdHelper.enableRespAsync(requestEngine.getRequestInfo())) {
                runnable.run();
            } else {
                ThreadManager.post(2, runnable);
            }
        }
    }

    /**
     * 是否所有ADN均完成请求
     */
    public boolean isAllAdnFinished() {
        return ((successCount.get() + failCount.get()) >= adnCount) || timedOut;
    }

    /**
     * Bidding is skipped when the config holds exactly two sources and each has id 13 or 15.
     */
    public boolean isSpecialAdnPair() {
        if (adnConfigList.size() != 2) {
            return false;
        }

        for (AdnInfo adnInfo : adnConfigList) {
            int adnId = adnInfo.getAdnId();
            if (adnId != 13 && adnId != 15) {
                return false;
            }
        }

        return true;
    }

    private void startBid() {

        if (isSpecialAdnPair()) {
            return;
        }

        // This runs after the special-pair check, so a skipped special pair never sets bidStarted.
        if (bidStarted.getAndSet(true)) {
            return;
        }
        List<AdnAdInfo> adnInfoList = getAdnList();
        if (adnInfoList.isEmpty()) {
            requestEngine.fireTaskEvent("start_bid_empty", null);

            return;
        }

        double maxPrice = -1;
        AdAdapter winnerAdapter = null;
        boolean hasRawAdapters = false;

        for (AdnAdInfo nodeAdnInfo : adnInfoList) {
            if (nodeAdnInfo == null) {
                continue;
            }

            final AdnInfo adnInfo = nodeAdnInfo.getAdnInfo();
            final AdAdapter adAdapter = nodeAdnInfo.getAdAdapter();
            if (adAdapter == null) {
                continue;
            }

            double price = adAdapter.getPrice();
            // The floor is enforced only when it is positive. Example: floor 0 accepts any price;
            // floor 2.0 rejects 1.5.
            boolean isMeetFloorPrice = !(adnInfo.getFloorPrice() > 0 && price < adnInfo.getFloorPrice());

            hasRawAdapters = true;

            // A new leader demotes the previous one, which is reported as a loss at its own price.
            // Example: prices 2, 5, 3 with no floor report 2 as lost when 5 takes over, report 3
            // as lost, and finally report 5 as the win. A price equal to the current maximum is
            // reported as a loss, so the earlier source keeps the lead.
            if (isMeetFloorPrice && price > maxPrice) {
                if (winnerAdapter != null) {
                    reportBid(winnerAdapter, false, maxPrice, false);
                }

                maxPrice = price;
                winnerAdapter = adAdapter;
            } else {
                reportBid(adAdapter, false, price, !isMeetFloorPrice);
            }
        }

        if (winnerAdapter != null) {
            reportBid(winnerAdapter, true, maxPrice, false);
            requestEngine.fireTaskEvent("bid_level_success", AdnStatsParams.buildParams(winnerAdapter.getAdnInfo(), winnerAdapter));
        } else if (hasRawAdapters) {
            requestEngine.fireTaskEvent("bid_level_error", null);
        } else {
            requestEngine.fireTaskEvent("bid_level_empty", null);
        }
    }

    private void reportBid(AdAdapter adapter, boolean isWin, double price, boolean isFiltered) {
        if (adapter != null) {
            Map<String, Object> params = AdnStatsParams.buildParams(adapter.getAdnInfo(), adapter);
            params.put("bid_is_win", isWin);
            params.put("bid_adn_price", price);
            params.put("bid_is_filted", isFiltered);

            requestEngine.fireTaskEvent("bid_adn", params);
        }
    }

    private void scheduleTimeout() {
        ThreadManager.postDelayed(2, timeoutRunnable, timeoutMillis);
    }

    /**
     * Both scheduleTimeout and cancelTimeout use the same runnable instance, which is what lets
     * the removal find the posted timeout.
     */
    private void cancelTimeout() {
        ThreadManager.removeRunnable(timeoutRunnable);
    }

}
