package com.elravo.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elravo.api.BitmapOption;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.common.Image;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.BlurUtil;

/** Background of a media view: the ad's cover, blurred. */
public class BlurBackgroundView extends ImageView {
    private boolean destroyed;

    public BlurBackgroundView(Context context, NativeAdAdapter adapter, final BitmapOption option) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        Image cover = adapter != null && adapter.getAdData() != null ? adapter.getAdData().getCover() : null;
        if (cover == null || cover.getUrl() == null) {
            return;
        }
        SdkImgLoader.getInstance().loadImage(cover.getUrl(), null, new ImageLoadingListener() {
            @Override
            public void onLoadingSuccess(String url, Bitmap bitmap) {
                if (destroyed || bitmap == null) {
                    return;
                }
                int w = option != null ? (int) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "width", "I") : 0;
                int h = option != null ? (int) ReflectInvoker.getField(option, "com.elravo.api.BitmapOption", "height", "I") : 0;
                setImageBitmap(BlurUtil.blur(bitmap, w, h));
            }

            @Override
            public void onLoadingFailed(String url, String reason) {
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setImageDrawable(null);
    }
}
