// Stand-in for the Tanx SDK's image load request and its builder.
package com.alimm.tanx.core.image.util;

public class ImageConfig {
    public String url;
    public ScaleMode scaleMode;

    public static class Builder {
        private final ImageConfig c = new ImageConfig();
        public Builder url(String v) { c.url = v; return this; }
        public Builder scaleMode(ScaleMode v) { c.scaleMode = v; return this; }
        public ImageConfig build() { return c; }
    }
}
