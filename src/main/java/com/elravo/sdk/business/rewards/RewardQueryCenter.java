/*
 * Keeps a process-wide cache of reward query results keyed by slot key, where each slot holds a
 * list of beans that stay unique by session id. startQuery logs and reports the request's reward
 * switches, then runs RewardQueryTask when the request names reward slots and SingleQueryTask
 * otherwise. Beans enter through cacheAdapter or cacheRewardQuery and leave through
 * onRewardConsumed or removeRewardQueries, and each add and each consume is sent as a query-state
 * stat event. The map is concurrent, but the per-slot lists it creates are plain ArrayLists that
 * getRewardQueries hands out directly.
 */
package com.elravo.sdk.business.rewards;

import android.util.Log;

import com.elravo.api.IRewardConsumeCallback;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.AdDataModel;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于激励数据缓存
 */
public class RewardQueryCenter {

    //key 为 slotKey
    private Map<String, List<RewardQueryBean>> rewardQueries = new ConcurrentHashMap<>();

    private List<RewardObserver> listeners = new ArrayList<>();


    private RewardQueryCenter() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, on the first getInstance call,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private static final RewardQueryCenter INSTANCE = new RewardQueryCenter();
    }

    public static RewardQueryCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The ex_b extra packs the switches. It is "1" when combine is on. Otherwise it is "0", then
     * one digit each for the alone and async flags, then the slots list's string form. For
     * example, with alone on, async off and slots [], it is "010[]".
     */
    public void startQuery(AdRequestTask engine) {
        // 统计激励相关开关情况和信息
        List slots = (List) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "queryRewardSlots", "Ljava/util/List;");
        RunLog.i("Noah-Reward", "[%s][%s][%s][enableRewardCombine:%b][enableRewardAlone:%b][enableAsyncQueryReward %b]", engine.getSlotKey(),
                RewardQueryCenter.TAG, slots, (Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRewardCombine", "Z"), (Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRewardAlone", "Z"), (Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableAsyncQueryReward", "Z"));
        Map<String, String> extras = new HashMap<>();
        if ((Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRewardCombine", "Z")) {
            extras.put( "ex_b", "1");
        } else {
            extras.put( "ex_b",  "0" + ((Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRewardAlone", "Z") ? "1" : "0") + ((Boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableAsyncQueryReward", "Z") ? "1" : "0") + slots);
        }
        RewardTask rewardTask;
        //有指定查询的激励 slot 时走聚合查询
        if (!CollectionUtils.isEmpty(slots)) {
            rewardTask = new RewardQueryTask(engine);
            // Event codes 80 and 70 keep the aggregated path and the per-network path apart in
            // stats.
            WaStatsHelper.statVideoEvent(engine, 80, extras);
        } else {
            rewardTask = new SingleQueryTask(engine);
            WaStatsHelper.statVideoEvent(engine, 70, extras);
        }
        rewardTask.execute();
    }

    /**
     * Null observers are ignored here and in removeListener.
     */
    public void addListener(RewardObserver listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }


    public void removeListener(RewardObserver listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Stamps the adapter's bean with the rewarded flag, the current time and the ad's reward type,
     * then caches it. A null adapter is ignored, but getAdData() must not return null.
     */
    public void cacheAdapter(AdAdapter adAdapter, boolean isRewarded) {
        if (adAdapter == null) {
            return;
        }
        RewardQueryBean bean = RewardQueryBean.fromAdapter(adAdapter);
        bean.rewarded = isRewarded;
        bean.rewardTime = System.currentTimeMillis();
        bean.rewardType = adAdapter.getAdData().getRewardType();
        cacheRewardQuery(bean);
    }

    /**
     * 对外的缓存方式，用于 adn 广告激励数据缓存
     *
     * @param bean
     */
    public void cacheRewardQuery(RewardQueryBean bean) {
        if (bean == null) {
            return;
        }
        final String mapKey = bean.slotKey;
        // Keeps one bean per sid within a slot. A bean with the same sid is replaced, and the new
        // one goes to the end, so [s1, s2] plus a new s1 becomes [s2, s1].
        if (rewardQueries.containsKey(mapKey)) {
            List<RewardQueryBean> cacheList = rewardQueries.get(mapKey);
            if (cacheList != null) {
                RewardQueryBean sameBean = null;
                for (RewardQueryBean item : cacheList) {
                    if (StringUtils2.equals(item.sid, bean.sid)) {
                        sameBean = item;
                        break;
                    }
                }
                if (sameBean != null) {
                    cacheList.remove(sameBean);
                }
                cacheList.add(bean);
                reportQueryState(bean, true);
                Log.i(RewardQueryCenter.TAG, "add rewardQueryBean:" + bean.slotKey + " sid:" + bean.sid);
            }
        } else {
            List<RewardQueryBean> cacheList = new ArrayList<>();
            cacheList.add(bean);
            rewardQueries.put(mapKey, cacheList);
            reportQueryState(bean, true);
            Log.i(RewardQueryCenter.TAG, "add rewardQueryBean:" + bean.slotKey + " sid:" + bean.sid);
        }
    }

    /**
     * 本 slot 激励领取完成后消费
     *
     * @param slotKey
     * @param sids
     * @param callback
     */
    public void onRewardConsumed(String slotKey, String sids, IRewardConsumeCallback callback) {
        // The callback gets 0 when the slot has nothing cached or the whole slot is cleared. With
        // sids given, it gets 1 if at least one listed sid was removed and 0 if none matched.
        RunLog.i("Noah-Reward", "rewardConsumeSuccess [%s][%s][%s]", slotKey, sids, TAG);
        List<RewardQueryBean> cacheList = rewardQueries.get(slotKey);
        if (CollectionUtils.isEmpty(cacheList)) {
            Log.i(RewardQueryCenter.TAG, "rewardConsumeSuccess 本地无缓存slot：" + slotKey);
            if (callback != null) {
                ReflectInvoker.invoke(callback, new Object[]{0}, "com.elravo.api.IRewardConsumeCallback", "onResult", "(I)V");
            }
            return;
        }
        // An empty sids string clears the whole slot, and each removed bean is reported with
        // isAdd=false.
        if (StringUtils2.isEmpty(sids)) {
            // 未指定 sid 时清空整个 slot 的缓存
            Log.i(RewardQueryCenter.TAG, "rewardConsumeSuccess 领奖完消费整个slotkey：" + slotKey);
            List<RewardQueryBean> consumeList = rewardQueries.remove(slotKey);
            // remove can return null if another thread cleared the slot after the get above; in
            // that case no callback is sent.
            if (consumeList != null) {
                for (RewardQueryBean consumeBean : consumeList) {
                    reportQueryState(consumeBean, false);
                }
                if (callback != null) {
                    ReflectInvoker.invoke(callback, new Object[]{0}, "com.elravo.api.IRewardConsumeCallback", "onResult", "(I)V");
                }
            }
            return;
        }
        // Sids are split at "," and matched exactly, so "s1,s3" against cached [s1, s2] removes s1
        // and answers 1.
        List<String> sidList = Arrays.asList(StringUtils2.split(sids, ","));
        List<RewardQueryBean> consumeList = new ArrayList<>();
        Iterator<RewardQueryBean> itr = cacheList.iterator();
        boolean isRemove = false;

        while (itr.hasNext()) {
            RewardQueryBean bean = itr.next();
            String sid = bean.sid;
            if (sidList.contains(sid)) {
                reportQueryState(bean, false);
                Log.i(RewardQueryCenter.TAG, "rewardConsumeSuccess 领奖完消费单个sid：" + sid + " slot:" + bean.slotKey);
                consumeList.add(bean);
                isRemove = true;
            }
        }
        // Removal happens after the scan, so the list is not changed while its iterator is in use.
        for (RewardQueryBean bean : consumeList) {
            cacheList.remove(bean);
        }
        if (callback != null) {
            ReflectInvoker.invoke(callback, new Object[]{isRemove ? 1 : 0}, "com.elravo.api.IRewardConsumeCallback", "onResult", "(I)V");
        }
    }

    private static final String TAG = "RewardVideoQueryCenter";

    /**
     * Copies the bean's JSON as string values, then overwrites the identity fields with the bean's
     * own values, adds isAdd, and sends the result under the "fetchad" category. A JSONException
     * stops the copy, but the event still goes out with the fixed fields.
     */
    private void reportQueryState(RewardQueryBean bean, boolean isAdd) {
        if (bean == null) {
            return;
        }
        String event = AdDataModel.StatEvents.REWARD_QUERY_STATE;
        Map<String, String> pram = new HashMap<>();
        JSONObject jsonBean = RewardQueryBean.toJson(bean);

        try {
            Iterator<String> iterator = jsonBean.keys();
            String key;
            Object value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonBean.get(key);
                if (value instanceof String) {
                    pram.put(key, (String) value);
                } else {
                    pram.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pram.put("pub", bean.slotKey);
        pram.put("placement_id", bean.pid);
        pram.put("session_id", bean.sid);
        pram.put("adn_id", String.valueOf(bean.adnId));
        pram.put("reward_type", String.valueOf(bean.rewardType));
        pram.put("isAdd", String.valueOf(isAdd));
        SdkContext.getAdContext().getStatsSecondary().statEvent("fetchad", event, pram);
    }

    /**
     * Returns the live cached list, not a copy, or null when the slot has no entry.
     */
    public List<RewardQueryBean> getRewardQueries(String slotKey) {
        return rewardQueries.get(slotKey);
    }

    /**
     * Removes the slot's list and hands it to the caller; returns null when absent.
     */
    public List<RewardQueryBean> removeRewardQueries(String slotKey) {
        return rewardQueries.remove(slotKey);
    }
}
