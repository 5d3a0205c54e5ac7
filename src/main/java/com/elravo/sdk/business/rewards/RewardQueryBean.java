package com.elravo.sdk.business.rewards;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Reward state of one shown rewarded ad, kept until the app consumes it. */
public class RewardQueryBean {
    public String slotKey;
    public String sid;
    public String pid;
    public int adnId;
    public int rewardType = -1;
    public boolean rewarded;
    public long rewardTime;

    public static RewardQueryBean fromAdapter(AdAdapter adapter) {
        RewardQueryBean bean = new RewardQueryBean();
        AdnInfo info = adapter.getAdnInfo();
        if (info != null) {
            bean.slotKey = info.getSlotKey();
            bean.pid = info.getPlacementId();
            bean.adnId = info.getAdnId();
        }
        if (adapter.getEngine() != null) {
            bean.slotKey = adapter.getEngine().getSlotKey();
        }
        bean.sid = adapter.getSessionId();
        return bean;
    }

    public static JSONObject toJson(RewardQueryBean bean) {
        JSONObject json = new JSONObject();
        try {
            json.put("slot_key", bean.slotKey);
            json.put("sid", bean.sid);
            json.put("pid", bean.pid);
            json.put("adn_id", bean.adnId);
            json.put("reward_type", bean.rewardType);
            json.put("rewarded", bean.rewarded);
            json.put("reward_time", bean.rewardTime);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
