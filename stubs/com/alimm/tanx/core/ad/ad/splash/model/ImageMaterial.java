// Stand-in for the Tanx SDK's image material, by MD5 name.
package com.alimm.tanx.core.ad.ad.splash.model;

public class ImageMaterial {
    public final String imageMd5;

    public ImageMaterial(String imageMd5) { this.imageMd5 = imageMd5; }
}
