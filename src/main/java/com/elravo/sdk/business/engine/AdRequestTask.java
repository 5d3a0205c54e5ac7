/*
 * Models one ad fetch task from construction to result delivery: a nested builder supplies slot
 * key, type, request info, context, callbacks and view references, and the constructor adds two
 * random UUIDs, a numeric id and start timestamps. Loaded ads or errors reach a one-shot
 * AdLoadCallback, either on the calling thread or posted through ThreadManager, and
 * ensureCallbackDelivered can force a posted result to run at once. Alongside, the task gathers
 * per-placement price states, queued errors for a summary, a lazily created process record for
 * event traces, and prefixed log lines. Most fields of RequestInfo, AdError, TaskEvent and
 * AdProcessRecord are read, written or called through ReflectInvoker with their class name and JVM
 * type descriptor.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.api.IAdTaskEventListener;
import com.elravo.api.INoahConfig;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.RequestInfo;
import com.elravo.api.TaskEvent;
import com.elravo.apm.model.CtMonitor;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.AdProcessRecord;
import com.elravo.logger.util.RunLog;
import com.elravo.monitor.adevents.AdEventsInterceptorManager;
import com.elravo.monitor.respinterceptor.RespInterceptorManager;
import com.elravo.remote.ShellAdTask;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.ComponentConfigManager;
import com.elravo.sdk.business.config.local.DebugConfigProvider;
import com.elravo.sdk.business.config.local.SdkConstants;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.fetchad.EstimatedValueLevel;
import com.elravo.sdk.business.fetchad.ServerConfigHolder;
import com.elravo.sdk.iso.ReflectInvoker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is built once by AdRequestTaskBuilder and carries its own fetchId and sessionId,
 * which prefix every log line and identify its event records.
 */
public class AdRequestTask implements ShellAdTask {

    /**
     * 广告加载状态回调
     */
    public interface AdLoadCallback {

        void onAdLoaded(List<AdAdapter> adAdapters);

        void onAdError(AdError adError);
    }

    /**
     * Set from the builder and nulled after the first delivered result; a null value makes
     * delivery a silent no-op.
     */
    protected AdLoadCallback loadCallback;

    /** 任务创建时间 */
    private long createTime;
    /** 任务构建的系统时间 */
    private long createWallTime;

    /** 任务最后一次回调时间 */
    private long lastCallbackTime;
    /**
     * Volatile so that setRequesting on one thread is seen by isRequesting on another without
     * locking.
     */
    private volatile boolean requesting;
    /**
     * Stays -1 when the builder's setType is never called, because the builder field starts at the
     * same value.
     */
    private int mType = -1;

    private String slotKey;
    private int subType;
    private int adCallerType;
    private AdContextBase adContext;
    private RequestInfo mRequestInfo;
    /**
     * Random UUID made per task; it is the root key of the process record in recordAdTaskEvent and
     * the first bracketed field of every log line.
     */
    private String fetchId;
    /**
     * Guards only the lazy creation of processRecord in recordAdTaskEvent.
     */
    private final Object recordLock = new Object();
    private IRewardsQueryCallback rewardsCallback;
    private WeakReference<Activity> activityRef;

    private WeakReference<ViewGroup> containerRef;
    private Point containerPoint;

    /**
     * Handed out whole through getStatusMap; this class itself never writes to it.
     */
    private volatile Map<String, String> statusMap = new ConcurrentHashMap<>();

    private boolean preloading;

    /**
     * Plain ArrayList returned by getCallbacks without copying or locking, so callers share and
     * mutate this list directly.
     */
    private final List<Runnable> callbacks = new ArrayList<>();
    private Double estimatedPrice;
    /**
     * Default level kept whenever initPriceLevel finds no Double estimated price.
     */
    private int priceLevel = 1;
    private JSONObject extraData;
    /**
     * Makes setExtraData one-shot: only the first call can assign extraData, even when that call
     * is rejected by the component switch.
     */
    private final AtomicBoolean extraDataSet = new AtomicBoolean(false);

    private int requestCount;
    /**
     * Written under synchronized(this) in recordPriceState, but getPriceStateMap returns the same
     * HashMap, so readers outside that lock see it without synchronization.
     */
    private final Map<String, Object> priceStateMap = new HashMap<>();
    private ServerConfigHolder fetchController;
    private String sessionId;
    /**
     * Concurrent queue filled by offerError from any thread and read in insertion order by
     * buildErrorSummary, which leaves it intact.
     */
    private Queue<AdError> errorQueue;
    /**
     * Eight-digit decimal id produced once by generateRandomId in the constructor.
     */
    private int randomId;

    private HashSet<String> placementIds;
    private Map<String, String> requestParams;
    /**
     * When true, results run on the caller's thread even if RequestInfo asks for main-thread
     * delivery.
     */
    private boolean callbackInline = false;
    private final Object callbackLock = new Object();
    /**
     * The posted wrapper waiting in ThreadManager; it clears itself after running, and
     * ensureCallbackDelivered uses it to cancel and run the wrapper early.
     */
    private Runnable pendingCallback;
    /**
     * Set only by the posted path; inline delivery never sets it.
     */
    private boolean callbackDelivered = false;
    private AdProcessRecord processRecord;
    /**
     * Null until the first recordAdTaskEvent reads the global switch; after that the cached value
     * is used and config changes are not picked up.
     */
    private Boolean eventRecordEnabled;
    private boolean winNotified = false;
    private Map<String, JSONArray> extraArrays;

    /**
     * Each task gets its own DebugConfigProvider instance, returned unchanged by getNoahConfig.
     */
    private INoahConfig noahConfig = new DebugConfigProvider();
    private CtMonitor ctMonitor;

    /**
     * The whole body is in one catch-all try, so an exception part-way (for example from the
     * reflective CtMonitor creation) leaves every later field at its default, such as errorQueue
     * still null. initPriceLevel runs last because it needs mRequestInfo and passes the otherwise
     * initialized task to EstimatedValueLevel.
     */
    private AdRequestTask(AdRequestTaskBuilder builder) {
        try {
            mType = builder.mType;
            slotKey = builder.slotKey;
            subType = builder.subType;
            adContext = builder.adContext;
            activityRef = builder.activityRef;
            loadCallback = builder.loadCallback;
            rewardsCallback = builder.rewardsCallback;
            mRequestInfo = builder.mRequestInfo;
            adCallerType = builder.adCallerType;
            fetchId = UUID.randomUUID().toString();
            preloading = builder.preloading;
            // uptimeMillis is the clock for durations and matches lastCallbackTime; the wall-clock
            // copy below serves absolute timestamps.
            createTime = SystemClock.uptimeMillis();
            createWallTime = System.currentTimeMillis();

            containerRef = builder.containerRef;
            containerPoint = builder.containerPoint;

            // A second, independent UUID; fetchId and sessionId therefore never share a value by
            // construction.
            sessionId = UUID.randomUUID().toString();
            errorQueue = new ConcurrentLinkedQueue<>();
            randomId = generateRandomId();
            winNotified = false;
            ctMonitor = (CtMonitor) ReflectInvoker.newInstance(new Object[0], "com.elravo.apm.model.CtMonitor", "()V");
            initPriceLevel();
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    public void setCallbackInline(boolean callbackInline) {
        this.callbackInline = callbackInline;
    }

    /**
     * Returns "" when the set is null or empty, otherwise the ids joined by commas in HashSet
     * iteration order, so {"a","b"} may give "a,b" or "b,a". An empty id first in the order leaves
     * the result empty, and the next id replaces it with no leading comma.
     */
    public String getJoinedPlacementIds(){
        if (placementIds == null) {
            return "";
        }
        String ids = "";
        for (String s : placementIds) {
            if (TextUtils.isEmpty(ids)) {
                ids = s;
            } else {
                ids = ids + "," + s;
            }
        }
        return ids;
    }

    public IRewardsQueryCallback getRewardsCallback() {
        return rewardsCallback;
    }

    public AdContextBase getAdContext() {
        return adContext;
    }

    public int getType() {
        return mType;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public String getFetchId() {
        return fetchId;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public int getAdCallerType() {
        return adCallerType;
    }

    @Override
    public String getSlotKey() {
        return slotKey;
    }

    /**
     * RequestInfo's requestAppKey wins; the SdkConfig app key is used only when that field is null
     * or empty.
     */
    public String getAppKey() {
        String appKey = (String) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "requestAppKey", "Ljava/lang/String;");
        if (TextUtils.isEmpty(appKey)) {
            appKey = (String) ReflectInvoker.invoke(adContext.getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "getAppKey", "()Ljava/lang/String;");
        }
        return appKey;
    }

    public String getGlobalConfigValue() {
        return getAdContext().getServerConfig().getGlobalConfigValue();
    }

    public boolean isDemandType() {
        return getSubType() == 2;
    }

    /**
     * Requires the demand subtype and then either a positive demandAdnId or the demandRerankCache
     * flag; the log methods use this to tag lines "demand" or "fetch".
     */
    public boolean isDemandRequest() {
        return isDemandType() && ((Integer) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I") > 0
                || (Boolean) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z"));
    }

    /**
     * Depends only on demandAdnId being positive, not on the subtype, so a non-demand task can
     * still report 31.
     */
    public int getDemandFlag() {
        if ((Integer) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I") > 0) {
            return 31;
        } else {
            return 0;
        }
    }

    public boolean isPreloading() {
        return preloading;
    }

    /**
     * Session params are injected before dispatch so the RequestInfo's paramsForIFlow already
     * holds session_id when the callback runs. lastCallbackTime marks when dispatch started, which
     * for posted delivery is earlier than the actual call.
     */
    public void onAdLoaded(final List<AdAdapter> adapters) {
        injectSessionParams();
        lastCallbackTime = SystemClock.uptimeMillis();
        dispatchCallback(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(adapters);
                }
                loadCallback = null;
            }
        });
    }

    /**
     * Unlike onAdLoaded, no session params are injected on the error path.
     */
    public void onAdError(final AdError adError) {
        lastCallbackTime = SystemClock.uptimeMillis();
        dispatchCallback(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onAdError(adError);
                }
                loadCallback = null;
            }
        });
    }

    /**
     * Runs the result inline when callbackInline is set or RequestInfo's mustCallbackOnMainThread
     * is false; otherwise wraps it, keeps the wrapper in pendingCallback and posts it to
     * ThreadManager queue 2. Both paths also schedule the response and event interceptors to run
     * five seconds (5 * 1000 ms) later. A second posted dispatch before the first runs overwrites
     * pendingCallback, leaving only the newer wrapper reachable.
     */
    private void dispatchCallback(final Runnable runnable) {
        if (callbackInline || !(Boolean) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "mustCallbackOnMainThread", "Z")) {
            runnable.run();
        } else {
            pendingCallback = new Runnable() {
                @Override
                public void run() {
                    // Holding callbackLock while running and marking delivery keeps
                    // ensureCallbackDelivered from running the same wrapper a second time.
                    synchronized (callbackLock) {
                        runnable.run();
                        callbackDelivered = true;
                        pendingCallback = null;
                    }
                }
            };
            ThreadManager.post(2, pendingCallback);
        }


        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                RespInterceptorManager.getInstance().tryInterceptAsync();
                AdEventsInterceptorManager.getInstance().tryInterceptAsync();
            }
        }, 5 * 1000);
    }

    /**
     * Unlike the posted path, inline delivery never stores a pendingCallback, so this method then
     * does nothing. For a posted result not yet run, it logs a stack trace, removes the wrapper
     * from the ThreadManager queue and runs it on the current thread.
     */
    public void ensureCallbackDelivered() {
        if (!callbackDelivered) {
            synchronized (callbackLock) {
                // 如果回调尚未执行，则立即执行，保证 callback 一定执行
                if (!callbackDelivered) {
                    if (pendingCallback != null) {
                        // 打印堆栈
                        logError("makeSureCallback: ", new Exception());
                        // 取消之前的任务，立即执行
                        ThreadManager.removeRunnable(pendingCallback);
                        // Runs the wrapper rather than the raw result, so callbackDelivered is set
                        // and pendingCallback cleared; re-entering callbackLock inside it works
                        // because Java monitors are reentrant.
                        pendingCallback.run();
                    }
                }
            }
        }
    }

    @Override
    public RequestInfo getRequestInfo() {
        try {
            if (mRequestInfo == null) {
                mRequestInfo = (RequestInfo) ReflectInvoker.newInstance(new Object[0], "com.elravo.api.RequestInfo", "()V");
            }
            return mRequestInfo;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Only placements whose AdnInfo has no state of its own are recorded, as three keys per
     * placement id: for id "p1" they are "p1-state", "p1-price" and "p1-time" (wall-clock ms). A
     * repeat call for the same id overwrites all three.
     */
    public void recordPriceState(AdnInfo adnInfo, int state, double price) {
        if (!adnInfo.hasState()) {
            String placementId = adnInfo.getPlacementId();
            synchronized (this) {
                priceStateMap.put(placementId + "-state", state);
                priceStateMap.put(placementId + "-price", price);
                priceStateMap.put(placementId + "-time", System.currentTimeMillis());
            }
        }
    }

    public Map<String,Object> getPriceStateMap() {
        return priceStateMap;
    }

    public void setFetchController(ServerConfigHolder fetchController) {
        this.fetchController = fetchController;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Walks every possible slot configured for this slot key, then each slot's "adns" array, and
     * collects placement_id where adn_id equals the argument. The list keeps first-seen order
     * without duplicates; e.g. two slots both listing adn 5 with "x" give ["x"]. An entry with no
     * placement_id adds "" because optString defaults to empty.
     */
    public ArrayList<String> getPlacementIdsForAdn(int adnId) {
        ArrayList<String> pids = new ArrayList<>();
        JSONArray possibleSlots = getAdContext().getServerConfig().getPossibleSlots(getSlotKey());
        if (possibleSlots != null && possibleSlots.length() > 0) {
            for (int i = 0; i < possibleSlots.length(); i++) {
                JSONObject possibleSlot = possibleSlots.optJSONObject(i);
                JSONArray adns = possibleSlot.optJSONArray("adns");
                if (adns != null && adns.length() > 0) {
                    for (int j = 0; j < adns.length(); j++) {
                        JSONObject adnObj = adns.optJSONObject(j);
                        if (adnObj.optInt("adn_id") == adnId) {
                            String pid = adnObj.optString("placement_id");
                            if (!pids.contains(pid)) {
                                pids.add(pid);
                            }
                        }
                    }
                }
            }
        }
        return pids;
    }

    public void offerError(AdError error) {
        errorQueue.offer(error);
    }

    /**
     * Each queued error becomes one line "code/subCode/message\n", with the message passed through
     * stripErrorPrefix; e.g. code 1001, sub-code 2 and message "timeout" give "1001/2/timeout\n".
     * An empty queue yields an AdError with an empty message, and any Throwable yields null. The
     * queue is not drained, and errors offered during iteration may or may not appear.
     */
    public AdError buildErrorSummary() {
        try {

            StringBuilder sb = new StringBuilder();
            Iterator<AdError> iterator = errorQueue.iterator();
            while (iterator.hasNext()) {
                AdError error = iterator.next();
                int code = (int) ReflectInvoker.invoke(error, new Object[0], "com.elravo.api.AdError", "getErrorCode", "()I");
                int subCode = (int) ReflectInvoker.invoke(error, new Object[0], "com.elravo.api.AdError", "getErrorSubCode", "()I");
                String msg = (String) ReflectInvoker.invoke(error, new Object[0], "com.elravo.api.AdError", "getErrorMessage", "()Ljava/lang/String;");
                sb.append(code).append("/")
                        .append(subCode).append("/")
                        .append(stripErrorPrefix(msg))
                        .append("\n");
            }

            return (AdError) ReflectInvoker.newInstance(new Object[]{sb.toString()}, "com.elravo.api.AdError", "(Ljava/lang/String;)V");
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps only the second piece from StringUtils2.split on "|"; null, empty, "|"-free messages,
     * or splits giving a single piece are returned unchanged.
     */
    public String stripErrorPrefix(String errorMsg) {
        if (StringUtils2.isNotEmpty(errorMsg)) {
            if (errorMsg.contains("|")) {
                String[] split = StringUtils2.split(errorMsg, "|");
                if (split.length > 1) {
                    errorMsg = split[1];
                }
            }
        }
        return errorMsg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastCallbackTime() {
        return lastCallbackTime;
    }

    public long getCreateWallTime() {
        return createWallTime;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public List<Runnable> getCallbacks() {
        return callbacks;
    }

    public Map<String, String> getStatusMap() {
        return statusMap;
    }

    /**
     * An explicit Boolean in RequestInfo wins; when it is null the result is the opposite of
     * SdkConstants.upgradeEnabled. It reads mRequestInfo directly, so the lazy creation in
     * getRequestInfo does not happen here.
     */
    public boolean needShowAdChoice() {
        return ReflectInvoker.getField(mRequestInfo, "com.elravo.api.RequestInfo", "needShowAdChoice", "Ljava/lang/Boolean;") != null
                ? (Boolean) ReflectInvoker.getField(mRequestInfo, "com.elravo.api.RequestInfo", "needShowAdChoice", "Ljava/lang/Boolean;") :
                !SdkConstants.upgradeEnabled;
    }

    public boolean isWinNotified() {
        return winNotified;
    }

    public void setWinNotified(boolean winNotified) {
        this.winNotified = winNotified;
    }

    /**
     * Replaces requestParams on every call. detail is a JSON array with one object per adapter,
     * where win is "1" when List.contains finds the adapter in the win list; an adapter whose JSON
     * write throws is left out. collect_bid_info is added only from the key's presence in
     * appParams, whatever its value. extras are applied last and so override keys such as
     * slot_key; the capacity 3 only sizes the map, which grows as needed.
     */
    public void buildRequestParams(List<AdAdapter> adapters, List<AdAdapter> win, Map<String, String> extras) {
        JSONArray array = new JSONArray();
        for (AdAdapter adapter : adapters) {
            try {
                JSONObject item = new JSONObject();
                item.put("adnId", adapter.getAdnInfo().getAdnId());
                item.put("pid", adapter.getAdnInfo().getPlacementId());
                item.put("price", adapter.getAdData().getPrice());
                item.put("win", win.contains(adapter) ? "1" : "0");
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        requestParams = new HashMap<>(3);
        requestParams.put("slot_key", getSlotKey());
        requestParams.put("request_app_key", (String) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "requestAppKey", "Ljava/lang/String;"));
        if (ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;") != null
                && ((Map) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;")).containsKey("collect_bid_info")) {
            requestParams.put("collect_bid_info", "1");
        }
        requestParams.put("slot_scene", (String) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
        requestParams.put("ad_type", String.valueOf(adCallerType));

        requestParams.put("detail", array.toString());
        if (!CollectionUtils.isEmpty(extras)) {
            requestParams.putAll(extras);
        }
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * Does nothing without a taskEventListener. The task's sessionId fills both sessionId and
     * taskId, appSessionId is the int field turned into a string, and time is wall-clock ms. Any
     * Throwable, including one from the listener, is caught here.
     */
    public void fireTaskEvent(String eventId, Map<String, Object> extra) {

        try {
            IAdTaskEventListener eventListener = (IAdTaskEventListener) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo",
                    "taskEventListener", "Lcom/elravo/api/IAdTaskEventListener;");
            if (eventListener != null) {
                TaskEvent event = (TaskEvent) ReflectInvoker.newInstance(new Object[]{}, "com.elravo.api.TaskEvent", "()V");
                ReflectInvoker.setField(event, eventId, "com.elravo.api.TaskEvent", "id");
                ReflectInvoker.setField(event, sessionId, "com.elravo.api.TaskEvent", "sessionId");
                ReflectInvoker.setField(event, String.valueOf(((Integer) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appSessionId", "I")).intValue()), "com.elravo.api.TaskEvent", "appSessionId");
                ReflectInvoker.setField(event, getSessionId(), "com.elravo.api.TaskEvent", "taskId");
                ReflectInvoker.setField(event, getSlotKey(), "com.elravo.api.TaskEvent", "slotKey");
                ReflectInvoker.setField(event, System.currentTimeMillis(), "com.elravo.api.TaskEvent", "time");
                ReflectInvoker.setField(event, extra, "com.elravo.api.TaskEvent", "extraInfo");
                ReflectInvoker.invokeInterface(eventListener, new Object[]{event}, "com.elravo.api.IAdTaskEventListener", "onEvent", "(Lcom/elravo/api/TaskEvent;)V");
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    @Override
    public void forceUpdateSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    /**
     * Reads the 32 hex digits of a UUID as eight 4-digit groups. The first group gives the leading
     * digit value%9+1, always 1 to 9, and each other group appends value%10. For example groups
     * "000a" (10) and "0013" (19) give 2 then 29. The id is always eight digits, at most
     * 99,999,999, so it fits in an int.
     */
    private int generateRandomId(){
        String uuid = UUID.randomUUID().toString().replace("-", "");

        // 将每组四个字符解析为十进制数字，并添加到ID
        int id = 0;
        for (int i = 0; i < 8; i++) {
            String fourChar = uuid.substring(i * 4, (i + 1) * 4);
            int decimal = Integer.parseInt(fourChar, 16);
            if (id == 0){
                //prevent num start with 0
                id = decimal%9+1;
            }else {
                id = id*10 + decimal%10;
            }
        }
        return id;
    }

    /**
     * The global switch defaults to 1, so recording is on unless set otherwise. On the first call
     * the event goes to a record looked up for the path fetchId followed by fetchIds, while the
     * root record for fetchId alone is stored under recordLock with a second null check. Later
     * calls record on the root, or on its child at fetchIds when any are passed.
     */
    public void recordAdTaskEvent(int eventType, String ... fetchIds) {

        if (eventRecordEnabled == null) {
            eventRecordEnabled = getAdContext().getServerConfig().getGlobalInt("enable_adtask_event_record", 1) == 1;
        }
        if (!eventRecordEnabled) {
            return;
        }
        AdProcessRecord record = processRecord;
        if(record == null){
            List<String> list = new ArrayList<>();
            list.add(getFetchId());
            if(fetchIds != null && fetchIds.length > 0){
                list.addAll(Arrays.asList(fetchIds));
            }
            // The array is sized 1 for a null fetchIds or one more than its length, matching the
            // fetchId added in front.
            record = (AdProcessRecord) ReflectInvoker.invokeStatic(new Object[]{list.toArray(new String[fetchIds == null ? 1 : fetchIds.length + 1])}, "com.elravo.logger.util.AdProcessRecord", "getProcess", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;");
            synchronized (recordLock) {
                if (processRecord == null) {
                    processRecord = (AdProcessRecord) ReflectInvoker.invokeStatic(new Object[]{ new String[]{getFetchId()}}, "com.elravo.logger.util.AdProcessRecord", "getProcess", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;");
                }
            }
        } else if (fetchIds != null && fetchIds.length >= 1){
            record = (AdProcessRecord) ReflectInvoker.invoke(record, new Object[]{fetchIds}, "com.elravo.logger.util.AdProcessRecord", "getChildByPath", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;");
        }
        ReflectInvoker.invokeVoid(record, new Object[]{eventType}, "com.elravo.logger.util.AdProcessRecord", "recordEvent", "(I)V");
    }

    /**
     * Returns "" until recordAdTaskEvent has created the root record; with a path it formats only
     * that child's events.
     */
    public String getEventLog(String ... fetchIds) {
        AdProcessRecord record = processRecord;
        if (record != null) {
            if (fetchIds != null && fetchIds.length >= 1){
                record = (AdProcessRecord) ReflectInvoker.invoke(record, new Object[]{fetchIds}, "com.elravo.logger.util.AdProcessRecord", "getChildByPath", "([Ljava/lang/String;)Lcom/elravo/logger/util/AdProcessRecord;");
            }
            return (String) ReflectInvoker.invoke(record, new Object[]{}, "com.elravo.logger.util.AdProcessRecord", "formatEvents", "()Ljava/lang/String;");
        }
        return "";
    }
    

    public void addTrace(String msg) {
        // Passing msg as an argument of "%s" keeps any % characters in it from being read as
        // format specifiers.
        logInfo("%s", msg);
    }

    /**
     * True only when extraData holds a JSON array under the key; other value types or a null
     * extraData count as off.
     */
    public boolean isFlagOn(String key) {
        return hasExtraArray(key);
    }

    public void sendEvent(String eventId, Map<String, Object> extra) {
        fireTaskEvent(eventId, extra);
    }

    public String getConfigSource() {
        return getAdContext().getServerConfig().getConfigSource();
    }

    public int getLoadAdType() {
        return getType();
    }

    public CtMonitor getCtMonitor() {
        return ctMonitor;
    }

    public INoahConfig getNoahConfig() {
        return noahConfig;
    }

    /**
     * Formatting is skipped while RunLog is disabled; each line is prefixed with fetchId,
     * sessionId, slotKey and "demand" or "fetch".
     */
    public void logInfo(String logTag, Object ... args){
        if(RunLog.isEnable()){
            String format = formatLog(logTag, args);
            RunLog.i("Noah-Task", "[%s][%s][%s][%s]%s", fetchId,sessionId, slotKey, isDemandRequest() ? "demand":"fetch", format);
        }
    }

    public void logDebug(String logTag, Object ... args){
        if(RunLog.isEnable()){
            String format = formatLog(logTag, args);
            RunLog.d("Noah-Task", "[%s][%s][%s][%s]%s", fetchId, sessionId, slotKey, isDemandRequest() ? "demand":"fetch", format);
        }
    }

    public void logWarn(String logTag, Object ... args){
        if(RunLog.isEnable()){
            String format = formatLog(logTag, args);
            RunLog.w("Noah-Task", "[%s][%s][%s][%s]%s", fetchId, sessionId, slotKey, isDemandRequest() ? "demand":"fetch", format);
        }
    }

    public void logError(String logTag, Object ... args){
        if(RunLog.isEnable()){
            String format = formatLog(logTag, args);
            RunLog.e("Noah-Task", "[%s][%s][%s][%s]%s", fetchId, sessionId, slotKey, isDemandRequest() ? "demand":"fetch", format);
        }
    }

    /**
     * Formats with a fixed English locale so numbers do not vary with device settings. A bad
     * format falls back to the raw tag plus the args between bars: formatLog("%d", "x") gives "%d
     * <args>---> |x|".
     */
    private String formatLog(String logTag, Object ... args){
        String format;
        try {
            format = String.format(Locale.ENGLISH, logTag, args);
        }catch (Throwable t){
            StringBuilder sb = new StringBuilder("|");
            if(args != null){
                for(Object arg : args){
                    sb.append(arg).append("|");
                }
            }
            format = logTag + " <args>---> " + sb;
        }
        return format;
    }

    public String getSlotSetId() {
        return adContext.getServerConfig().getSlotValue(slotKey, "slot_set_id", null);
    }

    public Double getEstimatedPrice() {
        return estimatedPrice;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    /**
     * Only a Double under ad_estimated_price counts; an Integer or string leaves estimatedPrice
     * null and priceLevel at 1.
     */
    private void initPriceLevel() {
        if (mRequestInfo != null) {
            Map<String, ?> contextInfo = (Map<String, ?>) ReflectInvoker.getField(mRequestInfo, "com.elravo.api.RequestInfo", "externalContextInfo", "Ljava/util/Map;");
            Object price = contextInfo.get("ad_estimated_price");
            if (price instanceof Double) {
                estimatedPrice = (Double) price;
                priceLevel = EstimatedValueLevel.getEstimatedValueLevel(this, estimatedPrice);
            }
        }
    }

    /**
     * Only the first call has any effect: if the component switch is off for this slot that call
     * drops the data, and later calls are ignored because the flag is already set.
     */
    public void setExtraData(JSONObject extraData) {
        if (extraDataSet.compareAndSet(false, true)) {
            //能力开关是否打开
            if (!ComponentConfigManager.isEnabled(slotKey)) {
                return;
            }
            this.extraData = extraData;
        }
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public boolean hasExtraArray(String key) {
        return getExtraArray(key) != null;
    }

    public JSONArray getExtraArray(String key) {
        return extraData == null ? null : extraData.optJSONArray(key);
    }

    public int getConfigInt(String subKey, int defaultVal) {
        return getAdContext().getServerConfig().getSlotInt(getSlotKey(), subKey, defaultVal);
    }

    public String getConfigString(String subKey, String defaultVal) {
        return getAdContext().getServerConfig().getSlotString(getSlotKey(), subKey, defaultVal);
    }

    /**
     * Only for adCallerType 1; it creates paramsForIFlow on the RequestInfo when absent and writes
     * session_id and slot_key into that shared map, overwriting earlier values for those keys.
     */
    private void injectSessionParams() {
        if (mRequestInfo != null && adCallerType == 1) {
            Map<String, Object> newParams = (Map<String, Object>) ReflectInvoker.getField(mRequestInfo, "com.elravo.api.RequestInfo", "paramsForIFlow", "Ljava/util/Map;");
            if (newParams == null) {
                newParams = new HashMap<>();
                ReflectInvoker.setField(mRequestInfo, newParams, "com.elravo.api.RequestInfo", "paramsForIFlow");
            }
            newParams.put("session_id", sessionId);
            newParams.put("slot_key", getSlotKey());
        }
    }

    public void setExtraArrays(Map<String, JSONArray> extraArrays) {
        this.extraArrays = extraArrays;
    }

    /**
     * Hand-off read: returns the map and clears the field, so a second call returns null until
     * setExtraArrays runs again.
     */
    public Map<String, JSONArray> takeExtraArrays() {
        Map<String, JSONArray> result = extraArrays;
        extraArrays = null;
        return result;
    }

    /**
     * Both reward_count_1 and reward_content_1 must be non-empty, and the result is their plain
     * concatenation, e.g. "10" and "coins" give "10coins"; otherwise null.
     */
    public String getRewardCountText() {
        if (ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String count = (String) ((Map) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_count_1");
            String content = (String) ((Map) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_1");
            if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(content)) {
                return count + content;
            }
        }
        return null;
    }

    /**
     * Returns null when neither the slot config nor appBusinessInfo has a non-empty text.
     */
    public String getRewardContent() {
        // 优先使用广告位配置的文案
        String content = getConfigString("noah_component_102_content", "");
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        // 未配置时使用 appBusinessInfo 中的文案
        if (ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            content = (String) ((Map) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_1");
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        return null;
    }

    /**
     * A slot config value other than -1 always wins; otherwise reward_component_102_type from
     * appBusinessInfo is used, with 0 when missing or not an integer. E.g. config 3 gives 3;
     * config absent (-1) and app value "2" give 2.
     */
    public int getRewardComponentType() {
        int typeStr = 0;
        if (ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String type = (String) ((Map) ReflectInvoker.getField(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_component_102_type");
            if (!TextUtils.isEmpty(type)) {
                try {
                    typeStr = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        String confType = getConfigInt("noah_component_102_type", -1) + "";
        if(!TextUtils.isEmpty(confType) && !"-1".equals(confType)){
            return Integer.parseInt(confType);
        }
        return typeStr;
    }

    /**
     * Every setter returns the builder for chaining, and unset fields keep their defaults.
     * Activity and container are held through WeakReference so the task does not keep them alive.
     * Each build call creates a new task with fresh ids.
     */
    public static final class AdRequestTaskBuilder {
        private int mType = -1;
        private String slotKey;
        private int subType;
        private int adCallerType;
        private AdContextBase adContext;
        private AdLoadCallback loadCallback;
        private IRewardsQueryCallback rewardsCallback;
        private WeakReference<Activity> activityRef;
        private boolean preloading;

        private RequestInfo mRequestInfo;

        private WeakReference<ViewGroup> containerRef;

        private Point containerPoint;

        public AdRequestTaskBuilder setType(int type) {
            this.mType = type;
            return this;
        }

        public AdRequestTaskBuilder setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        public AdRequestTaskBuilder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public AdRequestTaskBuilder setAdCallerType(int adCallerType) {
            this.adCallerType = adCallerType;
            return this;
        }

        public AdRequestTaskBuilder setAdContext(AdContextBase adContext) {
            this.adContext = adContext;
            return this;
        }

        public AdRequestTaskBuilder setRequestInfo(RequestInfo requestInfo) {
            this.mRequestInfo = requestInfo;
            return this;
        }

        public AdRequestTaskBuilder setLoadCallback(AdLoadCallback callback) {
            this.loadCallback = callback;
            return this;
        }

        public AdRequestTaskBuilder setRewardsCallback(IRewardsQueryCallback rewardsCallback) {
            this.rewardsCallback = rewardsCallback;
            return this;
        }

        public AdRequestTaskBuilder setActivity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        public AdRequestTaskBuilder setContainer(ViewGroup viewGroup) {
            this.containerRef = new WeakReference<>(viewGroup);
            return this;
        }

        public AdRequestTaskBuilder setContainerPoint(int x, int y) {
            this.containerPoint = new Point(x, y);
            return this;
        }

        public final AdRequestTask build() {
            return new AdRequestTask(this);
        }
    }

}
