/*
 * Runs on the main looper after the delay posted by LogManager.startLoop and moves the loop task
 * onto the tanxc_void_2.tanxc_if pool. Any throwable is logged instead of reaching the main
 * thread.
 */
package dradaza;

import android.util.Log;

public final class LogLoopPostRunnable implements Runnable {
    public final Runnable task;

    public LogLoopPostRunnable(LogLoopTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            tanxc_void_2.tanxc_if.execute(task);
        } catch (Throwable e) {
            Log.d("LogLoopThreadPool", "ILog :post exception", e);
        }
    }
}
