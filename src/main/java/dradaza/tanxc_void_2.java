package dradaza;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Thread pool of the log loop (switch requests).
public abstract class tanxc_void_2 {
    public static long zallenex = 0;
    public static Handler tanxc_for;
    public static final ThreadPoolExecutor tanxc_if = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(20), new LogLoopThreadFactory(), new LoopRejectedHandler());

    static {
        tanxc_if.allowCoreThreadTimeOut(true);
    }
}
