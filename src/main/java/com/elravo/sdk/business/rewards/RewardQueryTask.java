package com.elravo.sdk.business.rewards;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Combined reward query over the slots named in RequestInfo.queryRewardSlots. */
public class RewardQueryTask implements RewardTask {
    private final AdRequestTask engine;

    public RewardQueryTask(AdRequestTask engine) {
        this.engine = engine;
    }

    @Override
    public void execute() {
        IRewardsQueryCallback callback = engine.getRewardsCallback();
        if (callback == null) {
            return;
        }
        List<?> slots = (List<?>) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "queryRewardSlots", "Ljava/util/List;");
        JSONArray data = new JSONArray();
        StringBuilder sids = new StringBuilder();
        int rewardType = -1;
        long completeTime = 0L;
        if (slots != null) {
            for (Object slot : slots) {
                List<RewardQueryBean> beans = RewardQueryCenter.getInstance().getRewardQueries(String.valueOf(slot));
                if (beans == null) {
                    continue;
                }
                for (RewardQueryBean bean : beans) {
                    if (bean.rewarded) {
                        data.put(RewardQueryBean.toJson(bean));
                        sids.append(bean.sid).append(",");
                        rewardType = Math.max(rewardType, bean.rewardType);
                        completeTime = Math.max(completeTime, bean.rewardTime);
                    }
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        if (data.length() == 0) {
            callback.onResult(1, rewardType, result);
            return;
        }
        try {
            JSONObject rewardInfo = new JSONObject();
            rewardInfo.put("reward_success_id", sids.toString());
            rewardInfo.put("reward_info_list", data);
            if (rewardType >= 0) {
                rewardInfo.put("reward_type", rewardType);
            }
            result.put("reward_data", rewardInfo);
        } catch (JSONException ignored) {
        }
        result.put("completeTime", completeTime);
        result.put("code", 0);
        callback.onResult(0, rewardType, result);
    }
}
