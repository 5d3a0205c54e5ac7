package com.elravo.baseutil;

import android.os.SystemClock;

/** Lap timer: each read gives the ms since the previous read. */
public class TimeCost {
    private static final TimeCost INSTANCE = new TimeCost();
    private long last = SystemClock.elapsedRealtime();

    public static TimeCost getInstance() {
        return INSTANCE;
    }

    public synchronized long getCost() {
        long now = SystemClock.elapsedRealtime();
        long cost = now - last;
        last = now;
        return cost;
    }

    public long getCostTime() {
        return getCost();
    }
}
