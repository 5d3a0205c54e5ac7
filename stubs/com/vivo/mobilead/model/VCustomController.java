// Stand-in for Vivo VCustomController (privacy switches the app overrides).
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public boolean isCanUsePhoneState() { return false; }
    public boolean isCanUseWifiState() { return false; }
    public String getImei() { return null; }
    public VLocation getLocation() { return null; }
    public boolean isCanUseWriteExternal() { return false; }
    public boolean isCanUseLocation() { return false; }
}
