package dradaza;

import com.alimm.tanx.core.log.LogBean;

// Puts a bean on the log queue and starts its consumer when none runs.
public final class tanxc_super_2 implements Runnable {
    public final tanxc_throw_2 logQueue;
    public final LogBean bean;

    public tanxc_super_2(tanxc_throw_2 logQueue, LogBean bean) {
        this.logQueue = logQueue;
        this.bean = bean;
    }

    @Override
    public final void run() {
        logQueue.zallenex.offer(bean);
        synchronized (logQueue) {
            if (!logQueue.tanxc_if) {
                logQueue.tanxc_if = true;
                new Thread(new LogQueueConsumer(logQueue), "LogQueue").start();
            }
        }
    }
}
