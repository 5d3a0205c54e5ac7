// Stand-in for the Tanx SDK video options of a request.
package com.alimm.tanx.core.ad.ad.reward.model;

public class VideoParam {
    public final boolean mute;

    public VideoParam(boolean mute) { this.mute = mute; }
}
