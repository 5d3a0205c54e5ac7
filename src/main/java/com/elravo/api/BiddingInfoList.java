package com.elravo.api;

import java.util.ArrayList;
import java.util.List;

public class BiddingInfoList {

    public final List<BiddingInfo> list = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BiddingInfoList infoList = new BiddingInfoList();

        public Builder add(BiddingInfo info) {
            infoList.list.add(info);
            return this;
        }

        public BiddingInfoList build() {
            return infoList;
        }
    }
}
