// Stand-in for CSJ (Pangle) VideoZoomInfo: how a splash video is zoomed (its type).
package com.bytedance.sdk.openadsdk.core.model;

public class VideoZoomInfo {
    private final int type;

    public VideoZoomInfo(int type) { this.type = type; }
    public int getType() { return type; }
}
