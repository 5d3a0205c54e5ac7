package com.elravo.sdk.business.render.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravo.api.BitmapOption;
import com.elravo.api.INativeAdImageLayout;
import com.elravo.common.Image;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ui.SdkImageView;

import java.util.List;

/** A native ad's images side by side (group image ad). */
public class ImageGroupLayout extends LinearLayout implements INativeAdImageLayout {
    private final List<Image> images;
    private final int width;
    private final int height;

    public ImageGroupLayout(Context context, List<Image> images, int width, int height) {
        super(context);
        this.images = images;
        this.width = width;
        this.height = height;
        setOrientation(HORIZONTAL);
        // The first render uses the constructor's width and height.
        render(0, -1, -1, null);
    }

    @Override
    public void render(double ratio, int w, int h, BitmapOption option) {
        removeAllViews();
        if (images == null) {
            return;
        }
        // A 2 dp gap between images when the option's divider flag is set, read by reflection.
        int dividerPx = option != null && (boolean) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "needGroupImageDivider", "Z")
                ? (int) (2 * getResources().getDisplayMetrics().density) : 0;
        int total = w > 0 ? w : width;
        // Height comes from h, then the constructor height, then width per image over the ratio.
        // E.g. 900 px, 3 images, ratio 1.5 gives 200; otherwise wrap content.
        int itemH = h > 0 ? h : (height > 0 ? height : (total > 0 && ratio > 0 && !images.isEmpty() ? (int) (total / images.size() / ratio) : LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < images.size(); i++) {
            SdkImageView view = new SdkImageView(getContext(), images.get(i));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width with weight 1 splits the row equally.
            LayoutParams lp = new LayoutParams(0, itemH, 1f);
            if (i > 0) {
                lp.leftMargin = dividerPx;
            }
            addView(view, lp);
        }
    }

    @Override
    public void destroy() {
        // Drawables are cleared before the views are removed.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                ((ImageView) getChildAt(i)).setImageDrawable(null);
            }
        }
        removeAllViews();
    }
}
