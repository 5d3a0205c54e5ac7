/*
 * Runs on the main looper after LogManager.uploadLog's 10-second delay and hands the upload task
 * to CacheThreadPool.executor. Any throwable from execute is logged.
 */
package dradaza;

import android.util.Log;

public final class CacheUploadPostTask implements Runnable {
    public final Runnable task;

    public CacheUploadPostTask(CacheUploadTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            CacheThreadPool.executor.execute(task);
        } catch (Throwable e) {
            Log.d("CacheThreadPool", "ILog :post exception", e);
        }
    }
}
