// Stand-in for the Tanx SDK's express splash worker: one shared single-thread queue.
package com.alimm.tanx.core.ad.ad.splash.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {
    public static final ExecutorService shared = Executors.newSingleThreadExecutor(r -> new Thread(r, "tanx-express-splash"));

    public static class SafeTask extends TaskRunner.SafeTask {
        public SafeTask(Runnable task) { super(task); }
        public SafeTask(Runnable task, TaskRunner.OnError onError) { super(task, onError); }
    }
}
