// Stand-in for Baidu MobadsPermissionSettings.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    static boolean readDeviceId, location, storage;
    public static void setPermissionReadDeviceID(boolean v) { readDeviceId = v; }
    public static void setPermissionLocation(boolean v) { location = v; }
    public static void setPermissionStorage(boolean v) { storage = v; }
}
