// Stand-in for CSJ TTCustomController (privacy switches the app overrides).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public String getDevOaid() { return null; }
}
