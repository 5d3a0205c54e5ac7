/*
 * Forwards trace events to a static delegate sink, skipping them when none is set and swallowing
 * exceptions it throws.
 */
package trace;

import java.util.Map;

public final class DelegatingTraceSink implements TraceSink {

    // Shared across instances; the latest constructed sink wins.
    public static TraceSink delegate;

    public DelegatingTraceSink(TraceSink delegate) {
        // Writes the static field, so a null argument silences every instance.
        this.delegate = delegate;
    }

    @Override
    public final void track(String eventName, int eventVid, Object eventKey, Object eventId, Object eventTypes, Map extraData) {
        try {
            TraceSink traceSink = this.delegate;
            if (traceSink != null) {
                traceSink.track(eventName, eventVid, eventKey, eventId, eventTypes, extraData);
            }
        } catch (Exception e) {
            // Failures are only printed, so tracing never passes an exception to the caller.
            e.printStackTrace();
        }

    }
}
