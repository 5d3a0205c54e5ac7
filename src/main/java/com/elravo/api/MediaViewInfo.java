package com.elravo.api;

import android.view.ViewGroup;

/** Where and how the host wants an ad's media view placed. */
public class MediaViewInfo {
    public ViewGroup mediaView;
    public ViewGroup.LayoutParams mediaViewLayoutParams;
    public ViewGroup.LayoutParams shakeLayoutParams;
    public boolean enableBlurBackground;
    public BitmapOption blurBackgroundBitmapOption;
    public BitmapOption extImageBitmapOption;
}
