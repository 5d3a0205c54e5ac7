/*
 * Deferred call that MonitorDispatcher posts to its Handler. When run, it passes the captured
 * arguments unchanged to the report method of the dispatcher's current delegate.
 */
package talvatix;

import com.pririrex.exposer.achieve.AdMonitorType;

import elrera.UtJsonObject;

public final class ReportTask implements Runnable {

    public final MonitorDispatcher dispatcher;
    public final int code;
    public final String primary;
    public final String secondary;
    public final AdMonitorType type;
    public final UtJsonObject params;

    public ReportTask(MonitorDispatcher dispatcher, int code, String primary, String secondary, AdMonitorType type, UtJsonObject params) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.primary = primary;
        this.secondary = secondary;
        this.type = type;
        this.params = params;
    }

    public final void run() {
        // The delegate is read again at run time because it may have been cleared after posting,
        // and in that case the report is dropped.
        if (dispatcher.delegate != null) {
            dispatcher.delegate.report(code, primary, secondary, type, params);
        }
    }
}
