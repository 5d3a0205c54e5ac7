// Stand-in for CSJ (Pangle) AdUtils: whether an ad is interactive (any interaction type but none).
package com.bytedance.sdk.openadsdk.core.utils;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class AdUtils {
    public static boolean isInteractive(AdModel ad) { return ad.getInteractionType() != 0; }
}
