// Stand-in for CSJ (Pangle) SplashMaterialHolder: where a splash ad's material (image or video) is kept.
package com.bytedance.sdk.openadsdk.adapter.splash.material;

public class SplashMaterialHolder {
    private final String path;

    public SplashMaterialHolder(String path) { this.path = path; }
    public String getPath() { return path; }
}
