// Stand-in for Baidu AdSettings.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() { return standin.Ads.VERSION; }
}
