/*
 * Logs a keyed trace record: in debug mode it prints the extras as JSON to logcat, then forwards
 * them to the global trace's sink whenever one is set.
 */
package trace;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import settings.SdkConfig;
import tracker.TanxTrace;
import tracker.TraceManager;

public abstract class TraceLogger {

    public static void log(String key, HashMap extra) {
        if (SdkConfig.debug) {
            new JSONObject(extra);
            Log.d("TanxExposerSDK", "[" + key + "] " + new JSONObject(extra).toString());
        }
        TanxTrace tanxTrace = TraceManager.instance.trace;
        if (tanxTrace != null) {
            // The key travels as the event key; event id and types are null.
            tanxTrace.sink.track("tanx_exposer_sdk_trace", TraceCodes.eventId, key, null, null, extra);
        }
    }
}
