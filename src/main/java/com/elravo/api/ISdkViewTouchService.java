package com.elravo.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Slide/scroll touch views laid over an ad. */
public interface ISdkViewTouchService {
    List<View> getTouchServiceView(Context context);

    ViewGroup getTouchScrollView(Context context, int width, int height);

    View getSlideView(Context context);

    boolean isSlideStyleMiddle();

    boolean hideSlideViewIfNeed();

    boolean isAlreadyClicked();

    void setAlreadyClicked(boolean clicked);

    int getClickType();

    void vibrate(Context context, int millis);
}
