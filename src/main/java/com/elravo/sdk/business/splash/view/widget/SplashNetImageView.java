/*
 * Shows a splash image only from a local file cached for its url and reports the result to an
 * ImageLoadListener. loadNetImage needs the listener to be set first through
 * setNetImageLoaderListener. A found file gives onComplete(true, null). A missing url, listener or
 * file shows the placeholder, and when a listener exists, the posted placeholder task then gives
 * onComplete(false, null).
 */
package com.elravo.sdk.business.splash.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.sdk.business.splash.utils.ImageLoadUtils;

import java.io.File;

public class SplashNetImageView extends ImageView {


    private Bitmap placeholderBitmap;
    private Drawable placeholderDrawable;
    /**
     * Zero means no resource placeholder; showPlaceholder only uses ids above zero.
     */
    private int placeholderResId;
    private boolean attached = false;
    private boolean visible = false;
    private ImageLoadListener loaderListener;


    public SplashNetImageView(Context context) {
        super(context);
    }

    /**
     * 设置默认图片
     *
     * @param bitmap 默认图片
     */
    public void setPlaceHolderImage(Bitmap bitmap) {
        this.placeholderBitmap = bitmap;
        setBitmap(bitmap);
    }

    public void setPlaceHolderDrawable(Drawable drawable) {
        this.placeholderDrawable = drawable;
        setImageDrawable(placeholderDrawable);
    }

    public void setPlaceHolderImage(int resId) {
        this.placeholderResId = resId;
        setImageResource(resId);
    }

    public void setNetImageLoaderListener(ImageLoadListener listener) {
        this.loaderListener = listener;
    }

    public void loadNetImage(final String url) {
        // Without a listener the placeholder is shown but no result is reported, since the
        // placeholder task skips a null listener.
        if (TextUtils.isEmpty(url) || loaderListener == null) {
            showPlaceholder();
            return;
        }
        //只走文件提供方式
        String dst = ImageLoadUtils.getLocalImagePath(getContext(), url);
        File file = new File(dst);
        if (file.exists()) {
            setImageURI(Uri.fromFile(new File(dst)));
            // The bitmap argument is always null here; success only means the file was handed to
            // setImageURI.
            loaderListener.onComplete(true, null);
        } else {
            showPlaceholder();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
    }

    private void showPlaceholder() {
        ScreenUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fallback order is resource id, then bitmap, then drawable; with none set, the
                // view is hidden with GONE.
                if (placeholderResId > 0) {
                    setImageResource(placeholderResId);
                } else if (placeholderBitmap != null) {
                    setBitmap(placeholderBitmap);
                } else if (placeholderDrawable != null) {
                    setImageDrawable(placeholderDrawable);
                } else {
                    setVisibility(GONE);
                }
                // Failure is reported after the placeholder is applied, on the thread where the
                // posted task runs.
                if (loaderListener != null) {
                    loaderListener.onComplete(false, null);
                }
            }
        });
    }

    protected void setBitmap(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(drawable);
    }

}
