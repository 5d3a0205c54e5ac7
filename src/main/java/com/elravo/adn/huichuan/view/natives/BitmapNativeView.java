/*
 * Shows an ad image by drawing a bitmap into a full-size child view, cropped so it fills the view
 * without distortion. setBitmapDrawable must supply the bitmap before measuring. Each onMeasure
 * then rebuilds the paint and the source and target rectangles that the child's onDraw uses. When
 * masked is set, the paint dims the image with a color filter. With no bitmap, the child only gets
 * a white background.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.IAdInteractionListener;

/**
 * 图片广告视图
 */
public class BitmapNativeView extends NativeAdView {
    private Bitmap bitmap;
    private Paint paint;
    private Rect srcRect;
    private Rect dstRect;

    private View bitmapView;

    /**
     * Multiplies each color channel and adds nothing, which dims masked images. One instance is
     * shared by every view.
     */
    private static final ColorFilter grayFilter = new LightingColorFilter(0xFF888888, 0);

    public BitmapNativeView(boolean masked, Context context, IAdInteractionListener listener, HCAd ad) {
        super(masked, context, listener, ad);
        initViews();
    }

    public void setBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void layoutBitmap(Bitmap oBitmap) {
        paint = new Paint();
        paint.setFilterBitmap(true);
        if (masked) {
            paint.setColorFilter(grayFilter);
        }
        paint.setAntiAlias(true);
        srcRect = new Rect();
        dstRect = new Rect();

        int width = oBitmap.getWidth();
        int height = oBitmap.getHeight();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Guards the two ratio divisions. The paint and the empty rectangles created above still
        // exist for onDraw.
        if (measuredHeight <= 0 || height <= 0) {
            return;
        }
        float vRatio = measuredWidth * 1.0f / measuredHeight;
        float bRatio = width * 1.0f / height;

        int x = 0;
        int y = 0;
        int bW = width;
        int bH = height;

        // Crops the bitmap to the view's aspect ratio. For a 200x100 view (ratio 2) and a 100x100
        // bitmap (ratio 1), bH = 50 and the source is (0,0,100,50). For a 100x100 view and a
        // 200x100 bitmap, bW = 100 and x = 50, so the source is (50,0,150,100), centered
        // horizontally.
        if (vRatio > bRatio) {
            bH = (int) (width / vRatio);
        } else {
            bW = (int) (height * vRatio);
            x = (width - bW) / 2;
        }

        srcRect.set(x, y, x + bW, y + bH);
        dstRect.set(0, 0, measuredWidth, measuredHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap != null) {
            layoutBitmap(bitmap);
        } else {
            bitmapView.setBackgroundColor(Color.WHITE);
        }
    }

    protected void initViews() {
        bitmapView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
            }
        };
        bitmapView.setWillNotDraw(false);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bitmapView, layoutParams);
    }
}
