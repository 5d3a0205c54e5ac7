// Stand-in for GDT SDKStatus.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() { return standin.Ads.VERSION; }
}
