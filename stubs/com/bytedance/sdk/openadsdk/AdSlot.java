// Stand-in for CSJ AdSlot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId, userId, mediaExtra, primeRit;
    boolean supportDeepLink;
    int adCount = 1, orientation, adloadSeq, imgWidth, imgHeight;
    float expressWidth, expressHeight;
    public String getCodeId() { return codeId; }

    public static class Builder {
        private final AdSlot s = new AdSlot();
        public Builder setCodeId(String v) { s.codeId = v; return this; }
        public Builder setSupportDeepLink(boolean v) { s.supportDeepLink = v; return this; }
        public Builder setAdCount(int v) { s.adCount = v; return this; }
        public Builder setUserID(String v) { s.userId = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }
        public Builder setMediaExtra(String v) { s.mediaExtra = v; return this; }
        public Builder setPrimeRit(String v) { s.primeRit = v; return this; }
        public Builder setAdloadSeq(int v) { s.adloadSeq = v; return this; }
        public Builder setImageAcceptedSize(int w, int h) { s.imgWidth = w; s.imgHeight = h; return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { s.expressWidth = w; s.expressHeight = h; return this; }
        public AdSlot build() { return s; }
    }
}
