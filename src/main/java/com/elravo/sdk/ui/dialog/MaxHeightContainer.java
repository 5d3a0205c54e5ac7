package com.elravo.sdk.ui.dialog;

import android.view.View;

/** Turns measure specs into specs whose height is capped at maxHeight. */
public class MaxHeightContainer {
    private final int maxHeight;
    private int widthSpec;
    private int heightSpec;

    public MaxHeightContainer(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
    }

    public int getMeasuredWidth() {
        return widthSpec;
    }

    public int getMeasuredHeight() {
        return heightSpec;
    }
}
