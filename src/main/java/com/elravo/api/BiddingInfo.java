package com.elravo.api;

public class BiddingInfo {

    public String adnName;
    public String adId;
    public int price;
    public String placementId;
    public String result;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BiddingInfo info = new BiddingInfo();

        public Builder setAdnName(String adnName) {
            info.adnName = adnName;
            return this;
        }

        public Builder setAdId(String adId) {
            info.adId = adId;
            return this;
        }

        public Builder setPrice(int price) {
            info.price = price;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            info.placementId = placementId;
            return this;
        }

        public Builder setResult(String result) {
            info.result = result;
            return this;
        }

        public BiddingInfo build() {
            return info;
        }
    }
}
