package com.elravo.sdk.business.rewards;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers a slot's reward query from the rewards recorded for its shown ads; returns how many answers follow. */
public class SingleRewardQuery {
    public int queryRewards(AdRequestTask engine, IRewardsQueryCallback callback) {
        List<RewardQueryBean> beans = RewardQueryCenter.getInstance().getRewardQueries(engine.getSlotKey());
        if (beans == null || beans.isEmpty()) {
            return 0;
        }
        List<RewardQueryBean> snapshot = new ArrayList<>(beans);
        for (RewardQueryBean bean : snapshot) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("reward_bean", bean);
            callback.onResult(bean.rewarded ? 0 : 1, bean.rewardType, extra);
        }
        return snapshot.size();
    }
}
