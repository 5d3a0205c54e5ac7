/*
 * Deferred form of the three-argument track call, which MonitorDispatcher posts to its Handler and
 * which forwards to the current delegate when run.
 */
package talvatix;

import com.pririrex.exposer.achieve.AdMonitorType;

import elrera.UtJsonObject;

public final class TrackTask implements Runnable {

    public final MonitorDispatcher dispatcher;
    public final String message;
    public final AdMonitorType type;
    public final UtJsonObject utParams;

    public TrackTask(MonitorDispatcher dispatcher, String message, AdMonitorType type, UtJsonObject utParams) {
        this.dispatcher = dispatcher;
        this.message = message;
        this.type = type;
        this.utParams = utParams;
    }

    public final void run() {
        if (dispatcher.delegate != null) {
            // The stored message is passed as the delegate's url argument, and the event is
            // dropped if the delegate is now null.
            dispatcher.delegate.track(type, message, utParams);
        }
    }
}
