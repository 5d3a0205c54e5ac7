package com.elravo.sdk.util;

public final class UnameUtil {
    private UnameUtil() {}

    /** Like `uname -sr`: kernel name and release. */
    public static String getUname() {
        String release = System.getProperty("os.version");
        return release == null ? "" : "Linux " + release;
    }
}
