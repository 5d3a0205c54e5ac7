// Stand-in for the Tanx SDK's log switches (write logs, upload them).
package com.alimm.tanx.core.ad.bean;

public class LogSwitchBean {
    public boolean logWriteSwitch = true;
    public boolean logUploadSwitch;
}
