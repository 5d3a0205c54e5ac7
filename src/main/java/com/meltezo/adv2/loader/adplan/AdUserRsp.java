/*
 * Holds the decoded getUser reply: exposure and config-refresh flags plus the client IP.
 */
package com.meltezo.adv2.loader.adplan;

public class AdUserRsp {
    public Boolean canExposure;
    public Boolean needRefreshConfig;

    public String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
