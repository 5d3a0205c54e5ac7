/*
 * Runs a task after a delay on one shared background thread named tanx_exposer_sdk, which is kept
 * in HandlerThreads and recreated when needed. The task is wrapped in a SafeRunnable, so
 * exceptions it throws are caught.
 */
package valdara;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class DelayedRunner {

    public static void post(Runnable runnable, long delay) {
        HandlerThread thread;
        synchronized (HandlerThreads.threads) {
            thread = (HandlerThread) HandlerThreads.threads.get("tanx_exposer_sdk");
            // A null looper means the stored thread is no longer alive, so it is removed and
            // replaced.
            if (thread != null && thread.getLooper() == null) {
                HandlerThreads.threads.remove("tanx_exposer_sdk");
                thread = null;
            }
            if (thread == null) {
                thread = new HandlerThread("tanx_exposer_sdk");
                thread.start();
                HandlerThreads.threads.put("tanx_exposer_sdk", thread);
            }
        }
        new Handler(thread.getLooper()).postDelayed(new SafeRunnable(runnable), delay);
    }
}
