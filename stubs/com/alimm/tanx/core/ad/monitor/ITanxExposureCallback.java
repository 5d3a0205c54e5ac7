// Stand-in for the Tanx SDK's exposure callback.
package com.alimm.tanx.core.ad.monitor;

import java.util.Map;

public interface ITanxExposureCallback {
    void exposure();
    void exposureTime(long time);
    void onMonitor(Map map);
}
