/*
 * Loss reason codes sent with GDT loss notifications; setDesc changes the code for every user of
 * that constant.
 */
package com.meltezo.adv2.model.cache.bidding.gdt;

public enum GdtLoseType {
    TimeOut(2),
    NOTWIN(1),
    ERROR(10001), ;

    Integer desc;

    GdtLoseType(Integer desc) {
        this.desc = desc;
    }

    public Integer getDesc() {
        return desc;
    }

    public void setDesc(Integer desc) {
        this.desc = desc;
    }
}
