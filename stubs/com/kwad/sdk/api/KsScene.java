// Stand-in for Kuaishou KsScene.
package com.kwad.sdk.api;

public class KsScene {
    final long posId;
    int adNum = 1;
    private KsScene(long posId) { this.posId = posId; }
    public void setAdNum(int n) { adNum = n; }

    public static class Builder {
        private final long posId;
        public Builder(long posId) { this.posId = posId; }
        public KsScene build() { return new KsScene(posId); }
    }
}
