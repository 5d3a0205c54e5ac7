/*
 * Holds the static pool that runs cache uploads and the main-thread Handler used to delay them.
 * The pool keeps two core threads and grows toward eight only once its 100-slot queue is full.
 * Past that, tasks are dropped.
 */
package dradaza;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CacheThreadPool {

    public static final ThreadPoolExecutor executor;

    public static long threadNumber = 0;
    /**
     * Created on the main looper by LogManager.uploadLog on first use, then reused.
     */
    public static Handler mainHandler;

    static {
        //创建线程池
        executor = new ThreadPoolExecutor(2, 8, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(100), new CacheThreadFactory());
        //设置是否允许核心线程超时被回收
        executor.allowCoreThreadTimeOut(true);
        // With all eight threads busy and 100 tasks queued, the next task goes to this handler and
        // is discarded.
        executor.setRejectedExecutionHandler(new CacheRejectedHandler());
    }
}
