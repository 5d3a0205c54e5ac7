// Stand-in for the Tanx SDK's count-down: runs on the main looper, can be paused and resumed, calls its listener at zero.
package com.alimm.tanx.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownComponent {
    public interface OnFinishListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnFinishListener listener;
    private final Runnable finish;
    private long remaining;
    private long startedAt = -1;

    public CountDownComponent(long millis, OnFinishListener listener) {
        this.remaining = millis;
        this.listener = listener;
        this.finish = () -> {
            remaining = 0;
            startedAt = -1;
            if (this.listener != null) this.listener.onFinish();
        };
    }

    public void start() { resumeCountDown(); }

    public void resumeCountDown() {
        if (startedAt >= 0 || remaining <= 0) return;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(finish, remaining);
    }

    public void pauseCountDown() {
        if (startedAt < 0) return;
        handler.removeCallbacks(finish);
        remaining -= SystemClock.uptimeMillis() - startedAt;
        startedAt = -1;
    }

}
