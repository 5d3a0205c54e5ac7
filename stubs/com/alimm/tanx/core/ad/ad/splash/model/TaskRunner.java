// Stand-in for the Tanx SDK's splash worker pool and its guarded task (an error goes to the task's error callback).
package com.alimm.tanx.core.ad.ad.splash.model;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    public interface OnError {
        void onError(String message);
    }

    public static final Executor executor = Executors.newFixedThreadPool(2, r -> new Thread(r, "tanx-splash"));

    public static class SafeTask implements Runnable {
        private final Runnable task;
        private final OnError onError;

        public SafeTask(Runnable task) { this(task, null); }

        public SafeTask(Runnable task, OnError onError) {
            this.task = task;
            this.onError = onError;
        }

        @Override public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                if (onError != null) onError.onError(e.toString());
            }
        }
    }
}
