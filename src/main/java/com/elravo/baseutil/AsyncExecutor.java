package com.elravo.baseutil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Background runner: static execute for one-off work; an instance runs a batch concurrently
 *  and its submitted tasks one after another, each waited for at most the timeout (0: no limit). */
public class AsyncExecutor {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "noah-async");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(DAEMON);

    private final long timeout;
    private final ExecutorService serial = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), DAEMON);

    public AsyncExecutor(long timeout) {
        this.timeout = timeout;
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public void executeAll(List<Runnable> runnables) {
        for (Runnable r : runnables) POOL.execute(r);
    }

    public void submit(final Runnable r) {
        serial.execute(new Runnable() {
            @Override
            public void run() {
                Future<?> f = POOL.submit(r);
                try {
                    if (timeout > 0) f.get(timeout, TimeUnit.MILLISECONDS);
                    else f.get();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
