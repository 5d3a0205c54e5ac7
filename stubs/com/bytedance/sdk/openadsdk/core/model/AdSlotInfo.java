// Stand-in for CSJ (Pangle) AdSlotInfo checks: whether a loaded ad can be shown, and its status.
package com.bytedance.sdk.openadsdk.core.model;

public class AdSlotInfo {
    /** Ready when loading is enabled and the ad has not expired (expiry 0: none given). */
    public static boolean isAdReady(boolean enabled, AdModel ad, boolean strict) {
        if (!enabled || ad == null) return false;
        long exp = ad.getExpireTimeSeconds();
        return exp <= 0 ? !strict : exp * 1000L > System.currentTimeMillis();
    }

    public static int getStatus(AdModel ad) { return ad.getStatus(); }
}
