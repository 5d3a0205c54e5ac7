/*
 * Runs the demand side of an ad request. It reads the slot's level-node configuration into AdnInfo
 * entries and picks which sources to fetch: one named demand adn, cache-mode preload sources, or
 * the whole list when a flag is on. It can let the exload_model ruler decide how many times to
 * load each source, then creates adapter instances, loads them and reports success once every load
 * has answered with at least one success, or NO_FILL otherwise. Control runs execute (or
 * rerankLaunch, which sets includePids first) → requireAdnList → preloadCacheAdns or adjustByRule
 * → fetchAdns → createAdns → onDemandFinished. Failed loads can schedule a delayed single-source
 * preload, kept to one per key across all instances by a static set. startInsuranceAdn is a
 * separate path that loads the placements named by cache parameters and stores filled ads in
 * InsuranceCacheManager without calling notifySuccess or notifyFail.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.load.AdnLoadCallback;
import com.elravo.sdk.business.adn.load.AdnLoadRequest;
import com.elravo.sdk.business.cache.AdCacheRegistry;
import com.elravo.sdk.business.cache.CacheAdParams;
import com.elravo.sdk.business.cache.InsuranceCacheManager;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.frequently.FrequencyPolicy;
import com.elravo.sdk.business.ruleengine.BaseRuler;
import com.elravo.sdk.business.ruleengine.ExloadRuler;
import com.elravo.sdk.business.ruleengine.RulerManager;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求侧执行务
 */
public class DemandFetchAdExecutor extends AbsFetchAdExecutor {

    /**
     * Static, so it is shared by every executor instance. It holds the slotKey-pid keys from
     * buildTaskKey for delayed retries still waiting, so another failure for the same slot and
     * placement during the wait schedules nothing new. Each key is removed at the end of its
     * delayed run.
     */
    private static final Set<String> delayedPreloadKeys = new HashSet<>();

    /**
     * Set by rerankLaunch. When non-null, the mediation-preload branch of execute keeps only
     * sources whose placement id is in it, and it is also passed to the filter in parseLevelNode.
     * When null, execute applies no placement restriction.
     */
    private List<String> includePids;
    /**
     * Passed as the load request's from value for normal loads and as an argument to the rule
     * evaluation.
     */
    private final int demandType;

    /**
     * Guards callbackCount, which counts creation callbacks in createAdns against the number of
     * entries requested.
     */
    private final ReentrantLock callbackLock = new ReentrantLock();
    private int callbackCount;
    /**
     * totalAdnCount is the number of instances actually created and loaded, and finishedCount is
     * the number of load results seen so far; onDemandFinished compares the two.
     */
    private int totalAdnCount;
    private int finishedCount;
    /**
     * Load callbacks take this lock, so the success count, finishedCount and the final
     * notification are updated one result at a time.
     */
    private final Object syncLock = new Object();
    /**
     * Field initializers run after the superclass constructor returns, so this copies the
     * inherited task field as it stands at that point.
     */
    private final AdRequestTask requestEngine = task;

    public DemandFetchAdExecutor(AdRequestTask requestEngine,
                                 AdFetchCallback callback,
                                 int demandType) {
        super(requestEngine, callback);
        this.demandType = demandType;
    }

    /**
     * Both node callbacks only record a task event number. They do not touch the counts that
     * decide success or failure.
     */
    @Override
    public void onNodeSuccess(AdRequestTask task, AbstractFetchNode node,
                              List<AdAdapter> adapters) {

        task.recordAdTaskEvent(26);
    }

    @Override
    public void onNodeFailed(AdRequestTask task, AbstractFetchNode node,
                             AdError error) {

        task.recordAdTaskEvent(27);
    }

    @Override
    public void execute() {
        requestEngine.addTrace("3️⃣DemandFetchAdExecutor execute");
        // 读配置
        List<AdnInfo> adnList = requireAdnList(false);
        // A null list (checkConfig did not return 200) and an empty list both end here with
        // CONFIG_ERROR, before any rule or fetch work starts.
        if (adnList == null || adnList.isEmpty()) {
            notifyFail((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "CONFIG_ERROR", "Lcom/elravo/api/AdError;"));
            return;
        }

        // Computed once. It decides whether preload candidates are expanded by preloadCacheAdns or
        // handed raw to the rule, and it also picks the final dispatch below.
        boolean adjustByRule = shouldAdjustByRule();

        // When this flag is on, the cache-based filtering in both branches is skipped and the
        // whole configured list is used.
        boolean isRTB = requestEngine.isFlagOn("ad_send_trigger");
        List<AdnInfo> fetchList = new ArrayList<>();
        // There are three cases: a demand adn id above zero, a rerank-cache or mediation flag, or
        // neither. In the last case fetchList stays empty, so both dispatch paths below end in
        // fetchAdns with an empty list and CONFIG_ERROR.
        if ((int) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I") > 0) {
            if (isRTB) {
                fetchList.addAll(adnList);
            } else {
                // Keeps every cache-enabled entry of the requested adn, whatever its placement.
                // For example, with demandAdnId 7, all cache-enabled entries with adn id 7 are
                // fetched.
                List<Integer> cacheAdnIds = new ArrayList<>();
                cacheAdnIds.add((int) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I"));
                for (AdnInfo adnInfo : adnList) {
                    // 广告开启了缓存且为指定adn，则将广告添加至本次拉取列表中
                    if (adnInfo.isCacheEnabled() && cacheAdnIds.contains(adnInfo.getAdnId())) {
                        fetchList.add(adnInfo);
                    }
                }
            }
        } else if ((boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z")
                || (boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "useRerankCacheMediation", "Z")) {
            // 开启了预拉逻辑
            // 逐一处理列表里的adn，寻找是否合适的缓存开放
            List<AdnInfo> loadAdn = new ArrayList<>();
            if (isRTB) {
                loadAdn.addAll(adnList);
            } else {
                for (AdnInfo adnInfo : adnList) {
                    // Only cache-mode-two sources qualify. Because of the else-if,
                    // demandRerankCache wins when both flags are true: it then needs app-call
                    // preload, and mediation alone needs ad-used preload plus, when includePids is
                    // set, a placement listed in it.
                    if (adnInfo.isCacheModeTwo()) {
                        // 是预拉广告源
                        if ((boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z")) {
                            if (adnInfo.isAppCallPreloadEnabled()) {
                                // 满足预拉条件，添加
                                loadAdn.add(adnInfo);
                            }
                        } else if ((boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo",
                                "useRerankCacheMediation", "Z"))
                        {
                            if (adnInfo.isAdUsedPreloadEnabled()) {
                                if (includePids != null) {
                                    if (includePids.contains(adnInfo.getPlacementId())) {
                                        loadAdn.add(adnInfo);
                                    }
                                } else {
                                    loadAdn.add(adnInfo);
                                }
                            }
                        }
                    }
                }
            }

            // Without the rule, each candidate is appended as many times as its cache is short.
            // With the rule, the raw candidates go to adjustByRule, which sets the counts itself.
            if (!adjustByRule) {
                preloadCacheAdns(requestEngine, fetchList, loadAdn);
            } else {
                fetchList.addAll(loadAdn);
            }
        }

        // When adjustByRule returns true, fetching happens later, from the last rule callback.
        // When it returns false, the fallback below fetches right away.
        if (!adjustByRule) {
            RunLog.d("DemandExecutor", "call fetchAd direct, slot: " + requestEngine.getSlotKey() + " , adn size: " + adnList.size());
            fetchAdns(fetchList);
        } else {
            if (!adjustByRule(fetchList)) {
                RunLog.d("DemandExecutor", "adjust by rule fail, fallback to inner logic, slot: " + requestEngine.getSlotKey());
                // This repeats the else-if condition above. When true, fetchList holds unexpanded
                // preload candidates, so they are expanded into a new list first; otherwise
                // fetchList is already the final list, from the demand adn case or still empty.
                if ((int) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I") <= 0
                        && ((boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z")
                        || (boolean) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "useRerankCacheMediation", "Z")))
                {

                    List<AdnInfo> addList = new ArrayList<>();
                    preloadCacheAdns(requestEngine, addList, fetchList);
                    fetchAdns(addList);
                } else {
                    fetchAdns(fetchList);
                }
            }
        }
    }

    /**
     * Both must hold: the slot's server switch equals 1, and an exload_model ruler exists that
     * accepts this slot.
     */
    private boolean shouldAdjustByRule() {
        boolean isEnable = this.isAdjustPreloadByRule(requestEngine);
        if (!isEnable) {
            RunLog.d("DemandExecutor", "adjust by rule, switch is disable, slot: " + requestEngine.getSlotKey());
            return false;
        }

        BaseRuler ruler = RulerManager.getInstance().getRuler("exload_model");
        if (ruler == null || !ruler.acceptsSlot(requestEngine.getSlotKey())) {
            RunLog.d("DemandExecutor", "adjust by rule, ruler is null or disable, check config, slot: " + requestEngine.getSlotKey());
            return false;
        }

        return true;
    }


    private boolean isAdjustPreloadByRule(AdRequestTask requestEngine) {
        // The key defaults to 0, so a slot without it never uses the rule.
        return SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(
                requestEngine.getSlotKey(), "adjust_preload_count_by_rule", 0) == 1;
    }

    /**
     * Returns false right away only when the deduplicated list is empty or the ruler is missing;
     * otherwise it starts one async evaluation per unique adn-pid pair and returns true. For
     * example, with 3 pairs the counter starts at 3 and the third result to arrive calls
     * fetchAdns. If every result adds nothing, fetchAdns gets an empty list and fails with
     * CONFIG_ERROR.
     */
    private boolean adjustByRule(List<AdnInfo> adnList) {
        int originAdnSize = adnList.size();
        List<AdnInfo> adjustList = dedupeByAdnAndPid(adnList);
        if (CollectionUtils.isEmpty(adjustList)) {
            return false;
        }

        BaseRuler ruler = RulerManager.getInstance().getRuler("exload_model");
        if (ruler == null) {
            return false;
        }

        RunLog.d("DemandExecutor", "adjust by rule start, slot: " + requestEngine.getSlotKey() + " , adn size: " + adjustList.size() + " , original size: " + originAdnSize);

        long start = System.currentTimeMillis();
        // A copy-on-write list and an atomic counter let callbacks add entries and count down from
        // whatever thread they arrive on.
        List<AdnInfo> resultAdnList = new CopyOnWriteArrayList<>();
        AtomicInteger remainingCount = new AtomicInteger(adjustList.size());
        for (AdnInfo adnInfo : adjustList) {
            ruler.evaluateAsync(new BaseRuler.ResultCallback<ExloadRuler.ExloadResult>() {
                @Override
                public void onResult(RuleResult<ExloadRuler.ExloadResult> result) {
                    try {
                        // An exception here is logged, and the finally block still counts down, so
                        // one bad result does not hold back the fetch for the others.
                        addByRuleResult(requestEngine, adnInfo, result, resultAdnList);
                    } catch (Throwable e) {
                        RunLog.e("DemandExecutor", "adjust count by rule error, slot: " + requestEngine.getSlotKey() + " ,pid: " + adnInfo.getPlacementId(), e);
                    } finally {
                        if (remainingCount.decrementAndGet() == 0) {
                            RunLog.d("DemandExecutor", "adjust count by rule, cost: " + (System.currentTimeMillis() - start) + " , result adn size: " + resultAdnList.size());
                            fetchAdns(resultAdnList);
                        }
                    }
                }
            }, requestEngine, null, demandType, adnInfo);
        }

        return true;
    }

    /**
     * The first entry for each "adnId-pid" key is kept. The result follows HashMap iteration
     * order, not input order. For example, [A-1, A-1, B-2] becomes two entries.
     */
    private List<AdnInfo> dedupeByAdnAndPid(List<AdnInfo> adnInfoList) {
        Map<String, AdnInfo> aiMap = new HashMap<>(4);
        for (AdnInfo adnInfo : adnInfoList) {
            String key = adnInfo.getAdnId() + "-" + adnInfo.getPlacementId();
            AdnInfo value = aiMap.get(key);
            if (value != null) {
                continue;
            }
            aiMap.put(key, adnInfo);
        }
        return new ArrayList<>(aiMap.values());
    }


    private void addByRuleResult(AdRequestTask requestEngine, AdnInfo adnInfo, RuleResult<ExloadRuler.ExloadResult> result, List<AdnInfo> resultAdnList) {
        // An entry is added only for a successful result whose data has an adn id above 0, a
        // non-empty pid and a count above 0. Those values are only checked: the entry added is the
        // evaluated adnInfo, not one built from the result.
        if (result.isSuccess()) {
            ExloadRuler.ExloadResult data = result.getResult();
            if (data != null) {
                if (data.adnId > 0 && StringUtils2.isNotEmpty(data.pid)) {
                    RunLog.d("DemandExecutor", "adjust by rule, slot: " + requestEngine.getSlotKey() + " ,adn: " + data.adnId + " ,pid: " + data.pid + " ,return load count = " + data.count);
                    if (data.count > 0) {
                        // A bidding source is added once whatever the count; any other source is
                        // added count times. For example, count 3 adds the same AdnInfo three
                        // times.
                        if (adnInfo.isBidAdnType()) {
                            resultAdnList.add(adnInfo);
                        } else {
                            for (int i = 0; i < data.count; i++) {
                                resultAdnList.add(adnInfo);
                            }
                        }
                    }
                }
            } else {
                RunLog.d("DemandExecutor", "adjust by rule, success by result is null, slot: " + requestEngine.getSlotKey() + " ,adn: " + adnInfo.getAdnId() + " , pid: " + adnInfo.getPlacementId());
            }
        } else {
            RunLog.d("DemandExecutor", "adjust by rule, fail, slot: " + requestEngine.getSlotKey() + " ,adn: " + adnInfo.getAdnId() + " , pid: " + adnInfo.getPlacementId() + " , code: " + result.getErrorCode() + " ,msg: " + result.getErrorMessage());
        }
    }

    /**
     * 计算每个预拉广告源需要追加的数量，并加入拉取列表
     */
    private void preloadCacheAdns(AdRequestTask requestEngine, List<AdnInfo> fetchList, List<AdnInfo> loadAdn) {
        for (AdnInfo adnInfo : loadAdn) {
            // 检查需要预拉的数目
            int needIncreaseNum = AdCacheRegistry.getCacheForRequest(this.requestEngine).getCachedAdCount(requestEngine, adnInfo.getPlacementId(), adnInfo.getCacheCount());

            // The returned value is used as the number of ads still to load for this placement.
            // For example, 2 appends a non-bidding source twice but a bidding source once, and 0
            // or less appends nothing.
            if (needIncreaseNum > 0) {
                // 需要进行追加预拉，追加预拉数量为needIncreaseNum
                RunLog.i("Noah-Cache", "startPreload: adnId = " + adnInfo.getAdnId() + " pid = " + adnInfo.getPlacementId() + " needIncreaseNum = " + needIncreaseNum);
                if (adnInfo.isBidAdnType()) {
                    fetchList.add(adnInfo);
                } else {
                    for (int j = 0; j < needIncreaseNum; j++) {
                        fetchList.add(adnInfo);
                    }
                }
            } else {
                // 根据预拉数目计算，不用继续追加预拉
                RunLog.i("Noah-Cache", this.requestEngine.getSlotKey() + " " + adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " demand cache is full so stop load");
            }
        }
    }

    /**
     * Event 25 is recorded on every call, and 28 as well when the list is empty, which then fails
     * with CONFIG_ERROR. Otherwise the timeout starts once instance creation has been requested.
     */
    private void fetchAdns(List<AdnInfo> adnList) {
        requestEngine.recordAdTaskEvent(25);
        if (adnList == null || adnList.isEmpty()) {
            requestEngine.recordAdTaskEvent(28);
            notifyFail((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "CONFIG_ERROR", "Lcom/elravo/api/AdError;"));
        } else {
            // 创建实例
            createAdns(adnList);
            // 超时处理
            startTimeout();
        }
    }

    // 需求侧内部处理的监听逻辑
    private void onDemandFinished(int successCount) {
        // Called under syncLock once per load result, with the running success total. After a
        // timeout it records event 29 and returns without notifying. Example: totalAdnCount 3 with
        // results fail, success, fail; the third call sees 3 >= 3 and successCount 1, so it calls
        // notifySuccess(null).
        finishedCount++;
        if (isTimedOut()) {
            requestEngine.recordAdTaskEvent(29);
            return;
        }
        if (finishedCount >= totalAdnCount) {
            if (successCount > 0) {
                notifySuccess(null);
            } else {
                notifyFail((AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "NO_FILL", "Lcom/elravo/api/AdError;"));
            }
        }
    }


    /**
     * request is false from execute and true from startInsuranceAdn. It reaches the filter as the
     * insurance-load flag and is also passed to reportStats. Returns null when checkConfig does
     * not return 200.
     */
    private List<AdnInfo> requireAdnList(boolean request) {
        ServerConfigStore config = requestEngine.getAdContext().getServerConfig();
        JSONArray array = config.getSlotConfigs(requestEngine.getSlotKey());
        if (checkConfig(array, config) != 200) {
            return null;
        }


        NoahLog.log("Noah-Core", requestEngine.getSessionId(), requestEngine.getSlotKey(),
                "DemandExecutor", "demand require adn");

        List<AdnInfo> adnInfoList = parseAdnArray(array, request);
        if (adnInfoList.size() <= 0) {
            NoahLog.log("Noah-Core", requestEngine.getSessionId(), requestEngine.getSlotKey(),
                    "DemandExecutor", "demand require adn empty");
        }
        return adnInfoList;
    }

    /**
     * Each array element is one level node, and its index becomes the level index. Results are
     * joined in array order. reportStats runs only when the array is non-null.
     */
    private List<AdnInfo> parseAdnArray(JSONArray array, boolean request) {
        List<AdnInfo> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            List<AdnInfo> resultTmp = parseLevelNode(jsonObject, i, request);
            if (resultTmp.size() > 0) {
                result.addAll(resultTmp);
            }
        }
        reportStats(request);
        return result;
    }

    /**
     * A whole node is skipped when adn_node_type, level_node_type (default -1) or priority is not
     * positive, or when it has no adns array. Every AdnInfo built from it gets the same level-wide
     * and slot-wide values before the list is filtered with includePids.
     */
    private List<AdnInfo> parseLevelNode(JSONObject jsonObject, int levelIndex, boolean isInsuranceLoadFlag) {
        List<AdnInfo> result = new ArrayList<>();
        if (jsonObject == null) {
            return result;
        }

        int adnNodeType = jsonObject.optInt("adn_node_type");
        if (adnNodeType <= 0) {
            return result;
        }
        int levelNode = jsonObject.optInt("level_node_type", -1);
        if (levelNode <= 0) {
            return result;
        }
        int priority = jsonObject.optInt("priority");
        if (priority <= 0) {
            return result;
        }
        JSONArray adnArray = jsonObject.optJSONArray("adns");
        if (adnArray == null) {
            return result;
        }
        String levelId = jsonObject.optString("level_id");
        ServerConfigStore config = requestEngine.getAdContext().getServerConfig();
        int slotStatus = config.getSlotStatus(requestEngine.getSlotKey());
        String configStrX = config.getSlotExtra(requestEngine.getSlotKey());
        String configStrF = config.getSlotConfigString(requestEngine.getSlotKey());
        String configStrE = config.getSlotKeyValue(requestEngine.getSlotKey());

        int length = adnArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = adnArray.optJSONObject(i);
            if (obj != null) {
                AdnInfo adnInfo = new AdnInfo(obj);
                adnInfo.setAdType(slotStatus);
                adnInfo.setExtraX(configStrX);
                adnInfo.setExtraF(configStrF);
                adnInfo.setExtraE(configStrE);
                adnInfo.setDiscountCount(adnNodeType);
                adnInfo.setDspId(levelId);
                adnInfo.setExtraV(levelNode);
                adnInfo.setExtraW(levelIndex);
                adnInfo.setExtraU(priority);
                adnInfo.setSlotKey(requestEngine.getSlotKey());
                //从serverConfig读取默认计费
                int rateFactor = config.getConfigIntOr(requestEngine.getSlotKey(), "hc_price_rate", 100);
                adnInfo.setRateFactor(rateFactor);
                result.add(adnInfo);
            }
        }

        SdkAdFilterHelper.filterAdnsWithOptions(requestEngine, result, false, isInsuranceLoadFlag, includePids);

        return result;
    }

    /**
     * Counts creation callbacks against adnList.size(). A null result still counts but is not
     * kept, and callbacks past the expected number are logged and ignored. When the count is
     * reached, every created instance is loaded and totalAdnCount is set to how many were created.
     * If all creations return null, nothing loads and onDemandFinished is never reached from here.
     */
    public void createAdns(final List<AdnInfo> adnList) {
        final List<AdnAdInfo> adnInfoList = new ArrayList<>();
        AdnCreator.createAdnList(requestEngine, adnList, new AdnCreator.LoadCallback() {
            @Override
            public void onResult2(AdnAdInfo adnAdInfo) {

                callbackLock.lock();
                callbackCount++;
                if (callbackCount > adnList.size()) {
                    RunLog.e("DemandExecutor", "onCreateAdn callback times exceed");
                    callbackLock.unlock();
                    return;
                }
                if (adnAdInfo != null) {
                    adnInfoList.add(adnAdInfo);
                }
                
                if (callbackCount >= adnList.size()) {
                    // The lock is released before loading starts, so load callbacks never run
                    // while callbackLock is held.
                    callbackLock.unlock();
                    // One counter is shared by every load callback of this batch and passed to
                    // onDemandFinished on each result.
                    final AtomicInteger successCount = new AtomicInteger(0);
                    if (!adnInfoList.isEmpty()) {
                        totalAdnCount = adnInfoList.size();
                        for (AdnAdInfo adn : adnInfoList) {
                            adn.loadDemandAd(buildLoadRequest(demandType, new AdnLoadCallback() {
                                @Override
                                public void onLoadResult(AdRequestTask requestEngine, boolean isSuccess) {
                                    synchronized (syncLock) {
                                        if (isSuccess) {
                                            successCount.incrementAndGet();
                                        } else {
                                            // 如果请求失败，且为预拉广告源，需要做出延迟重试处理
                                            long retryTime = adn.getAdnInfo().getCacheRetryTime();
                                            // A positive retry time only makes a delayed retry
                                            // possible. delayPreloadByAdn also needs the
                                            // retry-preload flag and no retry already waiting for
                                            // the same key.
                                            if (retryTime > 0) {
                                                RunLog.i("Noah-Cache", DemandFetchAdExecutor.this.requestEngine.getSlotKey() + " " + adn.getAdnInfo().getAdnId() + " " + adn.getAdnInfo().getPlacementId() + " demand error so delay load by: " + retryTime);
                                                delayPreloadByAdn(adn.getAdnInfo());
                                            }
                                        }
                                        onDemandFinished(successCount.intValue());
                                    }
                                }
                            }));
                        }

                    }
                } else {
                    callbackLock.unlock();
                }
            }
        });
    }

    /**
     * includePids is set before execute runs, so the filter and the mediation branch see it, and
     * it stays set for later execute calls. The logged text starts with a comma, as in ",p1,p2".
     */
    public void rerankLaunch(List<String> includePids) {
        this.includePids = includePids;
        if (includePids != null) {
            String text = "";
            for (String pid : includePids) {
                text += "," + pid;
            }
            RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " rerankLanuch includePids: " + text);
        }
        execute();
    }


    /**
     * After the source's retry time it checks the cache again; if ads are still missing, it
     * creates one instance and loads it with from value 2, and the load result is only logged. The
     * key is removed once that check and the creation request are done, without waiting for the
     * load result.
     */
    private void delayPreloadByAdn(final AdnInfo adnInfo) {
        if (!adnInfo.isRetryPreloadEnabled()) {
            return;
        }
        if (delayedPreloadKeys.contains(buildTaskKey(adnInfo))) {
            RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " delay preload by adn but already exist task: " + adnInfo.getAdnId() + " " + adnInfo.getPlacementId());
            return;
        }
        delayedPreloadKeys.add(buildTaskKey(adnInfo));
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                //check 是否预拉逻辑
                int needIncreaseNum = AdCacheRegistry.getCacheForRequest(requestEngine).getCachedAdCount(requestEngine, adnInfo.getPlacementId(), adnInfo.getCacheCount());
                if (needIncreaseNum > 0) {
                    RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " delay preload by adn need continue: " + adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " needIncreaseNum = " + needIncreaseNum);

                    List<AdnInfo> list = new ArrayList<>();
                    list.add(adnInfo);
                    AdnCreator.createAdnList(requestEngine, list, new AdnCreator.LoadCallback() {
                        @Override
                        public void onResult2(AdnAdInfo adnAdInfos) {
                            if (adnAdInfos != null) {
                                adnAdInfos.loadDemandAd(buildLoadRequest(2, new AdnLoadCallback() {
                                    @Override
                                    public void onLoadResult(AdRequestTask ntAdRequestTask, boolean isSuccess) {
                                        RunLog.i("Noah-Cache", adnInfo.getSlotKey() + " " + adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " adn delay preload success");

                                    }
                                }));
                            }

                        }
                    });
                } else {
                    RunLog.i("Noah-Cache", requestEngine.getSlotKey() + " " + adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " delay preload by adn full so stop load");
                }
                delayedPreloadKeys.remove(buildTaskKey(adnInfo));
            }

        }, adnInfo.getCacheRetryTime());
    }

    /**
     * Used with demandType for normal loads and with 2 for delayed retries.
     */
    public static AdnLoadRequest buildLoadRequest(int requestFrom, AdnLoadCallback callback) {
        AdnLoadRequest loadRequest = new AdnLoadRequest();
        loadRequest.from = requestFrom;
        loadRequest.callback = callback;
        return loadRequest;
    }

    /**
     * Does not call notifySuccess or notifyFail. Cache params with sourceType at or below 0 are
     * skipped, and a repeated pid after the first counted one is skipped. A skipped zero-count
     * entry does not block a later entry with the same pid, because the pid is only recorded after
     * the count check.
     */
    public void startInsuranceAdn(List<CacheAdParams> cacheAdParamsList) {
        if (cacheAdParamsList == null || cacheAdParamsList.isEmpty()) {
            return;
        }
        List<AdnInfo> originAdnList = requireAdnList(true);
        if (originAdnList == null || originAdnList.isEmpty()) {
            RunLog.d("Noah-Insurance", "startInsuranceAdn, slot: " + requestEngine.getSlotKey() + " ,session id: " + requestEngine.getSessionId() + " , load ad type: " + requestEngine.getSubType() + " , app_scene_name: " + (String) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;") + " , adn is empty, do nothing");
            return;
        }

        RunLog.d("Noah-BizComp", "startInsuranceAdn, slot: " + requestEngine.getSlotKey() + " ,session id: " + requestEngine.getSessionId() + " , load ad type: " + requestEngine.getSubType() + " , app_scene_name: " + (String) ReflectInvoker.getField(requestEngine.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));


        List<AdnInfo> adnList;
        Set<String> pidSet = new HashSet<>();

        //构造AdnInfo列表
        adnList = new ArrayList<>();
        for (CacheAdParams td : cacheAdParamsList) {
            String pid = td.pid;
            int sendCount = td.sourceType;
            if (sendCount <= 0) {
                continue;
            }
            if (pidSet.contains(pid)) {
                RunLog.w("Noah-Insurance", "startInsuranceAdn, find same pid: " + pid + " , slot: " + requestEngine.getSlotKey());
                continue;
            }
            pidSet.add(pid);
            // A reusable pool adds the shared AdnInfo itself once, with adCount set to the send
            // count.
            if (td.reusable) {
                //可以复用的广告池， 发送一次， 多次填充
                AdnInfo adn = findAdnByPid(originAdnList, pid, td.getSourceCode(), td.price, 0, td.sessionId);
                if (adn != null) {
                    adn.setAdCount(sendCount);
                    adnList.add(adn);
                    RunLog.i("Noah-Insurance", "insurance send multi load pid = " + pid + " multi count = " + sendCount);
                }
            } else {
                //不可复用池子的广告发送多次
                for (int i = 0; i < sendCount; i++) {
                    AdnInfo adn = findAdnByPid(originAdnList, pid, td.getSourceCode(), td.price, i, td.sessionId);
                    if (adn != null) {
                        adnList.add(adn.copy());
                    }
                }
                RunLog.i("Noah-Insurance", "insurance send load pid = " + pid + " sendCount = " + sendCount);
            }
        }
        if (!adnList.isEmpty()) {
            AdnCreator.createAdnList(requestEngine, adnList, new AdnCreator.LoadCallback() {
                @Override
                public void onResult2(AdnAdInfo adnAdInfo) {
                    if (adnAdInfo != null) {
                        AdError error = (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;");
                        FrequencyPolicy frequencyPolicy = ServiceBootstrap.getProService().getFrequencyPolicy();

                        // Without a frequency policy the instance counts as passing. A policy
                        // result counts as passing only when it is the SUCCESS constant itself,
                        // since the comparison is by reference.
                        AdError estimateResult = frequencyPolicy != null ? frequencyPolicy.validateAd(adnAdInfo, requestEngine) : error;
                        if (estimateResult != (AdError) ReflectInvoker.getStaticField("com.elravo.api.AdError", "SUCCESS", "Lcom/elravo/api/AdError;")) {
                            RunLog.i("Noah-Insurance", requestEngine.getSlotKey() + " " + adnAdInfo.getAdnInfo().getAdnId() + " " + adnAdInfo.getAdnInfo().getPlacementId() + " insuracne stop by estimate");
                            return;
                        }
                        RunLog.i("Noah-Insurance", requestEngine.getSlotKey() + " " + adnAdInfo.getAdnInfo().getAdnId() + " " + adnAdInfo.getAdnInfo().getPlacementId() + " insuracne send");
                        adnAdInfo.loadAd(new FetchAdListener() {
                            @Override
                            public void onAdsLoaded(AdRequestTask requestEngine, List<AdAdapter> adAdapterList) {
                                if (adAdapterList != null && !adAdapterList.isEmpty()) {
                                    RunLog.i("Noah-Insurance", DemandFetchAdExecutor.this.requestEngine.getSlotKey() + " " + adnAdInfo.getAdnInfo().getAdnId() + " " + adnAdInfo.getAdnInfo().getPlacementId() + " insuracne success: " + adAdapterList.size());
                                    // Filled adapters go to InsuranceCacheManager under the
                                    // source's cache type code. An empty fill and a failure are
                                    // only logged.
                                    InsuranceCacheManager.getInstance().recycleAds(adAdapterList, adnAdInfo.getAdnInfo().getCacheTypeCode());
                                }
                            }

                            @Override
                            public void onAdFailed(AdRequestTask requestEngine, AdnAdInfo adn, AdError error) {
                                RunLog.i("Noah-Insurance", DemandFetchAdExecutor.this.requestEngine.getSlotKey() + " " + adnAdInfo.getAdnInfo().getAdnId() + " " + adnAdInfo.getAdnInfo().getPlacementId() + " insuracne request error");

                            }
                        });
                    }

                }
            });
        }

    }

    /**
     * Returns the first entry with the pid, or null for an empty list or empty pid. setSelection
     * is applied to that entry of originAdnList itself, so later calls see the last selection
     * made.
     */
    private AdnInfo findAdnByPid(List<AdnInfo> originAdnList, String pid, int sourceCode, double price, int index, String sessionId) {
        if (CollectionUtils.isEmpty(originAdnList) || StringUtils2.isEmpty(pid)) {
            return null;
        }
        for (AdnInfo adnInfo : originAdnList) {
            if (pid.equals(adnInfo.getPlacementId())) {
                adnInfo.setSelection(sourceCode, price, true, index,sessionId);
                return adnInfo;
            }
        }
        return null;
    }

    /**
     * The adn id is not part of the key, so two sources with the same pid in one slot share a
     * single pending retry.
     */
    private static String buildTaskKey(AdnInfo adnInfo) {
        return adnInfo.getSlotKey() + "-" + adnInfo.getPlacementId();
    }
}
