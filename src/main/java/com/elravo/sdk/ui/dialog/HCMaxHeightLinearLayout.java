/*
 * Linear layout that can cap its height and take a fixed height. With a positive maxHeight,
 * onMeasure measures a MaxHeightContainer, created on the first capped measure, with the incoming
 * specs and passes its measured width and height on to the normal measurement. At the default of
 * -1, measuring is unchanged.
 */
package com.elravo.sdk.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HCMaxHeightLinearLayout extends LinearLayout {
    private int maxHeight = -1;
    private int mHeight = -1;
    private MaxHeightContainer maxHeightContainer;

    public HCMaxHeightLinearLayout(Context context) {
        super(context);
    }

    public HCMaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCMaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            if (maxHeightContainer == null) {
                maxHeightContainer = new MaxHeightContainer(maxHeight);
            }
            maxHeightContainer.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = maxHeightContainer.getMeasuredWidth();
            heightMeasureSpec = maxHeightContainer.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Only a real change triggers a new layout pass.
        if (maxHeight != this.maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    public void setHeight(int newHeight) {
        if (mHeight != newHeight) {
            // Non-positive heights and repeats are ignored; a positive height is written into the
            // existing layout params and a relayout is requested.
            if (newHeight > 0) {
                mHeight = newHeight;
                getLayoutParams().height = mHeight;
                requestLayout();
            }
        }
    }

}
