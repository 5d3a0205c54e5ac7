package com.elravo.sdk.stats.common;

/** Start parameters of a stats manager: a default StatsConfig, refined later by configure(). */
public class StatsParams extends StatsConfig {
    public static class Builder {
        public StatsParams build() {
            return new StatsParams();
        }
    }
}
