/*
 * Drives one ad network source inside a request task: loadAd serves a normal load from the rerank
 * cache or from the subclass's startFetch, while loadDemandAd fetches ads only to fill the ad
 * cache. Results pass through dispatch methods that choose a thread (inline, AsyncExecutor or
 * ThreadManager id 2) before onAdLoaded or onAdError, and every normal load ends in finishLoad,
 * which hands the stored FetchAdListener its result at most once. A timeout posted before each
 * network fetch ends the load if no result cancels it first. Subclasses fill adAdapter and
 * adAdapterQueue and override hooks for prices, product info, bidding and download info. The show,
 * click, close and event methods pass user actions to the adapters and to the frequency,
 * click-detection and stats services.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.elravo.api.AdError;
import com.elravo.api.AdScene;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.delegate.ISdkTestPlug;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.cache.AdCacheRegistry;
import com.elravo.sdk.business.cache.AdCacheService;
import com.elravo.sdk.business.cache.AdCacheUtils;
import com.elravo.sdk.business.cache.AdRemoteConfigHelper;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.RerankCacheFiller;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.detective.AutoClickDetector;
import com.elravo.sdk.business.detective.ClickEvidence;
import com.elravo.sdk.business.download.AbstractApkInfoFetcher;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.FetchAdListener;
import com.elravo.sdk.business.frequently.FrequencyPolicy;
import com.elravo.sdk.business.repeat.RepeatStrategy;
import com.elravo.sdk.business.tsl.ScoredAd;
import com.elravo.sdk.business.tsl.TslManager;
import com.elravo.sdk.constant.AdClickAction;
import com.elravo.sdk.db.ActionRecord;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdLoadService;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.AtmosphereTouchInfo;
import com.elravo.sdk.service.EmptyAdLoadCallback;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.service.ToastNotifier;
import com.elravo.sdk.service.TouchInfo;
import com.elravo.sdk.stats.AdTimingStats;
import com.elravo.sdk.stats.AdnStatsParams;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.AdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * T is the network's own ad object type; ads holds the loaded T list and adCache stores T items
 * paired with their products.
 */
public abstract class BaseAdn<T> implements AdnAdInfo {

    /**
     * Request task that owns this source; it supplies slot, session, request info and server
     * config, and it receives task events, errors and price states.
     */
    public AdRequestTask engine;
    protected ServerConfigStore   serverConfig;
    protected AdnInfo           adnInfo;
    protected AdAdapter         adAdapter;
    /**
     * Adapters built for the loaded ads. loadAd refuses to start while this queue or adAdapter is
     * set, and finishLoad reports success only when this queue is non-empty.
     */
    protected Queue<AdAdapter>  adAdapterQueue       = new ConcurrentLinkedQueue<>();
    protected String            requestId            = "";
    protected String            fetchId              = ""; // fetch 唯一标志
    /**
     * Listener of the current normal load; finishLoad removes it with getAndSet(null), so
     * whichever of result, error or timeout reaches finishLoad first is the only one delivered.
     */
    protected final AtomicReference<FetchAdListener> adCallBack  = new AtomicReference<FetchAdListener>(null);
    protected final AtomicReference<AdnFetch.DemandCallback> demandCallBack = new AtomicReference<AdnFetch.DemandCallback>(null);
    /**
     * Per-adapter APK info fetchers; the lookups fall back to the single downloadManager field
     * when an adapter has no entry, and destroy removes an adapter's entry.
     */
    protected final Map<AdAdapter, AbstractApkInfoFetcher> downloadManagers = new HashMap<AdAdapter, AbstractApkInfoFetcher>();
    protected       AbstractApkInfoFetcher                 downloadManager;
    protected final AdCacheService<T> adCache;
    protected List<T>         ads             = new ArrayList<T>();
    /**
     * Cleared by both fetch callbacks in loadAd; the error callback acts only while it is still
     * true, so an error after a success or after an earlier error is dropped.
     */
    protected boolean             fetchPending    = true;
    protected boolean             demandPending = false;
    /**
     * Posted with a delay by scheduleTimeout; when it fires it hands onLoadTimeout to
     * AsyncExecutor if async responses are enabled for the request, otherwise to ThreadManager id
     * 2.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Runnable onLoadTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onLoadTimeout();
                }
            };
            if (AdHelper.enableRespAsync(engine.getRequestInfo())) {
                AsyncExecutor.execute(onLoadTimeoutRunnable);
            } else {
                ThreadManager.post(2, onLoadTimeoutRunnable);
            }
        }
    };
    protected Context mContext;
    protected String  requestKey;
    protected Application application;
    protected AdTimingStats             adStats;
    protected RerankCacheFiller recycleService;

    private Map<String, String> requestExtraParams;

    /**
     * Each instance gets fresh random requestId and fetchId values, while requestKey is copied
     * from the engine's fetch id; the cache is looked up by the request task.
     */
    protected BaseAdn(AdnInfo adnInfo, AdRequestTask engine) {
        // initOnce runs before any assignment below and before subclass field initializers, so an
        // override must not read engine, adnInfo or other fields set here.
        initOnce();
        this.engine = engine;
        this.adnInfo = adnInfo;
        this.requestKey = engine.getFetchId();
        this.serverConfig = engine.getAdContext().getServerConfig();
        this.mContext = AdContextBase.getApplicationContext();
        this.application = AdContextBase.getApplication();
        this.adStats = new AdTimingStats(adnInfo.getSlotKey());
        this.requestId = UUID.randomUUID().toString();
        this.fetchId = UUID.randomUUID().toString();
        this.adCache = AdCacheRegistry.getCacheForRequest(engine);
    }

    protected void initOnce(){

    }
    /**
     * True once a non-empty list has been assigned to ads by a cache hit or a successful fetch;
     * loadAd then replays that list instead of fetching again.
     */
    public boolean isAdReady() {
        return !CollectionUtils.isEmpty(ads);
    }

    /**
     * Every message carries slot key, session id, adn name and placement id so lines from parallel
     * sources can be told apart.
     */
    protected void logInfo(String v) {
        RunLog.i("Noah-Core", "[%s]-[%s]-[%s]-[%s] %s", engine.getSlotKey(), engine.getSessionId(), adnInfo.getAdnName(), adnInfo.getPlacementId(), v);
    }

    protected void logError(String v) {
        RunLog.e("Noah-Core", "[%s]-[%s]-[%s]-[%s] %s", engine.getSlotKey(), engine.getSessionId(), adnInfo.getAdnName(), adnInfo.getPlacementId(), v);
    }

    /**
     * 正常加载广告
     */
    @Override
    public void loadAd(FetchAdListener callback) {
        // Order of checks: existing adapters end the call at once through finishLoad; an already
        // loaded list is redelivered; otherwise send stats are recorded, the rerank cache is
        // tried, and only then a network fetch with a timeout starts. Any throwable is printed and
        // swallowed.
        try {
            engine.recordAdTaskEvent(72, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            logInfo("load ad start!!!");
            adStats.setStateDone();
            // Stored before any early return so finishLoad, the timeout and the error path can all
            // reach the caller.
            adCallBack.set(callback);

            // Adapters from an earlier load block a new one. finishLoad then reports the existing
            // queue through onAdsLoaded, or onAdFailed when only adAdapter is set and the queue is
            // empty.
            if (!adAdapterQueue.isEmpty() || adAdapter != null) {
                engine.recordAdTaskEvent(75, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                finishLoad();
                logError("adapter is not empty, load ad abort!!!");
                return;
            }

            // Reaching here means no adapters exist yet, so the replayed list goes through
            // onAdLoaded and checkAds like a fresh result.
            if (isAdReady()) {
                logInfo("ads ready!!!");
                dispatchLoaded(ads);
                return;
            }

            // Special adns skip the default send stats; sendAdStats also marks the ad start in
            // adStats and records price state -1.
            if (!adnInfo.isSpecialAdn()) {
                sendAdStatsDefault();
            }
            final String placementId = adnInfo.getPlacementId();
            // Tried only when the price is not locked and the request asks for the rerank cache or
            // cache-only mode. A hit is delivered without scheduling the timeout, since no network
            // request is pending.
            if (shouldUseRerankCache()) {
                List<T> list = adCache.getCachedItems(engine, placementId, adnInfo.getAdCount());
                if ((null != list) && !list.isEmpty()) {
                    logInfo("cache hit!!!");
                    engine.recordAdTaskEvent(76, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                    ads = list;
                    dispatchLoaded(list);
                    return;
                } else {
                    // In cache-only mode a miss ends the load with a -1 error instead of going to
                    // the network. With a locked price this block is skipped, so the fetch below
                    // still runs with onlyRequestCache set in its params.
                    if (isOnlyRequestCache()) {
                        logError("only use cache but cache not hit!!!");
                        dispatchAdError((AdError) ReflectInvoker.newInstance(new Object[]{-1, "only cache no ads"},
                                "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
                        return;
                    }
                }
            }
            final AdnFetch.Params<T> params = new AdnFetch.Params<T>();
            Context context = getContext();
            // getContext falls back to the application context, so this branch is reached only
            // when that is null too.
            if (context == null) {
                dispatchAdError((AdError) ReflectInvoker.newInstance(new Object[]{"loadAd context is null"},
                        "com.elravo.api.AdError", "(Ljava/lang/String;)V"));
                return;
            }
            // Scheduled before startFetch so a source that never calls back still ends through
            // onLoadTimeout after adnInfo.getTimeout().
            scheduleTimeout();
            params.count = adnInfo.getAdCount();
            params.useRerankCache = shouldUseRerankCache();
            params.onlyRequestCache = isOnlyRequestCache();

            // Callback handed to the subclass through params; startFetch has to call onAdLoaded or
            // onError, otherwise only the timeout ends the load.
            params.listener = new AdnFetch.Callback<T>() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAdLoaded(List<T> list) {
                    try {
                        logInfo("fetch ad suc!!!, size = " + (list == null ? 0 : list.size()));
                        // Cleared before dispatching so a later onError for this fetch is ignored;
                        // this success path does not test the flag itself.
                        fetchPending = false;

                        // A null or empty list raises an error here rather than going to
                        // dispatchLoaded.
                        if ((null != list) && list.size() > 0) {
                            ads = list;
                            dispatchLoaded(list);
                        } else {
                            engine.recordAdTaskEvent(100, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                            dispatchAdError((AdError) ReflectInvoker.newInstance(new Object[]{"loadAd response is null"},
                                    "com.elravo.api.AdError", "(Ljava/lang/String;)V"));
                            RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), ":", adnInfo.getAdnId(), "BaseAdn", "loadAd no fill");
                        }

                        // The frequency policy receives the raw list, which may be null, after
                        // dispatch has been started.
                        FrequencyPolicy freq = ServiceBootstrap.getProService().getFrequencyPolicy();
                        if (freq != null) {
                            freq.filterList(adnInfo, list);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(AdError error) {
                    // Code and message are read from AdError through ReflectInvoker, both for this
                    // log and for the adError task event below.
                    logError("fetch ad error!!!, code = "
                            + ((Integer) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue()
                            + ", msg = "
                            + (String) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;"));
                    // A second error, or one after a success, stops here so the task event and the
                    // listener are not fired twice.
                    if (!fetchPending) {
                        return;
                    }
                    fetchPending = false;
                    engine.fireTaskEvent(
                            "adError",
                            AdnStatsParams.buildParams(adnInfo, null,
                                    ((Integer) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue(),
                                    (String) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;"))
                    );
                    // dispatchAdError leads to onAdError, which logs, reports, calls finishLoad
                    // and records price state 0.
                    dispatchAdError(error);
                    FrequencyPolicy freq = ServiceBootstrap.getProService().getFrequencyPolicy();
                    if (freq != null) {
                        freq.filterList(adnInfo, null);
                    }
                }
            };
            logInfo("fetch ad start!!!");
            // The subclass performs the request; count, the two cache flags and the listener set
            // above are its whole input from this method.
            startFetch(params);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Thread choice: isSyncLoad delivers inline; with async responses enabled a main-thread caller
     * is moved to AsyncExecutor while a background caller runs inline; otherwise delivery is
     * posted to ThreadManager id 2.
     */
    protected void dispatchLoaded(final List<T> list) {
        if (isSyncLoad()) {
            onAdLoaded(list);
            return;
        }
        Runnable onAdLoadedRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    onAdLoaded(list);
                }
            }
        };
        if (AdHelper.enableRespAsync(engine.getRequestInfo())) {
            if (ThreadManager.isMainThread()) {
                AsyncExecutor.execute(onAdLoadedRunnable);
            } else {
                onAdLoadedRunnable.run();
            }
        } else {
            ThreadManager.post(2, onAdLoadedRunnable);
        }
    }

    /**
     * Success needs a non-empty list, no adapters yet and a null checkAds result; every other case
     * ends in onAdError with NO_FILL or the checkAds error. For the listener to see success,
     * adAdapterQueue has to be non-empty when onAdsReceived calls finishLoad, and onAdsAccepted is
     * the hook that runs just before it.
     */
    protected void onAdLoaded(List<T> list) {
        if (!list.isEmpty()) {
            if (adAdapter != null || !adAdapterQueue.isEmpty()) {
                engine.recordAdTaskEvent(99, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                onAdError((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
                return;
            }
            AdError ret = checkAds(list);
            if (ret != null) {
                onAdError(ret);
            } else {
                engine.recordAdTaskEvent(73, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                onAdsAccepted(list);
                onAdsReceived();
            }
        } else {
            onAdError((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
        }
    }

    /**
     * Same rule as dispatchLoaded when async responses are enabled; otherwise the error runs
     * inline on the calling thread instead of being posted.
     */
    protected void dispatchAdError(final AdError resp) {
        Runnable onAdErrorRunnable = new Runnable() {
            @Override
            public void run() {
                onAdError(resp);
            }
        };
        if (AdHelper.enableRespAsync(engine.getRequestInfo())) {
            if (ThreadManager.isMainThread()) {
                AsyncExecutor.execute(onAdErrorRunnable);
            } else {
                onAdErrorRunnable.run();
            }
        } else {
            onAdErrorRunnable.run();
        }
    }

    /**
     * Ends a normal load: closes the stats state, offers the error tagged with the adn to the
     * engine, writes a slot log when server config is loaded, cancels the timeout, reports the
     * error (skipped for null), calls finishLoad and records price state 0 with price -1.0.
     */
    protected void onAdError(AdError resp) {
        adStats.finishState();
        appendAdnMessage(resp);
        String adnInfoUp;
        if (adnInfo.hasState()) {
            adnInfoUp = "ad error: [insurance] ";
        } else {
            adnInfoUp = "ad error: ";
        }

        if (engine.getAdContext().getServerConfig().isConfigLoaded()) {
            String extraW = String.valueOf(adnInfo.getExtraW());
            // extraV 1 picks the serial-domain label, anything else the parallel one;
            // discountCount 1 picks the serial-layer label; isBidTypeFour picks [PD] over [RTB].
            // The send and receive logs use the same pattern.
            String discount = adnInfo.getExtraV() == 1 ?  "串行域" : "并行域";
            String power = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";
            String priority = "[优先级:" + adnInfo.getPriority() + "]";
            String spaceId = "[" + adnInfo.getAdnName() + "]";
            String spaceKey = "[" + (resp != null
                    ? (String) ReflectInvoker.invokeMethod(resp, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;")
                    : "null") + "]";
            String slot = "[" + adnInfo.getPlacementId() + "]";
            String usage = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";
            // With extraV 1, extraW 3, discountCount 2, priority 5, RTB, adn name a, placement p1
            // and message m the line is "ad error: 串行域 [3 [并行层]] [优先级:5] [RTB] [a] [p1] [m]".
            adnInfoUp += discount + " [" + extraW + " " + power + "] " + priority + " " + usage + " " + spaceId + " " + slot + " " + spaceKey;
            NoahLog.slotLog("Noah-Ad", adnInfo.getSlotKey(), adnInfoUp);
        }
        cancelTimeout();
        reportAdError(resp);
        finishLoad();

        // 没有广告，回传价格
        engine.recordPriceState(getAdnInfo(), 0, -1.0);
    }

    @Override
    public void retryLoadAd() {

    }

    /**
     * A demand load fills the ad cache instead of answering a FetchAdListener: results are wrapped
     * into products and stored through adCache, and the DemandCallback learns only success or
     * failure. No timeout is scheduled and the rerank cache is not read on this path.
     */
    @Override
    public void loadDemandAd(AdnFetch.DemandRequest request) {
        try {
            engine.recordAdTaskEvent(90, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            demandCallBack.set(request.callback);
            logInfo("load demand ad start!!!");
            // For apiType 7 the call returns here with the demand callback stored, but with
            // neither a fetch nor notifyDemandResult.
            if (getAdnInfo().getApiType() == 7) {
                return;
            }

            adStats.setExtras(request.getExtras());

            // Non-bidding sources ask for one ad; bidding sources ask for the count adCache
            // returns for this placement and its configured cache count.
            int toFetch = 1;
            if (adnInfo.isBidAdnType()) {
                toFetch = adCache.getCachedAdCount(engine, adnInfo.getPlacementId(), adnInfo.getCacheCount());
            }

            final AdnFetch.Params<T> retParams = new AdnFetch.Params<T>();
            Context context = getContext();
            if (context == null) {
                dispatchDemandError((AdError) ReflectInvoker.newInstance(new Object[]{"loadDemandAd context is null"},
                        "com.elravo.api.AdError", "(Ljava/lang/String;)V"));
                return;
            }

            retParams.count = toFetch;
            retParams.useRerankCache = false;
            retParams.onlyRequestCache = false;

            final int demandFetchCount = toFetch;
            retParams.listener = new AdnFetch.Callback<T>() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAdLoaded(List<T> list) {
                    logInfo("fetch demand ad suc!!!, size = " + (list == null ? 0 : list.size()));
                    // A null list becomes an empty one, and the demand still ends as success,
                    // because saveAndNotify calls logDemandReceive, which notifies true whatever
                    // the size.
                    dispatchDemandLoaded(demandFetchCount, list == null ? new ArrayList<T>() : list);
                }

                @Override
                public void onError(AdError error) {
                    try {
                        logError("fetch ad error!!!, code = "
                                + ((Integer) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue()
                                + ", msg = "
                                + (String) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;"));
                        // The original error is rebuilt as a message-only AdError, so its numeric
                        // code reaches finishDemandError only inside the text.
                        dispatchDemandError((AdError) ReflectInvoker.newInstance(new Object[]{"native ad error : code = "
                                + ((Integer) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I")).intValue()
                                + " msg = "
                                + (String) ReflectInvoker.invokeMethod(error, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;")},
                                "com.elravo.api.AdError", "(Ljava/lang/String;)V"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            logDemandSendStats(toFetch);
            logInfo("fetch demand ad start!!!");
            startFetch(retParams);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Null entries are skipped but still counted: key 1023 on each product and the size passed to
     * logDemandReceive are list.size(). For [a, null, b] two products are built, each with 3 under
     * key 1023, and adStats' fill rank goes into the cached entries.
     */
    protected void saveAndNotify(int fetchCount, List<T> list) {
        AdnProductImpl product;
        List<Pair<T, AdnProductImpl>> cacheList = new ArrayList<Pair<T, AdnProductImpl>>();
        List<AdnProductImpl> productList = new ArrayList<AdnProductImpl>();
        for (T obj : list) {
            if (obj == null) {
                continue;
            }
            product = createProduct(obj);
            product.put(1023, list.size());
            productList.add(product);
            Pair<T, AdnProductImpl> pair = new Pair<T, AdnProductImpl>(obj, product);
            cacheList.add(pair);

        }
        engine.recordAdTaskEvent(91, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        adCache.filterCachedAds(engine, AdCacheUtils.createCachedAds(engine, cacheList, adStats.getFillRank()));
        logDemandReceive(fetchCount, list.size(), productList);
    }

    /**
     * Always leaves the calling thread: AsyncExecutor when async responses are enabled, otherwise
     * ThreadManager id 2; dispatchDemandError uses the same rule.
     */
    protected void dispatchDemandLoaded(int fetchCount, final List<T> list) {
        final int demandFetchCount = fetchCount;
        Runnable saveAndNotifyRunnable = new Runnable() {
            @Override
            public void run() {
                saveAndNotify(demandFetchCount, list);
            }
        };
        if (AdHelper.enableRespAsync(engine.getRequestInfo())) {
            AsyncExecutor.execute(saveAndNotifyRunnable);
        } else {
            ThreadManager.post(2, saveAndNotifyRunnable);
        }
    }

    /**
     * Starts from createBaseAdnProduct and overwrites key 105, which the base sets to getPrice(),
     * with getDiscountedPrice(obj). Title and description are added only when getExtraInfo returns
     * non-null, and every request extra param is copied onto the product.
     */
    protected AdnProductImpl createProduct(T obj) {
        AdnProductImpl product = createBaseAdnProduct();
        product.put(1010, getCreateType(obj));
        product.put(105, getDiscountedPrice(obj));
        product.put(1060, getOriginPrice(obj));
        product.put(102, "查看详情");

        product.put(1090, obj.hashCode());

        product.put(1053, AdCacheUtils.getEntry(obj));

        ProductInfo info = getExtraInfo(obj);
        if (info != null) {
            product.put(1021, info.getTitle());
            product.put(1049, info.getDescription());
        }
        if (requestExtraParams != null) {
            for (Map.Entry<String, String> e : requestExtraParams.entrySet()) {
                product.putRequestParam(e.getKey(), e.getValue());
            }
        }
        return product;
    }

    /**
     * The create type and the three ind hooks default to -1; their values feed
     * buildDiscountRequest and, for the create type, key 1010 of each product.
     */
    protected int getCreateType(T obj) {
        return -1;
    }

    protected int getInd1(T obj) {
        return -1;
    }

    protected int getInd2(T obj) {
        return -1;
    }

    protected int getInd3(T obj) {
        return -1;
    }

    /**
     * getSpecExtra delegates to getAqz, so overriding either one changes the extra sent in
     * discount requests.
     */
    protected String getSpecExtra(T obj) {
        return getAqz(obj);
    }

    protected String getAqz(T obj) {
        return "";
    }

    /**
     * The map is kept by reference and read by createProduct for every later product.
     */
    protected void setRequestExtraParams(Map<String, String> params) {
        requestExtraParams = params;
    }

    /**
     * Copies each extra entry as an extra stat and stores sourceName under key 1157; a null map
     * only skips the copy.
     */
    protected void putAdSourceInfo(Map<String, String> extra, AdnProductImpl product, String sourceName) {
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                product.putExtraStat(e.getKey(), e.getValue());
            }
        }
        product.put(1157, sourceName);
    }

    protected int getSourceType(T obj) {
        return -1;
    }

    protected ProductInfo getExtraInfo(T obj) {
        return null;
    }

    /**
     * Returning true by default makes getDiscount query adnInfo.getDiscount for every ad unless a
     * subclass returns false and the force-discount config is off.
     */
    protected boolean shouldDiscount(Object obj) {
        return true;
    }

    public String getSlotKey() {
        return engine.getSlotKey();
    }

    @Override
    public AdAdapter getAdAdapter() {
        return adAdapter;
    }

    @Override
    public List<AdAdapter> getAdAdapters() {
        return new ArrayList<>(adAdapterQueue);
    }

    /**
     * First loaded ad, or null while ads is empty.
     */
    public T getAd() {
        return ads.size() > 0 ? ads.get(0) : null;
    }

    public AdContextBase getAdContext() {
        return engine.getAdContext();
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    public int getStatus() {
        return adStats.getState();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onAbort(int reason) {
        adStats.setAbTestTime(reason);
    }

    /**
     * Bidding sources report the configured adnInfo price; others report adAdapter's product
     * price, or -1 while no adapter exists, which makes getDiscountedPrice use the real-time
     * price.
     */
    @Override
    public double getPrice() {
        double p = adnInfo.getPrice();
        if (adnInfo.isBidding()) {
            return p;
        }
        if (adAdapter != null) {
            return adAdapter.getAdData().getPrice();
        }
        return -1;
    }

    /**
     * A non-positive getPrice switches to getRealTimePrice; for example a non-bidding source
     * without adapter gets -1 here and then prices from the ad object.
     */
    protected double getDiscountedPrice(T obj) {
        double price = getPrice();
        if (price <= 0) {
            price = getRealTimePrice(obj);
        }
        return price;
    }
    /**
     * The discount is computed before the origin price is tested, so getDiscount runs even when
     * the result is then ignored. With the default origin price -1 the returned price stays -1.
     */
    protected double getRealTimePrice(T obj) {
        double originalPrice = getOriginPrice(obj);
        double discount = getDiscount(obj);
        double price = originalPrice;
        if (originalPrice > 0) {
            price = StringUtils2.multiply(originalPrice, discount, 6);
        }
        logInfo("getRealTimePrice, origin price: " + originalPrice + ", discount price: " + price);
        return price;
    }

    /**
     * Default -1, which keeps getRealTimePrice from applying any discount.
     */
    protected double getOriginPrice(Object obj) {
        return -1;
    }

    /**
     * Starts at 1.00, which leaves the price unchanged. When slot config
     * noah_force_ad_use_discount is 1 or shouldDiscount is true, the spec request gets adnInfo's
     * price if positive, else the origin price, and adnInfo.getDiscount turns the derived params
     * into the factor.
     */
    protected double getDiscount(T obj) {
        double discount = 1.00;
        int useDiscount = 0;
        useDiscount = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_force_ad_use_discount", 0);
        if (useDiscount == 1 || shouldDiscount(obj)) {
            AdnSpecInfo info = buildDiscountRequest(obj);
            info.price = adnInfo.getPrice() > 0 ? adnInfo.getPrice() : getOriginPrice(obj);
            Map<String, String> dis = AdRemoteConfigHelper.buildDiscountParams(info);
            discount = adnInfo.getDiscount(dis);
            logInfo("enableRealTimePriceDiscount = true, discount = " + discount);

        }
        return discount;
    }

    /**
     * Null when the engine holds no activity reference or the reference no longer points to an
     * Activity.
     */
    protected Activity getActivity() {
        if (engine.getActivityRef() != null) {
            return engine.getActivityRef().get();
        }
        return null;
    }

    /**
     * Both normal and demand products start here, filled with the adn's config, session and slot
     * data, server config lookups and cache timing. Key 105 gets getPrice() as it stands at
     * creation time.
     */
    public AdnProductImpl createBaseAdnProduct() {
        AdnProductImpl product = new AdnProductImpl(adnInfo);
        product.put(105, getPrice());
        product.put(111, adnInfo.getAdnName());

        product.put(1044, adnInfo.getAdnCnName());

        product.put(113, adnInfo.getDiscountCount());
        product.put(1007, adnInfo.getAdnBidType());
        product.put(114, adnInfo.getExtraU());
        product.put(115, adnInfo.getPlacementId());
        product.put(120, adnInfo.getAdnAppKey());
        product.put(116, engine.getSessionId());
        product.put(117, adnInfo.getAdnId());
        product.put(118, adnInfo.getApiType());
        product.put(1019, adnInfo.getExtraX());
        product.put(1040, adnInfo.getExtraF());
        product.put(1037, adnInfo.getDspId());
        product.put(1035, adnInfo.getExtraE());
        product.put(1047, adnInfo.getPriority());
        product.put(1031, adnInfo.isBidTypeThree() ? 1 : 0);
        product.put(1032, engine.getConfigSource());
        // The scene comes from the RequestInfo field through reflection, like the other request
        // flags read in this class.
        product.put(1069, (AdScene) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "scene", "Lcom/elravo/api/AdScene;"));

        product.put(1051, adnInfo.getCacheCount());
        product.put(1052, adnInfo.isCacheModeTwo() ? 1 : 0);

        product.put(1034, adnInfo.getFloorPrice());
        product.put(1092, new ScoredAd());

        product.put(1059, adnInfo.getRank());
        product.put(1083, adnInfo.getDiscount(null));

        product.put(508, serverConfig.getConfigInt(getSlotKey(), adnInfo.getAdnName()));

        product.put(1089, buildAtmosphereConfig());

        product.put(529, serverConfig.getConfigIntBySlot(getSlotKey(), getAdnInfo().getAdnId(), "admob_cce_poi", 2));

        product.put(1045, engine.needShowAdChoice() ? 1 : 0);

        product.put(528, getSlotKey());
        product.put(1153, engine.getAppKey());

        product.put(1006, false);
        product.put(1008, useNativeDisplay());
        product.put(1009, this);

        // Cache timing: with now 1000 and a computed duration of 600, key 1005 gets 1000, key 119
        // gets 600 and key 1077 gets 1600.
        long cacheTime = System.currentTimeMillis();
        long expireTime = AdAdapter.computeCacheDuration(serverConfig, adnInfo);
        //缓存时间
        product.put(1005, cacheTime);
        product.put(119, expireTime);
        product.put(1077, cacheTime + expireTime);
        // 2 for a demand task, else 3 when adnInfo has state, else 1; the demand check wins even
        // for adns with state.
        product.put(1169, engine.isDemandType() ? 2 : (adnInfo.hasState() ? 3 : 1));

        return product;
    }

    public FetchAdListener getAdCallBack() {
        return adCallBack.get();
    }

    public interface ProductInfo {

        String getTitle();

        String getDescription();
    }

    @Override
    public void attachRecyleService(RerankCacheFiller recyleService) {
        this.recycleService = recyleService;
    }

    /**
     * Only queued adapters are considered, and one in neither list gets no notification. Prices
     * are cast to int, so 12.9 is sent as 12, and losses pass reason -1. Both notification methods
     * are empty in this class.
     */
    @Override
    public void notifyBid(BiddingResult result) {
        if (adAdapterQueue.isEmpty()) {
            return;
        }
        for (AdAdapter adAdapter1 : adAdapterQueue) {
            if (result.winners.contains(adAdapter1)) {
                NoahLog.debugLog("Noah-Core", "BaseAdn", new String[]{adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " bidding win"});
                sendWinNotification(adAdapter1, (int) adAdapter1.getPrice());
            } else if (result.losers.contains(adAdapter1)) {
                NoahLog.debugLog("Noah-Core", "BaseAdn", new String[]{adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " bidding loss"});
                sendLossNotification(adAdapter1, (int) adAdapter1.getPrice(), -1);
            }
        }
    }

    @Override
    public void sendWinNotification(AdAdapter ad, int secondPrice) {
    }

    @Override
    public void sendLossNotification(AdAdapter ad, int losePrice, int reason) {
    }

    protected boolean needDownloadConfirm() {
        boolean needDownloadConfirm = (boolean) ReflectInvoker.getField(engine.getRequestInfo(),
                "com.elravo.api.RequestInfo",
                "needDownloadConfirm",
                "Z");
        return needDownloadConfirm;
    }

    @Override
    public int getApkDownloadStatus(AdAdapter adAdapter) {
        return -1;
    }

    @Override
    public void setDownloadConfirmListener(AdAdapter adapter, IDownloadConfirmListener listener) {
    }

    /**
     * Looks up the adapter's own fetcher, then the shared downloadManager; null when the adapter
     * is null or neither exists.
     */
    @Override
    public DownloadApkInfo getDownloadApkInfo(AdAdapter adapter) {
        DownloadApkInfo downloadApInfo = null;
        if (adapter == null) {
            return downloadApInfo;
        }
        AbstractApkInfoFetcher downloadManager = downloadManagers.get(adapter);
        if (downloadManager == null) {
            downloadManager = this.downloadManager;
        }

        if (downloadManager != null) {
            downloadApInfo = downloadManager.getDownloadApkInfo();
        }
        return downloadApInfo;
    }

    /**
     * When the adapter or both fetchers are missing, the callback still gets onFinish(null) at
     * once through reflection; otherwise answering is left to the fetcher.
     */
    @Override
    public void fetchDownloadApkInfo(AdAdapter adapter, IFetchDownloadApkInfoCallback callback) {

        if (adapter == null) {
            ReflectInvoker.invokeVoidMethod(callback, new Object[]{null},
                    "com.elravo.api.IFetchDownloadApkInfoCallback",
                    "onFinish",
                    "(Lcom/elravo/api/DownloadApkInfo;)V");
            return;
        }

        AbstractApkInfoFetcher downloadManager = this.downloadManagers.get(adapter);
        if (downloadManager == null) {
            downloadManager = this.downloadManager;
        }

        if (downloadManager != null) {
            downloadManager.fetchDownloadApkInfo(callback);
        } else {
            ReflectInvoker.invokeVoidMethod(callback, new Object[]{null},
                    "com.elravo.api.IFetchDownloadApkInfoCallback",
                    "onFinish",
                    "(Lcom/elravo/api/DownloadApkInfo;)V");
        }
    }

    /**
     * Drops only the adapter's fetcher; the adapter itself stays in adAdapterQueue.
     */
    public void destroy(AdAdapter adapter) {
        downloadManagers.remove(adapter);
    }

    @Override
    public void batchQueryRewards(Map<String, List<AdnInfo>> map, IRewardsQueryCallback callback) {
    }

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {
    }

    /**
     * Passes the product of each non-null queued adapter to the AdLoadService in one call; with an
     * empty queue or no service nothing happens and the callback is never called.
     */
    protected void loadAdapters(final AdLoadService.AdLoadCallback callback) {
        List<AdAdapter> adapterList = getAdAdapters();
        if (CollectionUtils.isEmpty(adapterList)) {
            return;
        }
        List<AdnProductImpl> products = new ArrayList<>();
        for (AdAdapter next : adapterList) {
            if (next != null) {
                products.add(next.getAdData());
            }
        }
        AdLoadService proService = ServiceBootstrap.getProService().getAdLoadService();
        if (proService != null) {
            proService.loadAds(engine, products, callback);
        }
    }

    /**
     * Ends the load without onAdError: marks total start in adStats, offers a TIMEOUT error tagged
     * with the adn, fires adTimeout and calls finishLoad. A fetch result arriving later still runs
     * onAdLoaded, but the listener has already been taken and gets nothing more.
     */
    protected void onLoadTimeout() {
        NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                new String[]{"load ad timeout", "adn name:" + getAdnInfo().getAdnName()});
        adStats.markTotalStart();
        appendAdnMessage((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "TIMEOUT", "Lcom/elravo/api/AdError;"));
        engine.fireTaskEvent("adTimeout",
                AdnStatsParams.buildParams(adnInfo, null));
        finishLoad();
    }

    /**
     * Called from onAdError, onAdsReceived and finishLoad, so each way of ending the load removes
     * the pending timeout.
     */
    private void cancelTimeout() {
        ThreadManager.removeRunnable(timeoutRunnable);
    }

    private void scheduleTimeout() {
        long timeout = adnInfo.getTimeout();
        logInfo("post time out runnable, timeout: " + timeout);
        ThreadManager.postDelayed(2, timeoutRunnable, timeout);
    }

    /**
     * The AdError returned by appendMessage, not resp, is what the engine receives; the text added
     * is "adn:" + name + "/" + placement, such as adn:a/p1.
     */
    protected void appendAdnMessage(AdError resp) {
        if (resp != null) {
            AdError resp2 = (AdError) ReflectInvoker.invokeMethod(resp, new Object[]{
                            new StringBuilder().append("adn:").append(adnInfo.getAdnName()).append("/").append(adnInfo.getPlacementId()).toString()},
                    "com.elravo.api.AdError",
                    "appendMessage",
                    "(Ljava/lang/String;)Lcom/elravo/api/AdError;");
            engine.offerError(resp2);
        }
    }

    protected void sendAdStatsDefault() {
        sendAdStats((Map<String, String>) null);
    }

    /**
     * Marks the ad start in adStats, reports send stats, fires adSend, writes a slot log that also
     * shows apiType, extraJ and the request's scene name, saves an ad_send frequency record,
     * reports test-plug event 1 and records price state -1.
     */
    protected void sendAdStats(Map<String, String> adStatParams) {
        adStats.markAdStart();

        WaStatsHelper.statAdnSend(engine, adnInfo, adStats, adStatParams);

        engine.fireTaskEvent("adSend", AdnStatsParams.buildParams(adnInfo, null));

        String adnInfoUp;
        if (adnInfo.hasState()) {
            adnInfoUp = "ad send: [insurance] ";
        } else {
            adnInfoUp = "ad send: ";
        }
        String appSceneId = "[app_scene_name:" + (String) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;") + "]";
        if (engine.getAdContext().getServerConfig().isConfigLoaded()) {
            String extraW = String.valueOf(adnInfo.getExtraW());
            String discount = adnInfo.getExtraV() == 1 ?  "串行域" : "并行域";
            String power = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";
            String priority = "[优先级:" + adnInfo.getPriority() + "]";
            String spaceId = "[" + adnInfo.getAdnName() + "]";
            String slotKey = "[" + adnInfo.getExtraJ() + "]";
            String slot = "[" + adnInfo.getPlacementId() + "]";
            String usage = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";
            adnInfoUp += discount + " [" + extraW + " " + power + "] " + priority + " " + usage + " " + spaceId + " " + slot + " " + adnInfo.getApiType() + " " + slotKey + " " + appSceneId;
            NoahLog.slotLog("Noah-Ad", adnInfo.getSlotKey(), adnInfoUp);
        }
        FrequencyPolicy freq = ServiceBootstrap.getProService().getFrequencyPolicy();
        if (freq != null) {
            freq.saveEvent(new ActionRecord(getSlotKey(), "ad_send"
                    , adnInfo.getPlacementId(), null, null));
        }
        // SdkTestPlug is reached by reflection; addAdEvent gets 1 here, 2 on receive, 3 on show
        // and 4 on click.
        ISdkTestPlug sdkTestPlug = (ISdkTestPlug) ReflectInvoker.invokeStaticMethod(
                new Object[0],
                "com.elravo.api.SdkTestPlug",
                "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;");
        ReflectInvoker.invokeVoidMethod(sdkTestPlug, new Object[]{engine, 1},
                "com.elravo.api.delegate.ISdkTestPlug",
                "addAdEvent",
                "(Lcom/elravo/remote/ShellAdTask;I)V");

        engine.recordPriceState(getAdnInfo(), -1, -1.0);

    }

    /**
     * Runs after onAdsAccepted. Stats entries are built from adAdapter even when the logged
     * product comes from the first queued adapter. With neither present, the price state and
     * receive log are skipped, adReceive still fires and finishLoad reports onAdFailed.
     */
    protected void onAdsReceived() {
        adStats.markAdRender();
        cancelTimeout();
        reportReceive(getAdAdapters());
        Map<String, Object> entries = AdnStatsParams.buildParams(adnInfo, adAdapter);
        AdAdapter ad = adAdapter;
        if (ad == null) {
            if (!getAdAdapters().isEmpty()) {
                ad = getAdAdapters().get(0);
            }
        }
        if (ad != null) {
            AdnProductImpl product = ad.getAdData();
            entries.put("adSdkDetail", product.getAdDetail());
            if (product.getExtraStats() != null) {
                entries.put("adSdkExtraStats", product.getExtraStats());
            }

            entries.put("adSdkAssetsId", product.getAssetId());
            entries.put("adTopViewType", product.getRewardName());
            // 有广告，回传价格
            engine.recordPriceState(getAdnInfo(), 1, product.getPrice());

            String adnInfoUp;
            if (ad.getAdnInfo().hasState()) {
                adnInfoUp = "ad receive: [insurance] ";
            } else {
                adnInfoUp = "ad receive: ";
            }
            if (engine.getAdContext().getServerConfig().isConfigLoaded()) {
                String extraW = String.valueOf(adnInfo.getExtraW());
                String discount = adnInfo.getExtraV() == 1 ?  "串行域" : "并行域";
                String power = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";
                String priority = "[优先级:" + adnInfo.getPriority() + "]";
                String spaceId = "[" + adnInfo.getAdnName() + "]";
                String slot = "[" + adnInfo.getPlacementId() + "]";
                String price = "[" + product.getPrice() + "]";
                String usage = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";
                // A show type above 0 is logged as [cache], anything else as [net].
                String slotKey = product.getShowType() > 0 ? "[cache]" : "[net]";
                String eventName = "[" + product.getAssetId() + "]";
                adnInfoUp += discount + " [" + extraW + " " + power + "] " + priority + " " + usage + " " + spaceId + " " + slot + " " + adnInfo.getApiType() + " " + slotKey + " " + price + " " + eventName;
                NoahLog.slotLog("Noah-Ad", adnInfo.getSlotKey(), adnInfoUp);
            }
        }
        // Product preloading gets an empty callback, so its outcome does not change this load;
        // finishLoad follows right after the adReceive event.
        loadAdapters(new EmptyAdLoadCallback() {});
        engine.fireTaskEvent("adReceive", entries);
        finishLoad();

        ISdkTestPlug sdkTestPlug = (ISdkTestPlug) ReflectInvoker.invokeStaticMethod(
                new Object[0],
                "com.elravo.api.SdkTestPlug",
                "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;");
        ReflectInvoker.invokeVoidMethod(sdkTestPlug, new Object[]{engine, 2},
                "com.elravo.api.delegate.ISdkTestPlug",
                "addAdEvent",
                "(Lcom/elravo/remote/ShellAdTask;I)V");
    }


    /**
     * Demand logs carry no insurance prefix and no apiType, and always start with the [demand]
     * tag.
     */
    protected void logDemandSendStats(int toSend) {
        WaStatsHelper.statDemandSend(engine, adnInfo, toSend, adStats);
        if (engine.getAdContext().getServerConfig().isConfigLoaded()) {
            String extraW = String.valueOf(adnInfo.getExtraW());
            String discount = adnInfo.getExtraV() == 1 ?  "串行域" : "并行域";
            String power = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";
            String priority = "[优先级:" + adnInfo.getPriority() + "]";
            String spaceId = "[" + adnInfo.getAdnName() + "]";
            String slotKey = "[" + adnInfo.getExtraJ() + "]";
            String slot = "[" + adnInfo.getPlacementId() + "]";
            String usage = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";
            String adnInfoUp = "ad send: [demand] ";
            adnInfoUp += discount + " [" + extraW + " " + power + "] " + priority + " " + usage + " " + spaceId + " " + slot + " " + slotKey;
            NoahLog.slotLog("Noah-Ad", adnInfo.getSlotKey(), adnInfoUp);
        }

    }

    /**
     * The demand callback is notified with true before the log is written, whatever size was
     * received.
     */
    protected void logDemandReceive(int fetchCount, int size, List<AdnProductImpl> list) {
        WaStatsHelper.statDemandReceive(engine, adnInfo, fetchCount, size, list, adStats);

        notifyDemandResult(true);
        if (engine.getAdContext().getServerConfig().isConfigLoaded()) {
            String extraW = String.valueOf(adnInfo.getExtraW());
            String discount = adnInfo.getExtraV() == 1 ?  "串行域" : "并行域";
            String power = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";
            String priority = "[优先级:" + adnInfo.getPriority() + "]";
            String spaceId = "[" + adnInfo.getAdnName() + "]";
            String slotKey = "[" + adnInfo.getExtraJ() + "]";
            String slot = "[" + adnInfo.getPlacementId() + "]";
            String usage = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";
            String adnInfoUp = "ad receive: [demand] ";
            adnInfoUp += discount + " [" + extraW + " " + power + "] " + priority + " " + usage + " " + spaceId + " " + slot + " " + slotKey;
            NoahLog.slotLog("Noah-Ad", adnInfo.getSlotKey(), adnInfoUp);
        }

    }

    /**
     * Records the demand error event and stats, then tells the demand callback false.
     */
    protected void finishDemandError(AdError resp) {
        engine.recordAdTaskEvent(92, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        WaStatsHelper.statDemandError(engine, adnInfo, resp, adStats);
        notifyDemandResult(false);
    }

    protected void dispatchDemandError(AdError resp) {
        final AdError finalRes = resp;
        Runnable finishDemandErrorRunnable = new Runnable() {

            @Override
            public void run() {
                finishDemandError(finalRes);
            }
        };
        if (AdHelper.enableRespAsync(engine.getRequestInfo())) {
            AsyncExecutor.execute(finishDemandErrorRunnable);
        } else {
            ThreadManager.post(2, finishDemandErrorRunnable);
        }
    }
    /**
     * Retry send and receive only log with slot key and placement and report a stat; they do not
     * touch the listener or the timeout.
     */
    protected void logRetrySend() {
        RunLog.i("BaseAdn", "[Noah-Ad][%s][%s]ad retry send", adnInfo.getSlotKey(), adnInfo.getPlacementId());
        WaStatsHelper.statRetryAdSend(engine, adnInfo);
    }

    protected void logRetryReceive() {
        RunLog.i("BaseAdn", "[Noah-Ad][%s][%s]ad retry receive", adnInfo.getSlotKey(), adnInfo.getPlacementId());
        WaStatsHelper.statRetryAdReceive(engine, adnInfo);
    }

    /**
     * Returns touch info only when slot config noah_atmosphere_swtich is 1 and noah_atmosphere_url
     * is not empty; otherwise the product gets null under key 1089. The info carries request code
     * 1 and the adn, app, slot, placement and session identifiers.
     */
    protected TouchInfo buildAtmosphereConfig() {
        boolean isReqBitSet = engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "noah_atmosphere_swtich", 0) == 1;
        if (isReqBitSet) {
            String url = engine.getAdContext().getServerConfig().getStringWithDefault(engine.getSlotKey(), "noah_atmosphere_url", "");
            if (StringUtils2.isNotEmpty(url)) {
                AtmosphereTouchInfo info = new AtmosphereTouchInfo(url);
                info.setRequestCode(1);
                info.setAdnId(this.adnInfo.getAdnId());
                info.setAppKey(engine.getAppKey());
                info.setSlotKey(engine.getSlotKey());
                info.setExtraX(this.adnInfo.getExtraX());
                info.setPlacementId(this.adnInfo.getPlacementId());
                info.setSessionId(engine.getSessionId());
                info.setExtraE(adnInfo.getExtraE());
                return info;
            }
        }

        return null;
    }

    /**
     * Gathers the per-ad hooks into an AdnSpecInfo; getDiscount then sets its price and turns it
     * into params through AdRemoteConfigHelper.
     */
    protected AdnSpecInfo buildDiscountRequest(T obj) {
        AdnSpecInfo info = new AdnSpecInfo();
        info.slotKey = adnInfo.getSlotKey();
        info.adnId = adnInfo.getAdnId();
        info.ind1 = getInd1(obj);
        info.ind2 = getInd2(obj);
        info.ind3 = getInd3(obj);
        info.extra = getSpecExtra(obj);
        info.createType = getCreateType(obj);
        return info;
    }

    /**
     * Prefers the engine's Activity and falls back to the application context when none is held.
     */
    protected final Context getContext() {
        Context context = getActivity();
        if (context == null) {
            context = AdContextBase.getApplicationContext();
        }
        return context;
    }

    /**
     * The first adapter decides between the insurance and normal event names for the whole list; a
     * null first entry skips the report even if others follow.
     */
    private void reportReceive(List<AdAdapter> list) {
        if (list.isEmpty()) {
            return;
        }
        AdAdapter adAdapter = list.get(0);
        if (adAdapter == null) {
            return;
        }
        String eventName;
        if (adAdapter.getAdnInfo().hasState()) {
            eventName = "ad_insurance_receive";
        } else {
            eventName = "ad_receive";
        }
        eventName = WaStatsHelper.buildAdnInfoArray(list, eventName);
        WaStatsHelper.statAdReceive(engine, adStats, adAdapter, eventName);

    }

    /**
     * Null errors are not reported; the timeout path never comes here.
     */
    private void reportAdError(AdError error) {
        if (error != null) {
            WaStatsHelper.statAdError(engine, adnInfo, error, adStats);
        }
    }

    /**
     * Calls after the first find no listener and only cancel the timeout. The outcome depends only
     * on adAdapterQueue: non-empty gives onAdsLoaded with a copy of it, empty gives onAdFailed
     * with this source and a null error.
     */
    protected final void finishLoad() {
        cancelTimeout();
        FetchAdListener adListener = adCallBack.getAndSet(null);
        if (adListener != null) {
            if (null != adAdapterQueue && !adAdapterQueue.isEmpty()) {
                adListener.onAdsLoaded(engine, getAdAdapters());
            } else {
                adListener.onAdFailed(engine, this, null);
            }
        }
    }

    /**
     * Same one-shot rule as finishLoad for demand loads; the callback is removed before it is
     * called.
     */
    protected final void notifyDemandResult(boolean success) {
        AdnFetch.DemandCallback callback = demandCallBack.getAndSet(null);
        if (null != callback) {
            callback.onResult(engine, success);
        }
    }

    /**
     * Only adapter.onAdnShow is posted to ThreadManager id 2; the frequency, repeat,
     * click-detection, test-plug and impression bookkeeping run on the calling thread, also for a
     * null adapter with null title and description. The hooks follow in order: onAdapterPrepared,
     * then onAdShownHook.
     */
    protected final void onAdShown(final AdAdapter adapter) {
        String title = null;
        String desc = null;
        AdnProductImpl product = null;
        if (adapter != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                            new String[]{"on ad shown", "adn name:" + adnInfo.getAdnName()});
                    adapter.onAdnShow();
                }
            });
            product = adapter.getAdData();
        }

        Map<String, String> params = new HashMap<>();
        params.put("session_id", engine.getSessionId());
        if (product != null) {
            title = product.getTitle();
            desc = product.getDescription();
            params.put("interact_type", product.getAdnBrand());
            params.put("ad_id", product.getAdnIconUrl());
        }
        FrequencyPolicy freq = ServiceBootstrap.getProService().getFrequencyPolicy();
        if (freq != null) {
            freq.saveEvent(new ActionRecord(getSlotKey(), "ad_show"
                    , getAdnInfo().getPlacementId(), title, desc));
        }
        RepeatStrategy repeat = ServiceBootstrap.getProService().getRepeatStrategy();
        if (repeat != null) {
            repeat.attachAdapter(adapter);
        }

        // Shows submit evidence with type 1 and clicks in handleAdClick with type 4, each with the
        // session id and, when a product exists, its brand and icon URL.
        ClickEvidence evidence = new ClickEvidence(1, adnInfo, params);
        AutoClickDetector.getInstance().submitEvidence(evidence);
        ISdkTestPlug sdkTestPlug = (ISdkTestPlug) ReflectInvoker.invokeStaticMethod(
                new Object[0],
                "com.elravo.api.SdkTestPlug",
                "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;");
        ReflectInvoker.invokeVoidMethod(sdkTestPlug, new Object[]{engine, 3},
                "com.elravo.api.delegate.ISdkTestPlug",
                "addAdEvent",
                "(Lcom/elravo/remote/ShellAdTask;I)V");

        TslManager.getInstance().addImpression(adapter);
        onAdapterPrepared(adapter);
        onAdShownHook(adapter);
    }

    /**
     * notifyAdShown and handleAdExposure are two entry points to the same onAdShown handling;
     * notifyAdClicked, notifyAdClosed and onAdapterEvent likewise forward to the click, close and
     * event handlers.
     */
    protected void notifyAdShown(AdAdapter adapter) {
        onAdShown(adapter);
    }

    protected void handleAdExposure(AdAdapter adapter) {
        onAdShown(adapter);
    }

    protected void notifyAdClicked(AdAdapter adapter) {
        handleClickDefault(adapter);
    }

    protected void notifyAdClosed(AdAdapter adapter) {
        onAdClosed(adapter);
    }

    protected void onAdapterEvent(AdAdapter adapter, int event, Object data) {
        dispatchAdEvent(adapter, event, data);
    }

    /**
     * Reads the enableJumpOutBySensor field of the given task's RequestInfo by reflection.
     */
    protected boolean getEngineStatValue(AdRequestTask task) {
        return (boolean) ReflectInvoker.getField(task.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
    }

    protected void onAdapterPrepared(AdAdapter adapter) {
    }

    protected void onAdAttached(AdAdapter adapter) {
    }

    protected void onAdDetached(AdAdapter adapter) {
    }

    protected void updateAdStats(AdAdapter adapter) {
    }

    protected void onAdShownHook(AdAdapter adapter) {
    }

    /**
     * A null adapter is ignored; otherwise the status is logged and handed to the adapter on
     * ThreadManager id 2.
     */
    protected final void notifyDownloadStatus(final AdAdapter adapter, final int status) {
        if (adapter != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                            new String[]{"app download status changed, status: " + status, "adn name:" + adnInfo.getAdnName()});
                    adapter.onDownloadStatus(status);
                }
            });
        }
    }

    protected final void onAdClosed(final AdAdapter adapter) {
        if (adapter != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                            new String[]{"on ad closed", "adn name:" + adnInfo.getAdnName()});
                    adapter.onClose();
                }
            });
        }
    }

    /**
     * A click without a specific action; adapter.handleClick receives null.
     */
    protected final void handleClickDefault(final AdAdapter adapter) {
        handleAdClick(adapter, null);
    }

    /**
     * Click time is marked on the calling thread before adapter.handleClick is posted. The
     * frequency record uses the product's placement id (null without adapter), the touch service
     * vibrates with the adapter's click channel only when both exist, then the toast and
     * onAdClickedHook follow.
     */
    protected final void handleAdClick(final AdAdapter adapter, final AdClickAction action) {
        String title = null;
        String desc = null;
        String id = null;
        AdnProductImpl product = null;
        if (adapter != null) {
            adapter.markClickTime();
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                            new String[]{"on ad clicked", "adn name:" + adnInfo.getAdnName()});
                    adapter.handleClick(action);
                }
            });
            product = adapter.getAdData();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", engine.getSessionId());
        if (product != null) {
            title = product.getTitle();
            desc = product.getDescription();
            id = product.getPlacementId();
            params.put("interact_type", product.getAdnBrand());
            params.put("ad_id", product.getAdnIconUrl());
        }
        FrequencyPolicy freq = ServiceBootstrap.getProService().getFrequencyPolicy();
        if (freq != null) {
            freq.saveEvent(new ActionRecord(getSlotKey()
                    , "user_click", id, title, desc));
        }
        ClickEvidence evidence = new ClickEvidence(4, adnInfo, params);

        AutoClickDetector.getInstance().submitEvidence(evidence);
        ISdkTestPlug sdkTestPlug = (ISdkTestPlug) ReflectInvoker.invokeStaticMethod(
                new Object[0],
                "com.elravo.api.SdkTestPlug",
                "getInstance",
                "()Lcom/elravo/api/delegate/ISdkTestPlug;");
        ReflectInvoker.invokeVoidMethod(sdkTestPlug, new Object[]{engine, 4},
                "com.elravo.api.delegate.ISdkTestPlug",
                "addAdEvent",
                "(Lcom/elravo/remote/ShellAdTask;I)V");
        ISdkViewTouchService touchService = null;
        if (product != null) {
            touchService = product.getViewTouchService();
        }
        if (touchService != null && adapter != null) {
            ReflectInvoker.invokeVoidMethod(touchService, new Object[]{mContext, adapter.getClickChannel()},
                    "com.elravo.api.ISdkViewTouchService",
                    "vibrate",
                    "(Landroid/content/Context;I)V");
        }

        ToastNotifier.showToastFor(adapter);
        onAdClickedHook(adapter);
    }

    protected void onAdClickedHook(AdAdapter adapter) {

    }

    /**
     * A null adapter is ignored; on the main thread the event is handed over inline, otherwise it
     * is posted to ThreadManager id 2.
     */
    protected void dispatchAdEvent(final AdAdapter adapter, final int event, final Object data) {
        if (null != adapter) {
            NoahLog.infoLog("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseAdn",
                    new String[]{"on event:" + AdnStatsParams.toEventName(event), "adn name:" + adnInfo.getAdnName()});
            if (ThreadManager.isMainThread()) {
                adapter.onAdEvent(event, data);
            } else {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        adapter.onAdEvent(event, data);
                    }
                });
            }
        }
    }

    /**
     * Needs both an adapter and at least one loaded ad.
     */
    public boolean isReadyForShowImpl() {
        return (adAdapter != null) && (getAd() != null);
    }

    /**
     * A locked price disables cache reuse even in cache-only mode; otherwise the request flag
     * useRerankCacheMediation or cache-only mode turns it on.
     */
    protected boolean shouldUseRerankCache() {
        if (adnInfo.isPriceLocked()) {
            return false;
        }

        boolean isReqBitSet = (boolean) ReflectInvoker.getField(engine.getRequestInfo(),
                "com.elravo.api.RequestInfo",
                "useRerankCacheMediation",
                "Z");
        return isReqBitSet || isOnlyRequestCache();
    }

    /**
     * True when the request's onlyRequestCache flag is set or slot config sdk_load_only_cahce
     * equals 1; the config default -1 leaves it off when unset.
     */
    protected boolean isOnlyRequestCache() {
        boolean isReqBitSet = (boolean) ReflectInvoker.getField(engine.getRequestInfo(),
                "com.elravo.api.RequestInfo",
                "onlyRequestCache", "Z");
        boolean isCacheOnly = engine.getAdContext().getServerConfig().getConfigIntOr(getSlotKey(), "sdk_load_only_cahce", -1) == 1;
        return isReqBitSet || isCacheOnly;
    }

    protected boolean useNativeDisplay() {
        return false;
    }

    /**
     * Default false, so dispatchLoaded picks its thread from the async-response setting.
     */
    protected boolean isSyncLoad() {
        return false;
    }

    protected void onAdsAccepted(List<T> list) {
    }

    public void generateAdAdapterByAdEntity(CachedAd<T> cachedAd) {

    }

    /**
     * Default null accepts any non-empty list in onAdLoaded; a non-null error turns the load into
     * onAdError.
     */
    protected AdError checkAds(List<T> list) {
        return null;
    }


    /**
     * Gated by slot config use_huichuan_prime (default 1) and a non-negative price, but key 1062
     * gets the price in every case. Example: blacklist "7,9", whitelist "3,5", adnId "8" and price
     * 3.7 give a price text of "3", which is listed, so keys 1047 and 1063 are set.
     */
    protected void applyHuichuanPrime(double price, AdnProductImpl product, String adnId) {
        if (engine.getAdContext().getServerConfig().getConfigIntOr(engine.getSlotKey(), "use_huichuan_prime", 1) == 1 && price >= 0.0) {
            String blacklist = engine.getAdContext().getServerConfig().getStringWithDefault(engine.getSlotKey(), "use_huichuan_prime_blacklist", "");
            // an id on the blacklist disables the prime priority
            boolean notBlacklisted = true;
            // Skipped for a null adnId; items are compared exactly, so a space after a comma
            // prevents a match.
            if (adnId != null && !TextUtils.isEmpty(blacklist)) {
                for (String item : blacklist.split(",")) {
                    if (item.equals(adnId)) {
                        notBlacklisted = false;
                        break;
                    }
                }
            }
            // "*" allows every price, otherwise the integer price has to be listed
            boolean matched = false;
            if (notBlacklisted) {
                String whitelist = engine.getAdContext().getServerConfig().getStringWithDefault(engine.getSlotKey(), "use_huichuan_prime_whitelist", "*");
                if ("*".equals(whitelist)) {
                    matched = true;
                } else {
                    String priceText = String.valueOf((int) price);
                    for (String item : whitelist.split(",")) {
                        if (priceText.equals(item)) {
                            matched = true;
                            break;
                        }
                    }
                }
            }
            if (matched) {
                // Replaces the adnInfo.getPriority() value that createBaseAdnProduct stored under
                // the same key with the price, and sets key 1063 to 1.
                product.put(1047, price);
                product.put(1063, 1);
            }
        }
        product.put(1062, price);
    }

    /**
     * Default returns no recycled ad for any adapter.
     */
    @Override
    public CachedAd<T> recycleRerankAd(AdAdapter adapter) {
        return null;
    }

    /**
     * Each network runs the request described by params and answers through params.listener;
     * loadAd and loadDemandAd both call it, each with its own callback and counts.
     */
    protected abstract void startFetch(AdnFetch.Params<T> param);

}
