/*
 * Handles exposure callbacks for one ExposureWatcher; only the exposure event acts, passing the
 * owner to onExposed and then reportExposure in that order, while monitor and timing callbacks are
 * ignored.
 */
package exposure;

import com.alimm.tanx.core.ad.monitor.ITanxExposureCallback;

import java.util.Map;

public final class ExposureListener implements ITanxExposureCallback {

    public final ExposureWatcher owner;

    public ExposureListener(ExposureWatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void exposure() {
        ExposureWatcher.onExposed(owner);
        ExposureWatcher.reportExposure(owner);
    }

    @Override
    public final void onMonitor(Map map) {
    }

    @Override
    public final void exposureTime(long time) {
    }

}
