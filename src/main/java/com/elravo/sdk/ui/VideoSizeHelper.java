package com.elravo.sdk.ui;

import android.view.View;

/** Computes a video view's size: the width it is given, the height from the aspect ratio (video size, else the default). */
public class VideoSizeHelper {
    private double aspectRatio;
    private int measuredWidth;
    private int measuredHeight;

    public VideoSizeHelper(int videoWidth, int videoHeight, double defaultRatio) {
        aspectRatio = videoWidth > 0 && videoHeight > 0 ? (double) videoWidth / videoHeight : defaultRatio;
    }

    public void setAspectRatio(double ratio) {
        if (ratio > 0) {
            aspectRatio = ratio;
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (w / aspectRatio);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (hMode != View.MeasureSpec.UNSPECIFIED && hSize > 0 && h > hSize) {
            h = hSize;
            w = (int) (h * aspectRatio);
        }
        measuredWidth = w;
        measuredHeight = h;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
