package com.elravo.api;

public class GlobalConfig {

    private final boolean debug;

    private GlobalConfig(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(debug);
        }
    }
}
