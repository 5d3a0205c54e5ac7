package com.meltezo.adv2.model.cache.bidding.tt;

public enum TTLoseType {
    NOTWIN("101"),
    TimeOut("102");

    String desc;

    TTLoseType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
