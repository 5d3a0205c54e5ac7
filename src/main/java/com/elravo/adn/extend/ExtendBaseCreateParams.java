package com.elravo.adn.extend;

import android.content.Context;

/** Common parameters of the splash interaction views. */
public class ExtendBaseCreateParams {
    public Context context;
    public InteractiveCallback callback;
    public String slotKey;
    public boolean isFullScreen;
    public boolean bannerCanClick;
    public float slideThreshold;
    public String slideUnlockType;
    public String horizontalSlideArea;
    public String verticalSlideArea;
}
