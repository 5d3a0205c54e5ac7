/*
 * Mutable container for the Android context, the dispatcher and the settings; MonitorHolder keeps
 * one instance.
 */
package elrera;

import android.content.Context;

public final class MonitorState {

    public Context context;
    public talvatix.MonitorDispatcher dispatcher;
    public MonitorSettings settings;
}
