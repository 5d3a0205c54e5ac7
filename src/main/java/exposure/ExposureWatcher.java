package exposure;

import com.pririrex.monitor.TanxMonitorManager;
import com.pririrex.monitor.model.TanxMonitorModel;

public final class ExposureWatcher {
    public final TanxMonitorModel model;
    public boolean exposed;
    public long exposedTime;

    public ExposureWatcher(TanxMonitorModel model) {
        this.model = model;
    }

    public static void onExposed(ExposureWatcher watcher) {
        watcher.exposed = true;
        watcher.exposedTime = System.currentTimeMillis();
    }

    public static void reportExposure(ExposureWatcher watcher) {
        if (watcher.exposed && watcher.model != null) {
            TanxMonitorManager.INSTANCE.commitExposeEvent(watcher.model);
        }
    }
}
