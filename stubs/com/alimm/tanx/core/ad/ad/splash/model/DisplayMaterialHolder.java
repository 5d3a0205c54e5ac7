// Stand-in for the Tanx SDK's holder of the materials on screen.
package com.alimm.tanx.core.ad.ad.splash.model;

public class DisplayMaterialHolder {
    public static final DisplayMaterials displayMaterials = new DisplayMaterials();
}
