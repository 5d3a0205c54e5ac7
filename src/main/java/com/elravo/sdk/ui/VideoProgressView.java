package com.elravo.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** Thin horizontal playback progress bar of a feed video. */
public class VideoProgressView extends ProgressBar {

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
