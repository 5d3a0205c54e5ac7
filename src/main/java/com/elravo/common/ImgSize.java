package com.elravo.common;

/** Requested image size in pixels. */
public class ImgSize {

    private final int width;
    private final int height;

    public ImgSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
