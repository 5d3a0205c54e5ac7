// Stand-in for Taku (AnyThink) ATSDKGlobalSetting: SDK-wide settings.
package com.anythink.core.api;

public class ATSDKGlobalSetting {
    /** Interval of the SDK's integration inspection, in milliseconds. */
    public static long mInspectInterval = 5000L;
}
