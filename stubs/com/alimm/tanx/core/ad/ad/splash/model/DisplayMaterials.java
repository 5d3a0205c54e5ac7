// Stand-in for the Tanx SDK's materials on screen now (kept from cache cleaning).
package com.alimm.tanx.core.ad.ad.splash.model;

public class DisplayMaterials {
    public volatile VideoImagePair videoImagePair;
    public volatile ImageMaterial image;
}
