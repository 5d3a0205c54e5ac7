// Stand-in for Oppo (HeyTap) InitParams.
package com.heytap.msp.mobad.api;

public class InitParams {
    boolean debug;

    public static class Builder {
        private final InitParams p = new InitParams();
        public Builder setDebug(boolean v) { p.debug = v; return this; }
        public InitParams build() { return p; }
    }
}
