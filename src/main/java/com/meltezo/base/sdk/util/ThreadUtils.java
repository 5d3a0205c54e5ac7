/*
 * Supplies two ways to run work in the background. One is a single handler thread, started at
 * class load, that runs posted tasks one at a time in posting order. The other is a shared,
 * bounded pool of daemon threads.
 */
package com.meltezo.base.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static Handler mSensorHitHandler;
    private static AtomicInteger sId = new AtomicInteger(0);

    static {
        HandlerThread mSensorHitHandlerThread = new HandlerThread("SensorHit-Handler-Thread");
        mSensorHitHandlerThread.start();
        mSensorHitHandler = new Handler(mSensorHitHandlerThread.getLooper());
    }

    /**
     * Keeps 3 core threads; extra threads, up to 8, are created only once 256 tasks are queued,
     * and idle extras exit after 10 seconds. With 8 busy threads and a full queue, the default
     * policy rejects new tasks with RejectedExecutionException.
     */
    public static ThreadPoolExecutor sThreadPool =
            new ThreadPoolExecutor(3, 8, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(256),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            // Daemon threads do not keep the process alive; names run
                            // "Background## 0", "Background## 1" and so on from the shared
                            // counter.
                            thread.setDaemon(true);
                            thread.setName("Background## " + sId.getAndIncrement());
                            return thread;
                        }
                    });

    /**
     * Tasks run one after another on the single handler thread, so a slow task delays every later
     * one.
     */
    public static void runInSensorHitThread(Runnable runnable) {
        mSensorHitHandler.post(runnable);
    }
}
