/*
 * Forwards monitoring calls to a delegate MonitorHandler asynchronously. Each public call wraps
 * its arguments in a task and posts it to a lazily created Handler, and the task checks the
 * delegate again when it runs. Calls made while the delegate is null are dropped. The looper is
 * fixed when the Handler is first built.
 */
package talvatix;

import android.os.Handler;
import android.os.Looper;

import com.pririrex.exposer.achieve.AdMonitorType;

import elrera.UtJsonObject;

public final class MonitorDispatcher implements MonitorHandler {

    public MonitorHandler delegate;
    public Handler handler;

    public final void track(AdMonitorType type, String message, UtJsonObject params) {
        if (delegate != null) {
            synchronized (this) {
                // The Handler is built under the lock so that concurrent first calls create only
                // one Handler.
                if (handler == null) {
                    handler = new Handler(looper());
                }
            }
            handler.post(new TrackTask(this, message, type, params));
        }
    }

    public final void track(int code, String primary, String secondary, AdMonitorType type, UtJsonObject params) {
        if (delegate != null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(looper());
                }
            }
            handler.post(new TrackCodeTask(this, code, primary, secondary, type, params));
        }
    }

    /**
     * Falls back from the delegate's looper to the caller's looper, then to the main looper. For
     * example, if the delegate returns null, a call from a plain worker thread runs on the main
     * thread.
     */
    public final Looper looper() {
        if (delegate != null && delegate.looper() != null) {
            return delegate.looper();
        } else {
            Looper current = Looper.myLooper();
            return current != null ? current : Looper.getMainLooper();
        }
    }

    public final void report(int code, String primary, String secondary, AdMonitorType type, UtJsonObject params) {
        if (delegate != null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(looper());
                }
            }
            handler.post(new ReportTask(this, code, primary, secondary, type, params));
        }
    }
}
