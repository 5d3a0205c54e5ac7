// Stand-in for CSJ (Pangle) AdInfoUtils: size in bytes of an ad's first video.
package com.bytedance.sdk.openadsdk.core.utils;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class AdInfoUtils {
    public static int getVideoSize(AdInfo ad) {
        if (ad.getVideoList() == null || ad.getVideoList().isEmpty()) return 0;
        return (int) ad.getVideoList().get(0).getSize();
    }
}
