package com.elravo.sdk.business.struct;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;

/** Hook run when a task's mediation config is ready. */
public class TaskStructHandler {
    public void onTaskConfigured(AdRequestTask task) {
        RunLog.i("Noah-Core", "[%s] task configured: %s", task.getSlotKey(), task.getFetchId());
    }
}
