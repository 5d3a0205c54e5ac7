// Stand-in for Taku (AnyThink) InspectManager: runs the integration inspection and tells its listeners when done.
package com.anythink.core.common.inspect;

import com.anythink.core.common.utils.thread.TaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InspectManager {
    private static final InspectManager INSTANCE = new InspectManager();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onComplete();
    }

    public static InspectManager getInstance() { return INSTANCE; }

    public void addListener(Listener l) { listeners.add(l); }

    /** Runs one inspection of the given config after the given delay, then notifies and drops the listeners. */
    public void startInspect(String config, int type, long delay, int times, boolean once) {
        TaskManager.getInstance().executeDelayed(() -> {
            for (Listener l : listeners) l.onComplete();
            listeners.clear();
        }, delay);
    }
}
