// Stand-in for Vivo VAdConfig.
package com.vivo.mobilead.model;

public class VAdConfig {
    String mediaId;
    boolean debug;
    VCustomController customController;
    public String getMediaId() { return mediaId; }

    public static class Builder {
        private final VAdConfig c = new VAdConfig();
        public Builder setMediaId(String v) { c.mediaId = v; return this; }
        public Builder setDebug(boolean v) { c.debug = v; return this; }
        public Builder setCustomController(VCustomController v) { c.customController = v; return this; }
        public VAdConfig build() { return c; }
    }
}
