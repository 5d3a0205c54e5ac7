/*
 * Single ILog implementation that gates every write on logSwitch.logWriteSwitch. Accepted items
 * are wrapped in a LogBean and handed to tanxc_import_2.zallenex inside a tanxc_super_2, built
 * with the object returned by tanxc_throw_2.zallenex(). The first accepted write also schedules
 * the loop task once. uploadLog turns writing off and queues a step on that object. If the cache
 * folder holds files it packs them into a dated zip, and it always posts a delayed upload of
 * tanxc_if.
 */
package dradaza;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alimm.tanx.core.ad.bean.LogSwitchBean;
import com.alimm.tanx.core.log.ILog;
import com.alimm.tanx.core.log.LogBean;
import com.alimm.tanx.core.log.LogItemBean;
import com.alimm.tanx.core.utils.FileUtils;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.core.utils.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public final class LogManager implements ILog {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile LogManager instance;
    /**
     * Read and set under synchronized(this) in write(List), so the loop is scheduled at most once
     * per instance.
     */
    public volatile boolean loopStarted;
    /**
     * Milliseconds. 2000 means startLoop posts the first loop step two seconds after the first
     * accepted write.
     */
    public final int loopDelay;

    /**
     * Each write method replaces it with a fresh bean when it is null.
     */
    public volatile LogSwitchBean logSwitch = new LogSwitchBean();

    public LogManager() {
        // Reading the counter makes sure the loop pool class is initialised.
        long loopThreadCount = tanxc_void_2.zallenex;
        loopStarted = false;
        loopDelay = 2 * 1000;
    }

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    public final void startLoop() {
        LogLoopTask task = new LogLoopTask(this);
        int delay = this.loopDelay;
        if (delay == 0) {
            try {
                tanxc_void_2.tanxc_if.execute(task);
            } catch (Throwable e) {
                Log.d("LogLoopThreadPool", "ILog :post exception", e);
            }
        } else if (delay > 0) {
            if (tanxc_void_2.tanxc_for == null) {
                tanxc_void_2.tanxc_for = new Handler(Looper.getMainLooper());
            }
            // The handler is built on the main looper on first use. When the posted runnable
            // fires, it moves the task off the main thread.
            tanxc_void_2.tanxc_for.postDelayed(new LogLoopPostRunnable(task), delay);
        } else {
            ThreadPoolExecutor executor = tanxc_void_2.tanxc_if;
        }
    }

    @Override
    public final void write(LogItemBean item) {
        if (logSwitch == null) {
            logSwitch = new LogSwitchBean();
        }
        if (!logSwitch.logWriteSwitch) {
            return;
        }
        // Routes through write(List) so that starting the loop and queueing happen in one place.
        // The switch is checked again there.
        ArrayList<LogItemBean> list = new ArrayList<>();
        list.add(item);
        write(list);
    }

    @Override
    public final void write(List<LogItemBean> list) {
        if (logSwitch == null) {
            logSwitch = new LogSwitchBean();
        }
        if (!logSwitch.logWriteSwitch) {
            return;
        }
        // Check and set under the lock so that two threads making the first write do not both call
        // startLoop.
        synchronized (this) {
            if (!loopStarted) {
                loopStarted = true;
                startLoop();
            }
        }
        tanxc_throw_2 logQueue = tanxc_throw_2.zallenex();
        LogBean bean = new LogBean(list);
        tanxc_import_2.zallenex(new tanxc_super_2(logQueue, bean));
    }

    @Override
    public final void write(String requestId, String createTime, String logData) {
        if (logSwitch == null) {
            logSwitch = new LogSwitchBean();
        }
        if (!logSwitch.logWriteSwitch) {
            return;
        }
        LogItemBean log = new LogItemBean(createTime, requestId, logData);
        ArrayList<LogItemBean> list = new ArrayList<>();
        list.add(log);
        write(list);
    }

    @Override
    public final void uploadLog() {
        if (logSwitch != null) {
            // Later write calls return early, so nothing new is queued while the cache is packed.
            logSwitch.logWriteSwitch = false;
        }
        tanxc_throw_2 logQueue = tanxc_throw_2.zallenex();
        tanxc_import_2.zallenex(new LogQueueFlushBeforeUpload(logQueue));
        tanxc_try_2 cache = tanxc_try_2.zallenex();
        try {
            File cacheDir = cache.zallenex;
            List<File> list;
            if (cacheDir == null) {
                list = null;
            } else {
                // listFiles returns null when the path is not a directory or cannot be read. The
                // check below turns that into an empty list.
                File[] files = cacheDir.listFiles();
                ArrayList<File> fileList = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        fileList.add(files[i]);
                    }
                }
                list = fileList;
            }
            if (list != null && list.size() > 0) {
                tanxc_try_2.zallenex(cache.tanxc_if, 3);
                // The zip is named after the current day, yyyy-MM-dd.zip, and placed in
                // cache.tanxc_int. The source folder is deleted only after zipping.
                ZipUtils.zipFolder(cache.tanxc_for,
                        cache.tanxc_int + "/" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(System.currentTimeMillis()) + ".zip");
                tanxc_try_2.zallenex(cache.tanxc_if, 3);
                FileUtils.delete(cache.tanxc_for);
                CacheUploadTask uploadTask = new CacheUploadTask(cache);
                if (CacheThreadPool.mainHandler == null) {
                    CacheThreadPool.mainHandler = new Handler(Looper.getMainLooper());
                }
                // The upload starts 10000 ms later: the main handler runs CacheUploadPostTask,
                // which passes the task to CacheThreadPool.executor.
                CacheThreadPool.mainHandler.postDelayed(new CacheUploadPostTask(uploadTask), 10000);
            } else {
                tanxc_try_2.zallenex(cache.tanxc_if, 3);
                CacheUploadTask uploadTask = new CacheUploadTask(cache);
                if (CacheThreadPool.mainHandler == null) {
                    CacheThreadPool.mainHandler = new Handler(Looper.getMainLooper());
                }
                CacheThreadPool.mainHandler.postDelayed(new CacheUploadPostTask(uploadTask), 10000);
            }
        } catch (Exception e) {
            Log.e("CacheLogManager", LogUtils.getStackTraceMessage(e));
        }
    }
}
