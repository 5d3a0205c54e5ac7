package com.elravo.logger.itrace;

/** Settings of the exception trace module. */
public final class Configure {

    private static final Configure INSTANCE = new Configure();
    private final OuterSettings outerSettings = new OuterSettings();

    public static Configure get() {
        return INSTANCE;
    }

    public OuterSettings getOuterSettings() {
        return outerSettings;
    }

    public static final class OuterSettings {
        /** Exception interception is off unless the host turns it on; this build has no switch for it. */
        public boolean isExceptionInterceptEnable() {
            return false;
        }
    }
}
