// Stand-in for Taku ATUserDeviceInfo.
package com.anythink.core.api;

public class ATUserDeviceInfo {
    String devOaid;
    public void setDevOaid(String oaid) { devOaid = oaid; }
}
