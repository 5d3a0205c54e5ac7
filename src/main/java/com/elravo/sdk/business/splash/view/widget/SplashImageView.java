/*
 * Loads splash images from local sources. loadImage either shows a file already cached at the path
 * ImageLoadUtils gives for the url, or shows a bitmap that ImageLoadUtils decodes for it. When
 * neither is available, it falls back to the placeholder set earlier through setPlaceHolderImage,
 * and that choice is posted through ScreenUtils.runOnUiThread.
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
import java.lang.ref.WeakReference;

public class SplashImageView extends ImageView {

    private Bitmap placeholderBitmap;
    /**
     * Zero means no resource placeholder, since showPlaceholder only uses ids above zero.
     */
    private int placeholderResId;
    private ImageLoadUtils.DownloadCallback loadCallback;
    private volatile boolean attached = false;
    private volatile boolean visible = false;
    private WeakReference<Context> contextRef;

    public SplashImageView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    /**
     * 设置默认图片
     *
     * @param bitmap 默认图片
     */
    public void setPlaceHolderImage(Bitmap bitmap) {
        this.placeholderBitmap = bitmap;
        // Shows the bitmap at once and keeps it as the fallback for failed loads.
        setBitmap(bitmap);
    }

    public void setPlaceHolderImage(int resId) {
        this.placeholderResId = resId;
        setImageResource(resId);
    }


    public void loadImage(final String url, boolean fileSupply) {

        if (TextUtils.isEmpty(url)) {
            showPlaceholder();
            return;
        }

        if (contextRef == null) {
            return;
        }
        // fileSupply chooses between an existing cache file shown by URI and a bitmap decoded by
        // ImageLoadUtils; both fall back to the placeholder when nothing is found.
        if (fileSupply) {
            String dst = ImageLoadUtils.getLocalImagePath(getContext(), url);
            File file = new File(dst);
            if (file.exists()) {
                setImageURI(Uri.fromFile(new File(dst)));
            } else {
                showPlaceholder();
            }
        } else {
            Bitmap dst = ImageLoadUtils.decodeLocalBitmap(getContext(), url);
            if (dst != null) {
                setBitmap(dst);
            } else {
                showPlaceholder();
            }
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
        if (loadCallback != null) {
            loadCallback = null;
        }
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
                // A resource id wins over a bitmap when both are set; with neither, the view is
                // hidden with GONE so no empty frame takes space.
                if (placeholderResId > 0) {
                    setImageResource(placeholderResId);
                } else if (placeholderBitmap != null) {
                    setBitmap(placeholderBitmap);
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    protected void setBitmap(Bitmap bitmap) {
        // Wrapping the bitmap with the view's resources lets the drawable use the display density.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(drawable);
    }

}
