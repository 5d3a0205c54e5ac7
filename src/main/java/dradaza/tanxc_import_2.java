package dradaza;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Thread pool of the log writer.
public abstract class tanxc_import_2 {
    public static long threadNumber = 0;
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 4, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100), r -> new Thread(r, "LogThreadPool-" + threadNumber++), new LogRejectedHandler());

    public static void zallenex(Runnable task) {
        try {
            executor.execute(task);
        } catch (Throwable e) {
            Log.d("LogThreadPool", "ILog :post exception", e);
        }
    }
}
