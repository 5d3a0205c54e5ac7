package com.elravo.sdk.business.engine;

/** Process-wide flags set by the fetch pipeline. */
public final class AdEngineConfig {
    private static volatile boolean ocAdnPresent;

    private AdEngineConfig() {
    }

    public static void setOcAdnPresent(boolean present) {
        ocAdnPresent = present;
    }

    public static boolean isOcAdnPresent() {
        return ocAdnPresent;
    }
}
