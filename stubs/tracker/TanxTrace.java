// Stand-in for the Tanx exposer SDK's trace: the sink its events go to.
package tracker;

import trace.TraceSink;

public class TanxTrace {
    public final TraceSink sink;

    public TanxTrace(TraceSink sink) { this.sink = sink; }
}
