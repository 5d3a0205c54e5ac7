// Stand-in for Vivo AdParams.
package com.vivo.mobilead.unified.base;

public class AdParams {
    final String posId;
    private AdParams(String posId) { this.posId = posId; }
    public String getPositionId() { return posId; }

    public static class Builder {
        private final String posId;
        public Builder(String posId) { this.posId = posId; }
        public AdParams build() { return new AdParams(posId); }
    }
}
