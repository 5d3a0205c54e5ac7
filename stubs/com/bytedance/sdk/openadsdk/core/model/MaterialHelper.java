// Stand-in for CSJ (Pangle) MaterialHelper: an ad's end card and the cache entry of its first video.
package com.bytedance.sdk.openadsdk.core.model;

import com.bykv.vk.openvk.component.video.api.cache.VideoCache;

public class MaterialHelper {
    public static String getEndCardContent(AdInfo ad) { return ad.getEndCardContent(); }

    public static VideoCache getVideoCache(AdInfo ad) {
        if (ad.getVideoList() == null || ad.getVideoList().isEmpty()) return null;
        VideoItem v = ad.getVideoList().get(0);
        return new VideoCache(v.getUrl(), v.getKey());
    }
}
