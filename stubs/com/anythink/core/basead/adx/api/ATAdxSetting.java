// Stand-in for Taku ATAdxSetting: placements run in ADX network mode.
package com.anythink.core.basead.adx.api;

import java.util.HashSet;
import java.util.Set;

public class ATAdxSetting {
    private static final ATAdxSetting INSTANCE = new ATAdxSetting();
    final Set<String> adxPlacements = new HashSet<>();
    public static ATAdxSetting getInstance() { return INSTANCE; }
    public void openAdxNetworkMode(String placementId) { adxPlacements.add(placementId); }
}
