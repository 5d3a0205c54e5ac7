/*
 * Receiver of monitor events, which MonitorDispatcher calls from its posted tasks. looper() names
 * the thread that should run those calls, and returning null lets the dispatcher choose one.
 */
package talvatix;

import android.os.Looper;

import com.pririrex.exposer.achieve.AdMonitorType;

import elrera.UtJsonObject;

public interface MonitorHandler {

    void track(AdMonitorType type, String url, UtJsonObject utParams);

    void track(int code, String title, String message, AdMonitorType type, UtJsonObject utParams);

    void report(int code, String title, String message, AdMonitorType type, UtJsonObject utParams);

    Looper looper();
}
