/*
 * Events that trigger cache work, each with an int code and a label; AdCachePointer.isNeedOVLoad
 * checks for resume.
 */
package com.meltezo.adv2.model.cache;

public enum CacheEventType {

    /**
     * Codes run 0 to 9 in declaration order, so each code equals the constant's ordinal.
     */
    init(0, "启动"), exposure(1, "exposure"), resume(2, "resume"), onclose(3, "onclose"),
    onend(4, "onend"),onSkipEnd(5,"onSkipEnd"), reload(6, "reload"),nocacheReload(7,"nocacheReload"),
    requestBid(8, "requestBid"), timerReload(9, "timerReload");
    // 成员变量
    private final int value_;
    private final String name;
    // 构造方法
    private CacheEventType(int value, String name) {
        this.value_ = value;
        this.name = name;
    }

    public int getValue() {
        return value_;
    }

    public String getName() {
        return name;
    }
}
