package com.elravo.dev;

import com.elravo.logger.util.RunLog;

/** Developer tools switch, started once the mediation config has been fetched. */
public final class DevTools {

    private static volatile boolean enabled;

    private DevTools() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void start() {
        enabled = true;
        RunLog.i("Noah-Dev", "dev tools started, dev mode: %s", DevModeHelper.isDevModeEnabled());
    }
}
