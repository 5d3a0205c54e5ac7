/*
 * Builds service base URLs by putting a subdomain in front of the shared hostSuffix, so changing
 * that one field changes every host.
 */
package com.meltezo.adsdkgroup.helper;

public class Api {

    public static String hostSuffix = "sample.example";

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
}
