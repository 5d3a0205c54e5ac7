// Stand-in for CSJ (Pangle) AdInfo: one ad's material as the server describes it.
package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

public class AdInfo {
    private int adSubType, mediaType;
    private boolean autoPlay;
    private String endCardContent;
    private List<VideoItem> videoList;
    private AdDetailInfo detailInfo;
    private VideoZoomInfo videoZoomInfo;

    public int getAdSubType() { return adSubType; }
    public void setAdSubType(int v) { adSubType = v; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int v) { mediaType = v; }
    public boolean isAutoPlay() { return autoPlay; }
    public void setAutoPlay(boolean v) { autoPlay = v; }
    public String getEndCardContent() { return endCardContent; }
    public void setEndCardContent(String v) { endCardContent = v; }
    public List<VideoItem> getVideoList() { return videoList; }
    public void setVideoList(List<VideoItem> v) { videoList = v; }
    public AdDetailInfo getDetailInfo() { return detailInfo; }
    public void setDetailInfo(AdDetailInfo v) { detailInfo = v; }
    public VideoZoomInfo getVideoZoomInfo() { return videoZoomInfo; }
    public void setVideoZoomInfo(VideoZoomInfo v) { videoZoomInfo = v; }
}
