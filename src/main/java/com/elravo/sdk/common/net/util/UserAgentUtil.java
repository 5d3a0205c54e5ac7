package com.elravo.sdk.common.net.util;

/** The device's default HTTP user agent. */
public final class UserAgentUtil {
    private static String userAgent;

    private UserAgentUtil() {}

    public static String getUserAgent() {
        if (userAgent == null) {
            String ua = System.getProperty("http.agent");
            userAgent = ua == null ? "" : ua;
        }
        return userAgent;
    }
}
