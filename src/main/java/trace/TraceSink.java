/*
 * Contract for receiving a named trace event with its identifiers and extra data.
 */
package trace;

import java.util.Map;

public interface TraceSink {

    void track(String eventName, int eventVid, Object eventKey, Object eventId, Object eventTypes, Map extraData);

}
