// Stand-in for the Tanx SDK ad request slot (and its splash real-time switches) and its builder.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.bean.RewardParam;

import java.util.List;

public class TanxAdSlot {
    public String pid, mediaUid, userId, mediaExtra;
    public RewardParam rewardParam;
    public VideoParam videoParam;
    public Boolean realtimeRequest;
    public List<TopCreative> topCreatives;
    public boolean rtSelection, rtDownload = true, cacheUnderWifi;

    public String getPid() { return pid; }
    public void setRealtimeRequest(Boolean v) { realtimeRequest = v; }
    public void setTopCreatives(List<TopCreative> v) { topCreatives = v; }
    public boolean isRtSelection() { return rtSelection; }
    public boolean isRtDownload() { return rtDownload; }
    public boolean isCacheUnderWifi() { return cacheUnderWifi; }

    public static class Builder {
        private final TanxAdSlot s = new TanxAdSlot();
        public Builder pid(String v) { s.pid = v; return this; }
        public Builder setMediaUid(String v) { s.mediaUid = v; return this; }
        public Builder setUserId(String v) { s.userId = v; return this; }
        public Builder setMediaExtra(String v) { s.mediaExtra = v; return this; }
        public Builder setRewardParam(RewardParam v) { s.rewardParam = v; return this; }
        public Builder setVideoParam(VideoParam v) { s.videoParam = v; return this; }
        public TanxAdSlot build() { return s; }
    }
}
