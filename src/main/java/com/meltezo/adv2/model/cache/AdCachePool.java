/*
 * A singleton holds two fixed-size executors for cache loading, created on the first getInstance
 * call. Their sizes, initNum and fullTnum, are read from the config at that moment, so later
 * config changes don't resize them. initCachePool queues up to 250 tasks and hands overflow to
 * WaitRejectHandler. fullCachePool queues up to 300 tasks, names its threads "fullNum" and drops
 * the oldest queued task when full.
 */
package com.meltezo.adv2.model.cache;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ad cache pool
 */

public class AdCachePool {
    public ThreadPoolExecutor initCachePool;
    public ThreadPoolExecutor fullCachePool;


    public static AdCachePool getInstance() {

        return AdCachePoolHolder.adCachePool;
    }

    private static ThreadPoolExecutor networkExecutor() {
        // The core size equals the maximum size, so the 3 s keep-alive never retires threads.
        ThreadPoolExecutor cacheThreadPool = new ThreadPoolExecutor(
                AdConfigData.getInstance().getConfig().fullTnum,
                AdConfigData.getInstance().getConfig().fullTnum,
                3L,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(300),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "fullNum");
                    }
                },
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
        return cacheThreadPool;
    }

    private AdCachePool() {
        int initNum = AdConfigData.getInstance().getConfig().initNum;

        ALog.d("adSdk thread initNum:" + initNum);
        if (initCachePool == null)
            initCachePool = new ThreadPoolExecutor(initNum, initNum, 3L, TimeUnit.SECONDS, new ArrayBlockingQueue(250), new WaitRejectHandler());

        if (fullCachePool == null) fullCachePool = networkExecutor();
    }

    /**
     * Class initialization builds exactly one instance on first access, even when several threads
     * call getInstance at once.
     */
    private static final class AdCachePoolHolder {
        final static AdCachePool adCachePool = new AdCachePool();
    }


}
