package com.elravo.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.elravo.common.Image;

/** An image view that keeps its Image's aspect ratio for the width it is given, with optional rounded corners. */
public class AutoFitImageView extends SdkImageView {
    private final double ratio;
    private int cornerRadius;
    private final Path clip = new Path();

    public AutoFitImageView(Context context, Image image) {
        super(context, image);
        ratio = image != null ? image.calucuteScale() : 0;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        if (ratio > 0 && w > 0) {
            setMeasuredDimension(w, (int) (w / ratio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
