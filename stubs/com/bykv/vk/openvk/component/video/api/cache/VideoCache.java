// Stand-in for CSJ (Pangle) VideoCache: a video to cache, by url and cache key.
package com.bykv.vk.openvk.component.video.api.cache;

public class VideoCache {
    private final String url;
    private final String key;

    public VideoCache(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() { return url; }
    public String getKey() { return key; }
}
