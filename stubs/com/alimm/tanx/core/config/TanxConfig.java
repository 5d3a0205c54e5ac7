// Stand-in for the Tanx SDK's init configuration, its builder and its image loader.
package com.alimm.tanx.core.config;

import com.alimm.tanx.core.image.ILoader;
import com.alimm.tanx.core.image.ImageManager;
import com.alimm.tanx.core.utils.LogStatus;

public class TanxConfig {
    public String appName, appId, appKey, oaid;
    public boolean oaidSwitch, idAllSwitch, debug, netDebug, enableSensor;
    public LogStatus logStatus;

    public ILoader getImageLoader() { return ImageManager.getLoader(); }

    public static class Builder {
        private final TanxConfig c = new TanxConfig();
        public Builder appName(String v) { c.appName = v; return this; }
        public Builder appId(String v) { c.appId = v; return this; }
        public Builder appKey(String v) { c.appKey = v; return this; }
        public Builder oaid(String v) { c.oaid = v; return this; }
        public Builder oaidSwitch(boolean v) { c.oaidSwitch = v; return this; }
        public Builder idAllSwitch(boolean v) { c.idAllSwitch = v; return this; }
        public Builder debug(boolean v) { c.debug = v; return this; }
        public Builder logStatus(LogStatus v) { c.logStatus = v; return this; }
        public Builder netDebug(boolean v) { c.netDebug = v; return this; }
        public Builder setEnableSensor(boolean v) { c.enableSensor = v; return this; }
        public TanxConfig build() { return c; }
    }
}
