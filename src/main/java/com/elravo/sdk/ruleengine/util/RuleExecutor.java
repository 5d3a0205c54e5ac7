/*
 * Runs rule-engine tasks either on its own ThreadPoolExecutor or on ThreadManager queue 3, chosen
 * on every call by the server switch "rule_executor_enable". The executor is built once during
 * class initialization, with sizes derived from the CPU core count and largePoolEnabled, and its
 * idle threads, core ones included, may time out. removeTask clears a task from both targets
 * because either may hold it.
 */
package com.elravo.sdk.ruleengine.util;

import android.os.Looper;

import com.elravo.baseutil.DeviceUtils;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.service.SdkContext;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 规则引擎线程池，可通过线上开关在 {@link #executor} 与 {@link ThreadManager#post(int, Runnable)} 之间切换
 */
public class RuleExecutor {

    /**
     * Never below 5: for example, 8 cores give 10, and 2 cores give max(4, 5) = 5.
     */
    private static final int maxThreadCount = Math.max(DeviceUtils.getCpuCoreCount() + 2, 5);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Each new thread copies the main thread's priority and carries its own thread id in
            // its name.
            t.setPriority(Looper.getMainLooper().getThread().getPriority());
            t.setName("noah-rule_engine-" + t.getId());
            return t;
        }
    };

    /**
     * Keep-alive is 600 * 1000 ms, ten minutes. The queue has no capacity bound, so tasks wait
     * there while the core threads are busy.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(computeCorePoolSize(), computeMaxPoolSize(), 600 * 1000,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);

    static {
        try {
            executor.allowCoreThreadTimeOut(true);
            executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    try {
                        // The exception is thrown and caught so that NHLogger receives one with a
                        // stack trace; the rejected task itself is not run.
                        throw new RuntimeException("Core Thread Reject Execution");
                    } catch (RuntimeException e) {
                        NHLogger.sendException(e);
                    }
                }
            });
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
    }

    /**
     * Read only while executor is being built, so changing it later does not resize the pool.
     */
    private static boolean largePoolEnabled = true;

    public static void execute(Runnable runnable) {
        // The switch defaults to 1, so the dedicated pool is used unless the server sets another
        // value.
        if (SdkContext.getAdContext().getServerConfig().getInt("rule_executor_enable", 1) == 1) {
            executor.execute(runnable);
        } else {
            ThreadManager.post(3, runnable);
        }
    }

    public static boolean removeTask(Runnable runnable) {
        // 兼容 ThreadManager 的兜底执行方案，移除可能存在的任务
        ThreadManager.removeRunnable(runnable);

        // ThreadPoolExecutor.remove only finds tasks still queued. The returned value reflects the
        // executor alone, not ThreadManager.
        return executor.remove(runnable);
    }

    public static void setLargePoolEnabled(boolean ifEnabled) {
        largePoolEnabled = ifEnabled;
    }

    private static int computeCorePoolSize() {
        if (largePoolEnabled) {
            return 5;
        } else {
            return 4;
        }
    }

    private static int computeMaxPoolSize() {
        if (largePoolEnabled) {
            return maxThreadCount;
        } else {
            return maxThreadCount - 1;
        }
    }
}
