package com.elravo.api;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Thread pools the SDK borrows from the host; the host may install its own provider. */
public abstract class AbsThreadProvider {

    private static AbsThreadProvider sProvider;

    public static synchronized void setThreadProvider(AbsThreadProvider provider) {
        sProvider = provider;
    }

    public static synchronized AbsThreadProvider getThreadProvider() {
        return sProvider;
    }

    public ThreadPoolExecutor getImageLoadThreadPoolExecutor() {
        return new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
