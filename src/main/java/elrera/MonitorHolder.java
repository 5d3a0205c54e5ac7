/*
 * Holds the process-wide MonitorState, which is created eagerly when this class first loads.
 */
package elrera;

public abstract class MonitorHolder {

    public static volatile MonitorState instance;

    static {
        instance = new MonitorState();
    }
}
