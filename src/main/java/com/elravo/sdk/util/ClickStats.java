package com.elravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdContextBase;

import java.util.Map;

/** Per-slot interaction counters and times, kept in the SDK's preferences ("noah_click_stats"). */
public final class ClickStats {
    private static volatile ClickStats instance;
    private final SharedPreferences sp;

    private ClickStats(Context context) {
        sp = context.getSharedPreferences("noah_click_stats", Context.MODE_PRIVATE);
    }

    public static ClickStats getInstance() {
        if (instance == null) {
            synchronized (ClickStats.class) {
                if (instance == null) instance = new ClickStats(AdContextBase.getApplicationContext());
            }
        }
        return instance;
    }

    private int getInt(String key) { return sp.getInt(key, 0); }

    private void putInt(String key, int v) { sp.edit().putInt(key, v).apply(); }

    private long getLong(String key) { return sp.getLong(key, 0L); }

    private void putLong(String key, long v) { sp.edit().putLong(key, v).apply(); }

    /** An ad of the slot was shown: counts it and keeps the time. */
    public void recordShow(String slotKey) {
        sp.edit().putInt("show_" + slotKey, getInt("show_" + slotKey) + 1)
                .putLong("show_time_" + slotKey, System.currentTimeMillis()).apply();
    }

    public int getExtendStat(String slotKey) { return getInt("extend_" + slotKey); }

    public void setExtendStat(String slotKey, int v) { putInt("extend_" + slotKey, v); }

    public int getSlideStat(String slotKey) { return getInt("slide_" + slotKey); }

    public void setSlideStat(String slotKey, int v) { putInt("slide_" + slotKey, v); }

    public int getShakeStat(String slotKey) { return getInt("shake_" + slotKey); }

    public void setShakeStat(String slotKey, int v) { putInt("shake_" + slotKey, v); }

    public int getLastShakeCount(String slotKey) { return getShakeStat(slotKey); }

    public int getLastSlideCount(String slotKey) { return getSlideStat(slotKey); }

    public int getLastExtClickCount(String slotKey) { return getExtendStat(slotKey); }

    public long getFirstClickTime(String slotKey) { return getLong("first_click_" + slotKey); }

    public void setFirstClickTime(String slotKey, long time) { putLong("first_click_" + slotKey, time); }

    public long getStartTime(String key) { return getLong("start_" + key); }

    public void setStartTime(String key, long time) { putLong("start_" + key, time); }

    public long getClickTime(String key) { return getLong("click_" + key); }

    public void setClickTime(String key, long time) { putLong("click_" + key, time); }

    public String getFetchCountJson(String slotKey) { return sp.getString("fetch_" + slotKey, null); }

    public void saveFetchCountJson(String slotKey, String json) { sp.edit().putString("fetch_" + slotKey, json).apply(); }

    public String getTitleList() { return sp.getString("title_list", null); }

    public void saveTitleList(String list) { sp.edit().putString("title_list", list).apply(); }

    public synchronized void increaseCount(String key) { putLong("count_" + key, getCount(key) + 1); }

    public long getCount(String key) { return getLong("count_" + key); }

    /** Removes the counters whose key starts with prefix but doesn't end with the current day's suffix. */
    public synchronized void clearExpired(String prefix, String todayKey) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            String k = e.getKey();
            if (k.startsWith("count_" + prefix) && !k.endsWith("_" + todayKey)) editor.remove(k);
        }
        editor.apply();
    }
}
