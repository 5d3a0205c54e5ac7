// Stand-in for Sigmob WindAdOptions.
package com.sigmob.windad;

public class WindAdOptions {
    final String appId, appKey;
    WindCustomController customController;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCustomController(WindCustomController c) { customController = c; }
}
