// Stand-in for CSJ (Pangle) VideoFormatUtils: whether an ad's video has a special (non-default) format.
package com.bytedance.sdk.openadsdk.core.video.format;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class VideoFormatUtils {
    public static boolean isSpecialFormat(AdModel ad) { return ad.getVideoFormat() != 0; }
}
