package com.elravo.apm;

import com.elravo.apm.model.CtMonitor;

/** Holds the cost-time monitor of SDK initialisation. */
public final class GlobalCtManager {

    public static final GlobalCtManager INSTANCE = new GlobalCtManager();
    private final CtMonitor monitor = new CtMonitor();

    private GlobalCtManager() {}

    public CtMonitor getMonitor() {
        return monitor;
    }
}
