/*
 * Keeps the records that rules query: a newest-first list of ad shows and one of clicks, each
 * mirrored to its own file, plus per-slot bid lists and insurance-send lists that are loaded
 * lazily from their stores. The ad lifecycle callbacks check RuleEngineSwitch and a per-slot save
 * flag, then post the real work to ThreadManager queues. There the records are built, added to a
 * list, pruned of expired entries and persisted. Rules read the data through queryData, which
 * checks the switch and a per-slot query flag, then counts records or computes price statistics
 * over a time window given in minutes. init must run first, because it sets the file paths and
 * writers and schedules the disk load.
 */
package com.elravo.sdk.ruleengine.data;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.CacheAdParams;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.InsuranceCacheManager;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.DataProvider;
import com.elravo.sdk.ruleengine.RuleContext2;
import com.elravo.sdk.ruleengine.RuleUtils;
import com.elravo.sdk.ruleengine.config.RuleEngineSwitch;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RuleEngineDataManager implements DataProvider {

    /**
     * Private so that the holder below creates the only instance.
     */
    private RuleEngineDataManager() {
    }

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches this class, and the
     * JVM's class initialization makes that creation happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final RuleEngineDataManager INSTANCE = new RuleEngineDataManager();
    }

    /**
     * 单例对象 (Noah-Internal)
     *
     * @return 曝光/点击数据管理器实例对象
     */
    public static RuleEngineDataManager getInstance() {
        return RuleEngineDataManager.InstanceHolder.INSTANCE;
    }

    /**
     * Both paths stay null until init runs; loadFromDisk and persistList read them on background
     * threads.
     */
    private String showFilePath;
    private String clickFilePath;

    /**
     * Held newest-first: appendToList inserts at index 0. The counting loops stop early and
     * removeExpired trims from the tail, and both rely on this order. Writers synchronize on the
     * list object itself.
     */
    private final List<RuleEngineSdkData> showList = new ArrayList<>();
    private final List<RuleEngineSdkData> clickList = new ArrayList<>();

    /**
     * Mirrors the server value last pushed to the writers, so the config callback can skip updates
     * when the value has not changed.
     */
    private int persistMinInterval;

    private RuleEngineFileWriter showPersister;
    private RuleEngineFileWriter clickPersister;

    /**
     * Per-slot bid records keyed by slot key, filled lazily by getBidList. New bids are appended
     * at the end, so these lists run oldest-first, unlike showList and clickList.
     */
    private final Map<String, List<RuleEngineSdkData>> bidDataCache = new HashMap<>();
    /**
     * Per-slot insurance-send records keyed by slot key, filled lazily by getInsList and appended
     * at the end like the bid lists.
     */
    private final Map<String, List<ShowRecord>> insDataCache = new HashMap<>();

    /**
     * Everything runs inside one Throwable catch that reports to NHLogger, so a failure here stops
     * the remaining steps instead of crashing the caller.
     */
    public void init() {
        try {
            //1.监听间隔服务端配置
            SdkConfigContext.getAdContext().getServerConfig().addSimpleCallback(new ServerConfigStore.KeyedCallback("rule_data_persist_min_interval") {
                @Override
                public void onEntry(String key, Object oldValue) {
                    int newInterval = RuleUtils.getPersistMinInterval();
                    int oldInterval = persistMinInterval;
                    // Runs only on a real change. The new interval goes to both file writers and
                    // to RESplashStorage so that all three use the same flush timing.
                    if (oldInterval != newInterval) {
                        persistMinInterval = newInterval;
                        // The callback can fire before step 3 has created the writers, hence the
                        // null checks.
                        if (showPersister != null) {
                            showPersister.setMinWriteInterval(newInterval);
                        }
                        if (clickPersister != null) {
                            clickPersister.setMinWriteInterval(newInterval);
                        }
                        RESplashStorage.getInstance().setWriterLevel(newInterval);
                    }
                }
            });

            //2.初始化本地文件路径
            String sdkDir = SdkConfigContext.getAdContext().getApplicationContext().getFilesDir()
                    .getPath() + File.separator + "noah_ads/rule_engine";
            // The single-letter names "c" and "s" are the click and show files that loadFromDisk
            // reads and persistList writes.
            clickFilePath = sdkDir + File.separator + "c";
            showFilePath = sdkDir + File.separator + "s";

            //3.设置默认刷盘时间
            persistMinInterval = RuleUtils.getPersistMinInterval();
            // The writers are created before the load is posted, because loadFromDisk ends by
            // calling persistList, which skips writing when its writer is null.
            showPersister = new RuleEngineFileWriter(persistMinInterval);
            clickPersister = new RuleEngineFileWriter(persistMinInterval);

            //4.初始化读取数据
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    // The disk load runs off the calling thread. Until it finishes, queries see
                    // only records added since startup.
                    loadFromDisk();
                    RuleDictDataManager.getInstance().init();
                }
            });
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
    }

    /**
     * Gives a type-correct empty value: an empty JSONObject for "rule_dict", and Integer 0 for
     * every other type, including the price types that otherwise return a double.
     */
    private static Object emptyResult(String queryType) {
        if (TextUtils.equals("rule_dict", queryType)) {
            return new JSONObject();
        }
        return 0;
    }

    /**
     * Checks run in this order: the global switch, then the per-slot query flag (an empty slot key
     * fails it), then dispatch by queryType. Each failed check returns emptyResult rather than
     * null.
     */
    public Object queryData(RuleContext2 context, String queryType, JSONObject queryParam) {
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-Rule", "RuleEngineSdkDataManager , 规则引擎开关状态 为 关 ");
            return emptyResult(queryType);
        }

        String slotKey = context.getSlotKey(queryParam);
        if (!isQuerySlotEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query bid data failed, slot is disable: " + slotKey);
            return emptyResult(queryType);
        }

        switch (queryType) {
            case "show":
                return countShows(context, queryParam);
            case "click":
                return countClicks(context, queryParam);
            case "price_avg":
            case "price_med":
            case "price_max":
            case "price_sum":
                return queryPriceStat(context, queryParam, queryType);
            case "ins_req":
                return countInsRequests(context, queryParam);
            case "bid_price_max":
            case "bid_price_med":
            case "bid_price_avg":
                return queryBidPriceStat(context, queryParam, queryType);
            case "cache_price_avg":
            case "cache_price_med":
            case "cache":
                return queryCachePriceStat(context, queryParam, queryType);
            case "rule_dict":
                return queryDict(context, queryParam);
            default:
                RunLog.e("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "not support query type: " + queryType);
                return emptyResult(queryType);
        }
    }

    private int countClicks(RuleContext2 ruleContext2, JSONObject param) {
        return countRecords(ruleContext2, "click", param);
    }

    private int countShows(RuleContext2 ruleContext2, JSONObject param) {
        return countRecords(ruleContext2, "show", param);
    }

    /**
     * Any type other than "click" or "show" leaves list null, which CollectionUtils.isEmpty treats
     * as empty, so the count is 0.
     */
    private int countRecords(RuleContext2 ruleContext2, String type, JSONObject param) {
        List<RuleEngineSdkData> list = null;
        if (TextUtils.equals(type, "click")) {
            list = clickList;
        } else if (TextUtils.equals(type, "show")) {
            list = showList;
        }
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        // A missing or non-positive "time" gives 0, and the query is refused rather than counting
        // everything.
        int countTime = parseTimeWindow(param);
        if (countTime <= 0) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query data failed, time is invalid: " + countTime);
            return 0;
        }

        String slotKey = ruleContext2.getSlotKey(param);
        // Each filter applies only when it is non-empty; an empty filter matches every record. For
        // example, with adn_id "" and pid "p1", only the pid field is compared.
        String adnId = param.optString("adn_id");
        String pid = param.optString("pid");

        int total = 0;
        long curTime = System.currentTimeMillis();

        // Walks a snapshot copy from index 0, newest first, because showList and clickList are
        // filled by inserting at the head.
        for (RuleEngineSdkData data : new ArrayList<>(list)) {
            if (data == null) {
                continue;
            }
            //匹配adnId
            if (!(StringUtils2.isNotEmpty(adnId) && !TextUtils.equals(data.adnId, adnId))) {
                //匹配slotKey
                if (!(StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(data.slotId, slotKey))) {
                    //匹配pid
                    if (!(StringUtils2.isNotEmpty(pid) && !TextUtils.equals(data.pid, pid))) {
                        if ((curTime - data.timestamp) <= countTime) {
                            ++total;
                        } else {
                            // Only records that pass all three filters reach this check, so the
                            // loop ends at the first matching record older than the window.
                            // Non-matching old records are skipped without ending the loop.
                            break;//倒序计算，遇到不满足条件的，直接跳出即可
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Same filtering and early stop as countRecords, over shows only, but it collects prices. All
     * four statistics are computed in one pass, and the type string picks which one to return.
     */
    private double queryPriceStat(RuleContext2 context, JSONObject param, String type) {
        if (CollectionUtils.isEmpty(showList)) {
            return 0.0D;
        }
        int countTime = parseTimeWindow(param);
        if (countTime <= 0) {
            RunLog.w("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query data failed, time is invalid: " + countTime);
            return 0.0D;
        }

        String slotKey = context.getSlotKey(param);
        String adnId = param.optString("adn_id");
        String pid = param.optString("pid");

        int total = 0;
        // maxPrice starts at 0.0, so price_max is never below 0.0, even when no record matches.
        double maxPrice = 0.0D;
        double avgPrice = 0.0D;
        double sumPrice = 0.0D;
        List<Double> priceList = new ArrayList<>();
        long curTime = System.currentTimeMillis();

        for (RuleEngineSdkData data : new ArrayList<>(showList)) {
            if (data == null) {
                continue;
            }
            if (!(StringUtils2.isNotEmpty(adnId) && !TextUtils.equals(data.adnId, adnId))) {
                //匹配adnId
                if (!(StringUtils2.isNotEmpty(pid) && !TextUtils.equals(data.pid, pid))) {
                    //匹配pid
                    if (!(StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(data.slotId, slotKey))) {
                        //匹配slotKey
                        if ((curTime - data.timestamp) <= countTime) {
                            ++total;
                            sumPrice += data.price;
                            maxPrice = Math.max(maxPrice, data.price);
                            priceList.add(data.price);
                        } else {
                            break;//倒序计算，遇到不满足的直接终止
                        }
                    }
                }
            }
        }

        // The average guards against dividing by zero. For example, matched prices 2.0, 4.0 and
        // 9.0 give sum 15.0, total 3 and avg 5.0.
        avgPrice = (total > 0) ? (sumPrice / total) : 0.0D;

        switch (type) {
            case "price_med":
                return RuleUtils.median(priceList);
            case "price_avg":
                return avgPrice;
            case "price_sum":
                return sumPrice;
            case "price_max":
                return maxPrice;
            default:
                return 0.0D;
        }
    }

    /**
     * Turns the "time" parameter from minutes into milliseconds for comparison with timestamp
     * ages. For example, time=5 gives 5*60*1000 = 300000. A missing key falls back to -1 and is
     * returned as 0.
     */
    private int parseTimeWindow(JSONObject param) {
        int countTime = param.optInt("time", -1);
        if (countTime <= 0) {
            return 0;
        }
        return countTime * 60 * 1000;
    }

    /**
     * Reads the per-slot bid list through getBidList, which may load it from
     * RuleEngineBidDataStore on first use. The slot key both picks the list and filters its
     * records.
     */
    private double queryBidPriceStat(RuleContext2 context, JSONObject param, String type) {
        String slotKey = context.getSlotKey(param);
        List<RuleEngineSdkData> list = getBidList(slotKey);
        if (CollectionUtils.isEmpty(list)) {
            return 0.0D;
        }
        int countTime = parseTimeWindow(param);
        if (countTime <= 0) {
            RunLog.w("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query bid data failed, time is invalid: " + countTime);
            return 0.0D;
        }

        String adnId = param.optString("adn_id");
        String pid = param.optString("pid");

        int total = 0;
        double maxPrice = 0.0D;
        double avgPrice = 0.0D;
        double sumPrice = 0.0D;
        List<Double> priceList = new ArrayList<>();
        long curTime = System.currentTimeMillis();

        List<RuleEngineSdkData> newList = new ArrayList<>(list);
        int size = newList.size();

        // Iterates backwards because bid records are appended at the end, so the newest are last.
        // Scanning from the end keeps the early-stop logic valid.
        for (int i = size - 1; i >= 0; i--) {
            RuleEngineSdkData data = newList.get(i);
            if (data == null) {
                continue;
            }
            if (!(StringUtils2.isNotEmpty(adnId) && !TextUtils.equals(data.adnId, adnId))) {
                //匹配adnId
                if (!(StringUtils2.isNotEmpty(pid) && !TextUtils.equals(data.pid, pid))) {
                    //匹配pid
                    if (!(StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(data.slotId, slotKey))) {
                        //匹配slotKey
                        if ((curTime - data.timestamp) <= countTime) {
                            ++total;
                            sumPrice += data.price;
                            maxPrice = Math.max(maxPrice, data.price);
                            priceList.add(data.price);
                        } else {
                            break;//倒序计算，满足条件就要break
                        }
                    }
                }
            }
        }
        avgPrice = (total > 0) ? (sumPrice / total) : 0.0D;

        // There is no "bid_price_sum" case; an unknown type returns 0.0.
        switch (type) {
            case "bid_price_max":
                return maxPrice;
            case "bid_price_avg":
                return avgPrice;
            case "bid_price_med":
                return RuleUtils.median(priceList);
            default:
                return 0.0D;
        }
    }

    /**
     * type cache 返回数量
     * type cache_price_avg 返回平均price
     * type cache_price_med 返回中位数
     */
    private double queryCachePriceStat(RuleContext2 context, JSONObject param, String type) {
        String slotKey = context.getSlotKey(param);
        String key = param.optString("pid");
        List<CachedAd> cachedAds = InsuranceCacheManager.getInstance().queryCacheByKey(slotKey, key);
        if (CollectionUtils.isEmpty(cachedAds)) {
            return 0.0D;
        }

        String adnId = param.optString("adn_id");
        int total = 0;
        double avgPrice = 0.0D;
        double sumPrice = 0.0D;
        List<Double> priceList = new ArrayList<>();

        for (CachedAd cachedAd : cachedAds) {
            if (cachedAd == null) {
                continue;
            }
            // The filters are checked again here against each ad's own adn id, cache key and slot
            // key, even though the cache lookup already used the same slot key and cache key.
            if (!(StringUtils2.isNotEmpty(adnId) && !TextUtils.equals(cachedAd.getAdnIdString(), adnId))) {
                //匹配adnId
                if (!(StringUtils2.isNotEmpty(key) && !TextUtils.equals(cachedAd.getCacheKey(), key))) {
                    //匹配key
                    if (!(StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(cachedAd.getSlotKey(), slotKey))) {
                        //匹配slotKey
                        ++total;
                        sumPrice += cachedAd.getPrice();
                        priceList.add(cachedAd.getPrice());
                    }
                }
            }
        }

        avgPrice = (total > 0) ? (sumPrice / total) : 0.0D;

        switch (type) {
            case "cache":
                // The count is returned as a double because the method is declared double. For
                // example, three matching ads give 3.0.
                return total;
            case "cache_price_avg":
                return avgPrice;
            case "cache_price_med":
                return RuleUtils.median(priceList);
            default:
                return 0.0D;
        }
    }

    /**
     * Sums each matching record's count field instead of counting records, so one record can
     * contribute several requests.
     */
    private int countInsRequests(RuleContext2 context, JSONObject param) {
        String slotKey = context.getSlotKey(param);
        List<ShowRecord> list = getInsList(slotKey);
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int countTime = parseTimeWindow(param);
        if (countTime <= 0) {
            RunLog.w("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query ins req failed, time is invalid: " + countTime);
            return 0;
        }

        String adnId = param.optString("adn_id");
        String pid = param.optString("pid");

        int total = 0;
        long curTime = System.currentTimeMillis();

        List<ShowRecord> newList = new ArrayList<>(list);
        int size = newList.size();

        for (int i = size - 1; i >= 0; i--) {
            ShowRecord record = newList.get(i);
            if (record == null) {
                continue;
            }
            // record.adnId is turned into a string with String.valueOf before comparison, since
            // the filter parameter is a string.
            if (!(StringUtils2.isNotEmpty(adnId) && !TextUtils.equals(String.valueOf(record.adnId), adnId))) {
                //匹配adnId
                if (!(StringUtils2.isNotEmpty(pid) && !TextUtils.equals(record.pid, pid))) {
                    //匹配pid
                    if (!(StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(record.slotId, slotKey))) {
                        //匹配slotKey
                        if ((curTime - record.timestamp) <= countTime) {
                            total += record.count;
                        } else {
                            break;//倒序计算，满足条件就要break
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Each source has its own try block, so a failure in one does not stop the others from
     * loading. The splash data goes first.
     */
    private void loadFromDisk() {
        try {
            RESplashStorage.getInstance().loadSplashData();
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "load splash data error", e);
        }

        try {
            String showData = FileUtil.readFileToString(showFilePath, "utf-8");
            if (StringUtils2.isNotEmpty(showData)) {
                List<RuleEngineSdkData> list = JSON.parseArray(showData, RuleEngineSdkData.class);
                if (list != null) {
                    synchronized (showList) {
                        // Parsed records are inserted at the head of the list under its lock,
                        // ahead of any records already appended since startup.
                        showList.addAll(0, list);
                    }
                }
            }
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "loadData success, show count: " + showList.size());
            synchronized (showList) {
                // After loading, expired entries are pruned and the trimmed list is written back
                // while the lock is still held, so the file matches memory.
                removeExpired(showList);
                persistList("show");
            }
        } catch (Throwable e) {
            // Any read or parse failure deletes the file, so bad content is not retried on the
            // next start.
            FileUtil.deleteFile(showFilePath);
        }

        try {
            String clickData = FileUtil.readFileToString(clickFilePath, "utf-8");
            if (StringUtils2.isNotEmpty(clickData)) {
                List<RuleEngineSdkData> list = JSON.parseArray(clickData, RuleEngineSdkData.class);
                if (list != null) {
                    synchronized (clickList) {
                        clickList.addAll(0, list);
                    }
                }
            }
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "loadData success, click count: " + clickList.size());
            synchronized (clickList) {
                removeExpired(clickList);
                persistList("click");
            }
        } catch (Throwable e) {
            FileUtil.deleteFile(clickFilePath);
        }

        RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "loadData success, click count: " + clickList.size() + " , show count: " + showList.size());
    }

    /**
     * 持久化
     */
    private void persistList(String type) {
        String filePath;
        List<RuleEngineSdkData> list;
        RuleEngineFileWriter persister;

        if (TextUtils.equals(type, "click")) {
            filePath = clickFilePath;
            list = clickList;
            persister = clickPersister;
        } else if (TextUtils.equals(type, "show")) {
            filePath = showFilePath;
            list = showList;
            persister = showPersister;
        } else {
            return;
        }

        File outputFile = new File(filePath);
        if (persister != null) {
            // DisableCircularReferenceDetect makes fastjson write repeated objects out in full
            // rather than as "$ref" references, so the file parses back into plain records.
            String jsonStr = JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect);
            persister.tryWriteFile(outputFile, jsonStr);
        }
    }

    /**
     * Trims from the tail, where the oldest records sit in a newest-first list. Null entries, and
     * entries whose age in milliseconds is at least the value from RuleUtils.getExpiredMinute, are
     * removed. The walk stops at the first fresh entry, because everything before it is newer.
     */
    private void removeExpired(List<RuleEngineSdkData> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        int expiredMin = RuleUtils.getExpiredMinute();
        RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "remove expired before, count: " + list.size() + " ,expired time: " + expiredMin);

        long current = System.currentTimeMillis();
        // The loop counts down with i - 1 indexing, so removing the tail element never shifts an
        // element that has not been checked yet.
        for (int i = list.size(); i > 0; i--) {
            RuleEngineSdkData data = list.get(i - 1);
            if (data == null || (current - data.timestamp) >= expiredMin) {
                list.remove(i - 1);
            } else {
                break;
            }
        }
        RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "remove expired after, count: " + list.size());
    }

    /**
     * 广告请求数据处理 （Noah-Internal）
     */
    public void onAdAppRequest(final AdRequestTask task) {
        // Does nothing unless both the global switch and the slot's save flag are on. The splash
        // storage update runs on queue 1, off the caller's thread.
        if (RuleEngineSwitch.getInstance().isEnable() && isSaveSlotEnabled(task.getSlotKey())) {
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    RESplashStorage.getInstance().onAdAppRequest(task);
                }
            });
        } else {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad app request, collect data is disable");
        }
    }

    /**
     * 广告加载成功数据处理 （Noah-Internal）
     */
    public void onAdLoaded(AdRequestTask task, final List<AdAdapter> adapters) {
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad loaded, switch is disable");
            return;
        }

        // If no task was passed, it falls back to the engine of the first adapter. A null or empty
        // adapter list ends the call here.
        if (task == null) {
            if (CollectionUtils.isEmpty(adapters)) {
                RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad loaded, adTask is null and adapterList is null");
                return;
            }
            AdAdapter adProvider = adapters.get(0);
            if (adProvider != null) {
                task = adProvider.getEngine();
            }
        }

        if (task == null) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad loaded, adTask is null");
            return;
        }

        // Unlike isQuerySlotEnabled, isSaveSlotEnabled does not reject an empty slot key itself,
        // so that is checked here first.
        if (StringUtils2.isEmpty(task.getSlotKey()) || !isSaveSlotEnabled(task.getSlotKey())) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad loaded, slotKey is empty or collect data is disable: " + task.getSlotKey());
            return;
        }

        // Copied into a final local because task is reassigned above and the anonymous Runnable
        // can only capture effectively final variables.
        final AdRequestTask finalTask = task;
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                RESplashStorage.getInstance().onAdLoaded(finalTask, adapters);
            }
        });
    }


    /**
     * 广告曝光数据处理 （Noah-Internal）
     */
    public void onAdShow(final AdAdapter adapter) {
        // A show updates both the splash storage and the show list, in that order, on the same
        // queue-1 task.
        if (RuleEngineSwitch.getInstance().isEnable() && isSaveEnabledForAd(adapter)) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "ad show");
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    RESplashStorage.getInstance().onAdShow(adapter);
                    appendToList("show", showList, adapter);
                }
            });
        } else {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ,show, collect data is disable");
        }
    }


    /**
     * Builds the record from the adapter, inserts it at index 0 to keep newest-first order, then
     * prunes and persists. All of this happens under the list's lock, so other appends or the disk
     * load cannot interleave.
     */
    private void appendToList(String type, List<RuleEngineSdkData> list, AdAdapter adapter) {
        if (list == null) {
            return;
        }

        synchronized (list) {
            RuleEngineSdkData data = RuleUtils.buildSdkData(adapter);
            list.add(0, data);

            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "handleListData success, type: " + type + ", count: " + list.size());

            //移除过期
            removeExpired(list);
            //持久化
            persistList(type);
        }
    }

    /**
     * 广告点击数据处理 （Noah-Internal）
     */
    public void onAdClick(final AdAdapter adapter) {
        // A click only goes into the click list. Unlike onAdShow, it does not touch the splash
        // storage.
        if (RuleEngineSwitch.getInstance().isEnable() && isSaveEnabledForAd(adapter)) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager , ad click");
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    appendToList("click", clickList, adapter);
                }
            });
        } else {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ,click, collect data is disable");
        }
    }

    /**
     * 竞价结果数据处理 （Noah-Internal）
     */
    public void onAdTaskBid(final List<AdAdapter> adapters) {
        // An empty list returns early. The first adapter decides the slot key and the save flag
        // for the whole batch.
        if (adapters.isEmpty()) {
            return;
        }
        if (RuleEngineSwitch.getInstance().isEnable() && isSaveEnabledForAd(adapters.get(0))) {
            final String slotKey = adapters.get(0).getAdnInfo().getSlotKey();
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager" + slotKey + " on ad task bid");
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    // On queue 3, expired bids are pruned first and the new records are appended.
                    // The store then receives only the new records, not the whole list.
                    RuleEngineBidDataStore.removeExpiredBidDatas(getBidList(slotKey));
                    List<RuleEngineSdkData> list = RuleUtils.buildSdkDataList(adapters);
                    getBidList(slotKey).addAll(list);
                    RuleEngineBidDataStore.getInstance().storeBidDatas(list);
                }
            });
        } else {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ,task bid, collect data is disable");
        }
    }

    /**
     * 保险发送前置处理 （Noah-Internal）
     */
    public void onInsuranceSend(final List<CacheAdParams> insList) {
        if (insList == null || insList.isEmpty()) {
            return;
        }
        // The first entry's slot key stands for the whole batch, both for the save flag and for
        // choosing the cached list.
        final String slotKey = insList.get(0).slotKey;
        if (RuleEngineSwitch.getInstance().isEnable() && isSaveSlotEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager" + slotKey + " on ins ad send");
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    // Same order as onAdTaskBid: prune the cached list, append the newly built
                    // records, then save only those new records through RuleIsqDataStore.
                    RuleIsqDataStore.removeExpired(getInsList(slotKey));
                    List<ShowRecord> list = RuleUtils.buildCacheDataList(insList);
                    getInsList(slotKey).addAll(list);
                    RuleIsqDataStore.getInstance().saveRuleData(list);
                }
            });
        } else {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ,task bid, collect data is disable");
        }
    }

    @Override
    public Object provide(String function, JSONObject request, Object defaultResult) {
        final String slotKey = request.optString("slot_key");
        if (!isQuerySlotEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "get data failed, slot is disable: " + slotKey);
            return defaultResult;
        }
        switch (function) {
            case "sadv_adk_query":
                return RESplashStorage.getInstance().querySplashValue(slotKey, request, defaultResult);
            default:
                break;
        }
        return defaultResult;
    }

    /**
     * 加载某个场景下的竞价结果
     *
     * @param slotKey 代码位
     * @return 竞价结果
     */
    private synchronized List<RuleEngineSdkData> getBidList(String slotKey) {
        List<RuleEngineSdkData> list = bidDataCache.get(slotKey);
        if (list == null) {
            list = RuleEngineBidDataStore.getInstance().loadBidDatas(slotKey);
            bidDataCache.put(slotKey, list);
        }
        return list;
    }

    /**
     * Same lazy load-and-cache as getBidList, using RuleIsqDataStore and insDataCache.
     */
    private synchronized List<ShowRecord> getInsList(String slotKey) {
        List<ShowRecord> list = insDataCache.get(slotKey);
        if (list == null) {
            list = RuleIsqDataStore.getInstance().loadRuleData(slotKey);
            insDataCache.put(slotKey, list);
        }
        return list;
    }

    /**
     * Needs both "filename" and "key". It returns the dictionary entry from RuleDictDataManager,
     * or an empty JSONObject when a parameter is missing or the lookup gives null.
     */
    private synchronized JSONObject queryDict(RuleContext2 context, JSONObject param) {
        String fileName = param.optString("filename");
        String dictKey = param.optString("key");
        if (StringUtils2.isNotEmpty(fileName) && StringUtils2.isNotEmpty(dictKey)) {
            JSONObject json = RuleDictDataManager.getInstance().getDictData(fileName, dictKey);
            if (json != null) {
                return json;
            }
        } else {
            RunLog.w("Noah-RuleEngine", "RuleEngineSdkDataManager ," + "query dict error, fileName or dictName is empty"
                    + ", fileName: " + fileName + " , dictName: " + dictKey);
        }
        return new JSONObject();
    }

    /**
     * The save flag is looked up by the slot key in the adapter's adn info.
     */
    private boolean isSaveEnabledForAd(AdAdapter adapter) {
        return isSaveSlotEnabled(adapter.getAdnInfo().getSlotKey());
    }

    private boolean isSaveSlotEnabled(String slotKey) {
        // The per-slot server value defaults to 0, so saving is on only when the slot's value is
        // exactly 1.
        int val = SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(slotKey, "rule_data_save_slot_enable", 0);
        return val == 1;
    }

    private boolean isQuerySlotEnabled(String slotKey) {
        // An empty slot key is refused before any config lookup; otherwise, as with saving, only
        // the value 1 enables queries.
        if (StringUtils2.isEmpty(slotKey)) {
            return false;
        }
        int val = SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(slotKey, "rule_data_query_slot_enable", 0);
        return val == 1;
    }
}
