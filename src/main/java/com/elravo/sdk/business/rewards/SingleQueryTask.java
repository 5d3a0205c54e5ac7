/*
 * Asks each ad network for its reward result and gives the request's rewards callback at most one
 * aggregated answer. execute passes a counting callback to SingleRewardQuery, which returns how
 * many networks were asked. Each successful reply carrying a bean is cached in RewardQueryCenter,
 * and the reply that brings the count up to that number triggers reportResult. A shared
 * AtomicBoolean lets only the first of three paths reach the caller: that reply, the zero-network
 * path, or the 30-second timeout.
 */
package com.elravo.sdk.business.rewards;

import android.util.Log;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向各 adn 查询激励结果，全部返回或超时后统一回调
 */
public class SingleQueryTask implements RewardTask {
    private static final String TAG = "SingleQueryTask";

    private AdRequestTask engine;
    private final SingleRewardQuery dispatcher;
    /**
     * Number of networks asked, taken from queryRewards and compared with the replies received.
     */
    private int adnCount;

    public SingleQueryTask(AdRequestTask engine) {
        this.engine = engine;
        this.dispatcher = new SingleRewardQuery();
    }

    @Override
    public void execute() {
        IRewardsQueryCallback callback = engine.getRewardsCallback();
        if (callback == null) {
            RunLog.e("SingleQueryTask", "queryRewards: callback is null");
            return;
        }
        //记录返回结果的adn数量
        final AtomicInteger referAdnNum = new AtomicInteger(0);
        // getAndSet makes checking and claiming the single answer one atomic step.
        final AtomicBoolean hasCallback = new AtomicBoolean(false);

        IRewardsQueryCallback rewardsQueryCallback = new IRewardsQueryCallback() {
            @Override
            public void onResult(final int status, final int rewardType, final Map<String, Object> extra) {
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]", engine.getSlotKey(), engine.getSessionId(), TAG, status, rewardType, extra);
                referAdnNum.incrementAndGet();
                // Only replies with status 0 are cached. Removing the bean from extra keeps it out
                // of the map that may be passed on.
                if (extra != null && extra.get("reward_bean") instanceof RewardQueryBean) {
                    // 说明其是有奖励的广告
                    if (status == 0) {
                        RewardQueryBean queryBean = (RewardQueryBean) extra.remove("reward_bean");
                        RewardQueryCenter.getInstance().cacheRewardQuery(queryBean);
                    }
                }
                // Replies count whether they succeed or not, so a failing network still completes
                // the round. The status, type and extra passed on are those of the last reply.
                if (referAdnNum.get() >= adnCount && !hasCallback.getAndSet(true)) {
                    reportResult(status, rewardType, extra, callback);
                }
            }
        };
        adnCount = dispatcher.queryRewards(engine, rewardsQueryCallback);
        Log.i(TAG, "query 异步请求adn个数:" + adnCount);
        // When no network was asked, the caller is answered at once with status 3 and reward type
        // -1.
        if (adnCount <= 0 && !hasCallback.getAndSet(true)) {
            reportResult(3, -1, null, callback);
        }
        // 30 秒后仍未回调则以超时结果回调
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                // On timeout the caller gets status -2 directly, with no cached reward data
                // gathered.
                if (hasCallback.getAndSet(true)) {
                    return;
                }
                ReflectInvoker.invoke(callback, new Object[]{-2, -1, null}, "com.elravo.api.IRewardsQueryCallback", "onResult", "(IILjava/util/Map;)V");
            }
        }, 30 * 1000L);
    }

    /**
     * Builds the answer from the slot's cache, not from the last reply. With async query on, the
     * cache is only read and stays for later consumption; otherwise it is removed.
     */
    private void reportResult(final int status, final int rewardType, final Map<String, Object> extra, IRewardsQueryCallback orignCallback) {

        JSONArray data = new JSONArray();
        StringBuilder sids = new StringBuilder();
        final String slotKey = engine.getSlotKey();
        boolean enableAsyncQueryReward = (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableAsyncQueryReward", "Z");
        List<RewardQueryBean> slotCacheRewardQueries = enableAsyncQueryReward ? RewardQueryCenter.getInstance().getRewardQueries(slotKey) : RewardQueryCenter.getInstance().removeRewardQueries(slotKey);
        long completeTime = 0L;
        int broadRewardType = -1;
        if (!CollectionUtils.isEmpty(slotCacheRewardQueries)) {
            // Only rewarded beans count. sids keeps a trailing comma, as in "s1,s2,". completeTime
            // comes from the last rewarded bean with a positive time. broadRewardType is the
            // largest non-negative type, so types 2, -1 and 5 give 5.
            for (RewardQueryBean bean : slotCacheRewardQueries) {
                if (bean.rewarded) {
                    data.put(RewardQueryBean.toJson(bean));
                    sids.append(bean.sid)
                            .append(",");
                    if (bean.rewardTime > 0) {
                        completeTime = bean.rewardTime;
                    }
                    if (bean.rewardType >= 0 && bean.rewardType >= broadRewardType) {
                        broadRewardType = bean.rewardType;
                    }
                }
            }
        }
        Map<String, Object> callbackMap = new HashMap<>();
        if (extra != null) {
            callbackMap.putAll(extra);
        }
        // The caller gets status 0 when any rewarded bean was found and 1 otherwise; the reply's
        // own status goes only to stats.
        if (data.length() > 0) {
            try {
                JSONObject rewardInfo = new JSONObject();
                rewardInfo.put("reward_success_id", sids.toString());
                rewardInfo.put("reward_info_list", data);
                if (broadRewardType >= 0) {
                    rewardInfo.put("reward_type", broadRewardType);
                }
                callbackMap.put("reward_data", rewardInfo);
                callbackMap.put("completeTime", completeTime);
                callbackMap.put("code", 0);
                RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]", engine.getSlotKey(), broadRewardType, TAG, status, rewardType, callbackMap);
                WaStatsHelper.statRewardCode(71, String.valueOf(status), engine, rewardType, data, rewardInfo.optString("reward_success_id"), broadRewardType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if building rewardInfo threw, in which case callbackMap may lack some
            // reward fields.
            ReflectInvoker.invoke(orignCallback, new Object[]{0, rewardType, callbackMap}, "com.elravo.api.IRewardsQueryCallback", "onResult", "(IILjava/util/Map;)V");
        } else {
            WaStatsHelper.statNoReward(72, String.valueOf(status), engine, rewardType, callbackMap);
            ReflectInvoker.invoke(orignCallback, new Object[]{1, rewardType, callbackMap}, "com.elravo.api.IRewardsQueryCallback", "onResult", "(IILjava/util/Map;)V");
        }
    }

}
