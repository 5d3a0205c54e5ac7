// Stand-in for Sigmob WindCustomController (privacy switches the app overrides).
package com.sigmob.windad;

public abstract class WindCustomController {
    public String getDevImei() { return null; }
    public boolean isCanUseAndroidId() { return false; }
    public String getAndroidId() { return null; }
    public String getDevOaid() { return null; }
}
