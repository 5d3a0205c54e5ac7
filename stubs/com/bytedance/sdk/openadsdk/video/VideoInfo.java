// Stand-in for CSJ (Pangle) VideoInfo: a video's url and cache key.
package com.bytedance.sdk.openadsdk.video;

public class VideoInfo {
    private final String url;
    private final String key;

    public VideoInfo(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() { return url; }
    public String getKey() { return key; }
}
