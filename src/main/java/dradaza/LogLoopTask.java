/*
 * Performs one loop step: logs "loopItem" and sends an UploadLogSwitchRequest with a new
 * RequestUploadLogSwitchBean. The response goes to a tornedex_2 built with this task.
 */
package dradaza;

import android.util.Log;

import com.alimm.tanx.core.ad.bean.RequestUploadLogSwitchBean;
import com.alimm.tanx.core.request.UploadLogSwitchRequest;

public final class LogLoopTask implements Runnable {
    public final LogManager manager;

    public LogLoopTask(LogManager manager) {
        this.manager = manager;
    }

    public final void run() {
        Log.d("LogManager", "loopItem");
        new UploadLogSwitchRequest().request(new RequestUploadLogSwitchBean(), new tornedex_2(this));
    }
}
