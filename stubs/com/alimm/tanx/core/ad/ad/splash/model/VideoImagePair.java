// Stand-in for the Tanx SDK's video material and its cover, by MD5 name.
package com.alimm.tanx.core.ad.ad.splash.model;

public class VideoImagePair {
    public final String videoMd5, imageMd5;

    public VideoImagePair(String videoMd5, String imageMd5) {
        this.videoMd5 = videoMd5;
        this.imageMd5 = imageMd5;
    }
}
