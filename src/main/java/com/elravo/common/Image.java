package com.elravo.common;

/** An ad image: url, pixel size (-1 when unknown) and, if given, its aspect ratio. */
public class Image {

    private final String url;
    private final int width;
    private final int height;
    private final double aspectRatio;
    private int radius;

    public Image(String url, int width, int height) {
        this(url, width, height, 0);
    }

    public Image(String url, int width, int height, double aspectRatio) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    public String getUrl() {
        return url;
    }

    public int getRadius() {
        return radius;
    }

    /** width / height, from the size when known, else the given aspect ratio (0 when neither). */
    public double calucuteScale() {
        if (width > 0 && height > 0) return (double) width / height;
        return aspectRatio;
    }
}
