// Stand-in for Taku (AnyThink) TaskManager: the SDK's background executor.
package com.anythink.core.common.utils.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "anythink-task");
        t.setDaemon(true);
        return t;
    });

    public static TaskManager getInstance() { return INSTANCE; }
    public void execute(Runnable r) { pool.execute(r); }
    public void executeDelayed(Runnable r, long delayMs) { pool.schedule(r, delayMs, TimeUnit.MILLISECONDS); }
}
