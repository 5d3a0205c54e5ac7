package com.elravo.adn.huichuan.data;

/** Exposure facts substituted into expose URLs. */
public class ExposeInfo {
    public long showTime;
    public int maxShowRatio;
    public int width;
    public int height;
    public int slotScreenX;
    public int slotScreenY;
    public long eventTime;
}
