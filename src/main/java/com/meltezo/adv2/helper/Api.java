/*
 * Builds https service URLs by putting a service subdomain in front of the shared hostSuffix.
 */
package com.meltezo.adv2.helper;

public class Api {
    /**
     * Public and mutable, so changing it changes every URL built afterwards.
     */
    public static String hostSuffix = "adservice.example";

    public static String getAdUrlHost() {
        return "https://bp-gateway." + hostSuffix + "/";
    }

    public static String getAdUrl(String path) {
        return getAdUrlHost() + path;
    }

    public static String getGuiYinHost() {
        return "https://ocpc-api." + hostSuffix + "/";
    }

    public static String getBpApiHost() {
        return "https://bp-api." + hostSuffix + "/";
    }

    public static String getHostApParameterUrl(String path) {
        return "https://ap-parameter." + hostSuffix + "/" + path;
    }
}
