/*
 * Holds one tagged job's fixed settings plus the last-run time and pending future that the manager
 * updates.
 */
package com.meltezo.base.sdk.util.task;

import java.util.concurrent.ScheduledFuture;

public final class TaggedTimerTask {
    public final String tag;
    public final long intervalMillis;
    public final Runnable runnable;
    /**
     * Wall-clock milliseconds; 0 means never run.
     */
    volatile long lastRunUptimeMs = 0;
    volatile ScheduledFuture<?> future;

    TaggedTimerTask(String tag, long intervalMillis, Runnable runnable) {
        this.tag = tag;
        this.intervalMillis = intervalMillis;
        this.runnable = runnable;
    }
}
