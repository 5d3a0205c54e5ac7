/*
 * Counts successful image loads toward a target and records the time from construction until the
 * target is reached, using the uptime clock.
 */
package com.elravo.sdk.common.glide;

import android.os.SystemClock;

public class ImageLoadCounter {
    private int targetCount;
    private int successCount;
    private long mStartTime;
    private long elapsedTime;

    public ImageLoadCounter(int count) {
        targetCount = count;
        mStartTime = SystemClock.uptimeMillis();
    }

    public boolean isSuccess() {
        return successCount >= targetCount;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void increment() {
        // The time is recorded only when the count first equals the target; later increments leave
        // it unchanged, and it stays 0 if the target is never reached.
        if (++successCount == targetCount) {
            elapsedTime = SystemClock.uptimeMillis() - mStartTime;
        }
    }
}
