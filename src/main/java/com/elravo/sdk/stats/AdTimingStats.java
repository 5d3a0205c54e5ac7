/*
 * Collects per-ad timing marks and fill-candidate details in one map keyed by short stat names,
 * and tracks a small integer state that the mark methods move between values. Values of mixed
 * types share the map, so each typed getter checks the stored type and falls back to its default
 * on a mismatch. mergeStat hands request-type models to a per-group StatsMerger, looked up through
 * StatsGroup, when the per-slot server switch allows it.
 */
package com.elravo.sdk.stats;

import android.os.SystemClock;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.common.model.AdModel;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdTimingStats {
    /**
     * Starts at -1 and is changed only by markTotalStart, markAdRender, finishState and
     * setStateDone, so its value depends on the order those calls arrive in.
     */
    protected int state = -1;
    /**
     * Holds Long timestamps, Integer flags and String lists under different keys; the getters
     * below read a key only as the type they expect.
     */
    private final Map<String, Object> timestamps = new ConcurrentHashMap<>();
    /**
     * One merger per group name, created lazily in mergeStat and reused for every later model of
     * the same group.
     */
    private final Map<String, StatsMerger> handlers = new HashMap<>();
    private Map<String, String> extras;
    /**
     * Fixed at construction from the server config for the given slot key; when the key is absent
     * the default of 1 turns merging on.
     */
    private final boolean mergeEnabled;

    public AdTimingStats(String slotKey) {
        mergeEnabled = SdkConfigContext.getAdContext().getServerConfig().getIntValue(slotKey, "sdk_open_new_wa_merge", 1) == 1;
    }

    public int getState() {
        return state;
    }

    public void setStateDone() {
        state = 5;
    }

    private void recordTimestamp(String key) {
        // Uses uptimeMillis, so marks are only comparable with each other within one boot and
        // leave out deep-sleep time.
        timestamps.put(key, SystemClock.uptimeMillis());
    }

    public void markAdStart() {
        recordTimestamp("ad_st");
    }

    public long getAdStartTime() {
        return getLongValue("ad_st", -1);
    }

    public void markAdRender() {
        // With markTotalStart called first the state goes 2 to 4; from any other state, including
        // the initial -1, a render mark sets 1.
        state = state == 2 ? 4 : 1;
        recordTimestamp("ad_rt");
    }

    public long getAdRenderTime() {
        return getLongValue("ad_rt", -1);
    }

    public void finishState() {
        // Mirrors markAdRender: state 2 becomes 3, and any other value becomes 0.
        state = state == 2 ? 3 : 0;
    }

    public void markTotalStart() {
        state = 2;
        recordTimestamp("ad_tt");
    }

    public long getTotalStartTime() {
        return getLongValue("ad_tt", -1);
    }

    public void setAbTestTime(long abTestTime) {
        recordTimestamp("ad_abt");
        // The caller's value goes in as a Long next to the mark time, so getAbTestFlag can read it
        // back, while getIntValue would return its default for this key.
        timestamps.put("ad_abf", abTestTime);
    }

    public long getAbTestStartTime() {
        return getLongValue("ad_abt", -1);
    }

    public long getAbTestFlag() {
        return getLongValue("ad_abf", -1);
    }

    private long getLongValue(String key, int defaultValue) {
        Object value = timestamps.get(key);
        // A missing key or a value stored as another type both give defaultValue, widened to long.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    private int getIntValue(String key, int defaultValue) {
        Object value = timestamps.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    private String getStringValue(String key, String defaultValue) {
        Object value = timestamps.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public <T> void recordFillCandidates(List<CachedAd<T>> fillCandidates) {
        boolean isNotEmpty = fillCandidates != null && !fillCandidates.isEmpty();
        // Stored as Integer 0 when candidates exist and -1 otherwise, to be read back by
        // getFillCount.
        timestamps.put("adn_fsc", isNotEmpty ? 0 : -1);
        StringBuilder value = new StringBuilder();
        if (isNotEmpty) {
            for (CachedAd<T> fillCandidate : fillCandidates) {
                // Ranks are joined with a trailing comma, so ranks 3 and 5 give "3,5,"; a null or
                // empty list leaves the builder empty and stores "-1".
                value.append(fillCandidate.getRank()).append(",");
            }
        }
        timestamps.put("adn_fcf", StringUtils2.isEmpty(value.toString()) ? "-1" : value.toString());
    }

    public <T> void recordFirstCandidate(boolean promoted, CachedAd<T> cachedAd) {
        // Overwrites the same two keys as recordFillCandidates, so whichever of the two runs last
        // wins.
        timestamps.put("adn_fsc", cachedAd != null ? 0 : -1);
        timestamps.put("adn_fcf", cachedAd != null ? String.valueOf(cachedAd.getRank()) : "-1");
        timestamps.put("adn_fcae", promoted ? 1 : 0);
    }

    public int getFillCount() {
        return getIntValue("adn_fsc", -1);
    }

    public String getFillCandidateNames() {
        return getStringValue("adn_fcf", "-1");
    }

    public boolean isFillChosen() {
        // True only after recordFirstCandidate ran with promoted set; never called or called with
        // false both give false.
        return getIntValue("adn_fcae", -1) == 1;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public int getFillRank() {
        // Reads the "fr" entry of the extras map; no extras or an unparsable value gives -1.
        return this.extras != null ? StringUtils2.parseInt(extras.get("fr"), -1) : -1;
    }

    public AdModel mergeStat(AdModel adModel) {
        if (mergeEnabled) {
            // Only actions listed in a StatsGroup are merged; any other model is returned
            // unchanged and not marked.
            StatsGroup group = StatsGroup.findByAction(adModel.getAction());
            if (group != null) {
                String groupName = group.getName();
                if (StringUtils2.isNotEmpty(groupName)) {
                    StatsMerger handler = handlers.get(groupName);
                    if (handler == null) {
                        handler = new StatsMerger(groupName);
                        handlers.put(groupName, handler);
                    }
                    // The model is flagged as merged before it is added to the group's merger, and
                    // the same instance is returned to the caller.
                    adModel.setMerged(true);
                    handler.add(adModel);
                }
            }
        }
        return adModel;
    }
}
