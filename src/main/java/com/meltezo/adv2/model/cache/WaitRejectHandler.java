package com.meltezo.adv2.model.cache;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class WaitRejectHandler implements RejectedExecutionHandler {

    /**
     * @param r        the runnable task requested to be executed
     * @param executor the executor attempting to execute this task
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Drops the oldest queued task to make room and resubmits r. If the queue is still full,
        // this handler runs again. After shutdown, r is dropped.
        if (!executor.isShutdown()) {
            executor.getQueue().poll();
            executor.execute(r);
            // Reported after every resubmission, since a queued task was discarded.
            AdCacheHitService.sendRunDiscard();
        }
    }
}
