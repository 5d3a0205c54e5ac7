// Stand-in for the Tanx exposer SDK's trace manager: the trace set by the host, if any.
package tracker;

public class TraceManager {
    public static final TraceManager instance = new TraceManager();
    public TanxTrace trace;
}
