// Stand-in for CSJ (Pangle) AdModeHelper: whether an ad renders in a special (non-default) mode.
package com.bytedance.sdk.openadsdk.core.model;

public class AdModeHelper {
    public static boolean isSpecialMode(AdModel ad) { return ad.getRenderMode() != 0; }
}
