/*
 * Frame layout that hands each layout pass, with the same changed flag and bounds, to an optional
 * listener.
 */
package com.elravo.sdk.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HCLayoutWatchFrameLayout extends FrameLayout {

    private LayoutListener layoutListener;

    public HCLayoutWatchFrameLayout(Context context) {
        super(context);
    }

    public HCLayoutWatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCLayoutWatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public interface LayoutListener {
        void onLayout(boolean changed, int left, int top, int right, int bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Calling super first means the listener runs after the children have been positioned.
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.onLayout(changed, left, top, right, bottom);
        }
    }
}
