package com.elravo.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** SDK threads by type: 2 is the main thread; every other type is its own looper thread ("noah-thread-N"). */
public final class ThreadManager {

    private static final int THREAD_UI = 2;

    private static final Handler[] HANDLERS = new Handler[16];
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "noah-pool-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadManager() {}

    private static Handler handler(int type) {
        int t = type < 0 || type >= HANDLERS.length ? 1 : type;
        synchronized (HANDLERS) {
            if (HANDLERS[t] == null) {
                if (t == THREAD_UI) {
                    HANDLERS[t] = new Handler(Looper.getMainLooper());
                } else {
                    HandlerThread thread = new HandlerThread("noah-thread-" + t);
                    thread.setDaemon(true);
                    thread.start();
                    HANDLERS[t] = new Handler(thread.getLooper());
                }
            }
            return HANDLERS[t];
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void post(int type, Runnable runnable) {
        handler(type).post(runnable);
    }

    /** runNowIfOnThread: run at once when the caller already is on that type's thread. */
    public static void post(int type, Runnable runnable, boolean runNowIfOnThread) {
        Handler h = handler(type);
        if (runNowIfOnThread && Looper.myLooper() == h.getLooper()) {
            runnable.run();
        } else {
            h.post(runnable);
        }
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        handler(type).postDelayed(runnable, delayMillis);
    }

    public static void postFront(int type, Runnable runnable) {
        handler(type).postAtFrontOfQueue(runnable);
    }

    public static void removeRunnable(Runnable runnable) {
        synchronized (HANDLERS) {
            for (Handler h : HANDLERS) {
                if (h != null) h.removeCallbacks(runnable);
            }
        }
    }
}
