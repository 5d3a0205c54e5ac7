/*
 * Long-lived consumer. It sets the queue's tanxc_if flag to true, then blocks on take() for each
 * LogBean and passes it to tanxc_throw_2.zallenex with true. Any exception, including interruption
 * during take, clears the flag and ends the loop.
 */
package dradaza;

import android.util.Log;

import com.alimm.tanx.core.log.LogBean;
import com.alimm.tanx.core.utils.LogUtils;

public final class LogQueueConsumer implements Runnable {
    public final tanxc_throw_2 logQueue;

    public LogQueueConsumer(tanxc_throw_2 logQueue) {
        this.logQueue = logQueue;
    }

    public final void run() {
        try {
            logQueue.tanxc_if = true;

            while (true) {
                LogBean log = logQueue.zallenex.take();

                if (log == null) {
                    return;
                }

                tanxc_throw_2.zallenex(logQueue, true, log);
            }
        } catch (Exception e) {
            Log.e("LogQueue", LogUtils.getStackTraceMessage(e));
            logQueue.tanxc_if = false;
            return;
        }
    }
}
