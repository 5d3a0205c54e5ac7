/*
 * Holds app-wide build and identity values as public static fields. They are not final, so any
 * code can assign them, and until it does they keep Java defaults: null, 0 or false.
 */
package com.meltezo.base.sdk;

public class BuildConfigBase {

    public static String DEVICE_ID;
    public static String VERSION_NAME;
    public static int VERSION_CODE;
    public static String AD_SDK_VERSION_NAME;
    public static String APP_NAME;
    public static String PROJECT_GROUP;
    public static String FLAVOR;
    public static String CHANNEL;
    public static String GIT_BRANCH;
    public static String GIT_HASH;
    public static String APP_ID;
    public static String USER_ID;
    public static String PKG_NAME;
    public static String PKG_ID;
    public static String APP_PRODUCT;
    public static boolean DEBUG;

    /**
     * The private constructor keeps the class from being instantiated, so the fields are only
     * reached statically.
     */
    private BuildConfigBase() {
    }

}
