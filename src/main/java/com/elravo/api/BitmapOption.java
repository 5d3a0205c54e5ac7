package com.elravo.api;

/** How an ad image is drawn: target size, blur, divider between group images. */
public class BitmapOption {
    public int width;
    public int height;
    public boolean useStackBoxBlur;
    public boolean needGroupImageDivider;
}
