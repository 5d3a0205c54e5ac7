package dradaza;

import com.alimm.tanx.core.log.LogBean;
import com.alimm.tanx.core.log.LogItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

// Log queue: beans are taken one by one, kept in a buffer and written to the cache file in batches.
public final class tanxc_throw_2 {
    private static volatile tanxc_throw_2 instance;
    public final LinkedBlockingQueue<LogBean> zallenex = new LinkedBlockingQueue<>();
    public volatile boolean tanxc_if;
    public final List<LogItemBean> buffer = new ArrayList<>();
    public static final int BATCH = 10;

    public static tanxc_throw_2 zallenex() {
        if (instance == null) {
            synchronized (tanxc_throw_2.class) {
                if (instance == null) {
                    instance = new tanxc_throw_2();
                }
            }
        }
        return instance;
    }

    public static void zallenex(tanxc_throw_2 queue, boolean append, LogBean bean) {
        LogBean out;
        synchronized (queue.buffer) {
            if (append && bean != null && bean.logList != null) {
                queue.buffer.addAll(bean.logList);
            }
            if (queue.buffer.isEmpty() || (append && queue.buffer.size() < BATCH)) {
                return;
            }
            out = new LogBean(new ArrayList<>(queue.buffer));
            queue.buffer.clear();
        }
        new LogWriteTask(tanxc_try_2.zallenex(), out).run();
    }
}
