package com.elravo.adn.huichuan.view.click;

import com.elravo.adn.extend.ShakeParams;

/** Touch/sensor details of a click, substituted into the click tracking url macros. */
public class ClickParams {
    public int width;
    public int height;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public long touchDownTime;
    public long touchUpTime;
    public ShakeParams.ClickType clickType;
    public String interactionType;
    public double shackMaxAccX;
    public double shackMaxAccY;
    public double shackMaxAccZ;
    public double turnX;
    public double turnY;
    public double turnZ;
    public double turnTime;
}
