// Stand-in for CSJ (Pangle) VideoItem: one video of an ad (url, size in pixels and bytes, cache key).
package com.bytedance.sdk.openadsdk.core.model;

public class VideoItem {
    private final String url, key;
    private final int width, height;
    private final long size;

    public VideoItem(String url, String key, int width, int height, long size) {
        this.url = url;
        this.key = key;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getUrl() { return url; }
    public String getKey() { return key; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public long getSize() { return size; }
}
