// Stand-in for the Tanx SDK ad request slot and its builder.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.bean.RewardParam;

public class TanxAdSlot {
    public String pid, mediaUid, userId, mediaExtra;
    public RewardParam rewardParam;
    public VideoParam videoParam;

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
