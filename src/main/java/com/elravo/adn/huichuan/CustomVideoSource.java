package com.elravo.adn.huichuan;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.CustomizeVideo;

/** A Huichuan feed video the host plays with its own player. */
public class CustomVideoSource implements CustomizeVideo {
    private final HCAd hcAd;
    private final String videoUrl;

    public CustomVideoSource(HCAd hcAd, String videoUrl) {
        this.hcAd = hcAd;
        this.videoUrl = videoUrl;
    }

    public HCAd getAd() {
        return hcAd;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
