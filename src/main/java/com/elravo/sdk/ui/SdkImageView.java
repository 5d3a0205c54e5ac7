package com.elravo.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.common.Image;
import com.elravo.sdk.common.glide.SdkImgLoader;

/** An ImageView that loads its Image's url through the SDK image loader. */
public class SdkImageView extends ImageView {

    public SdkImageView(Context context, Image image) {
        super(context);
        if (image != null && image.getUrl() != null && !image.getUrl().isEmpty()) {
            SdkImgLoader.getInstance().loadImage(image.getUrl(), null, new ImageLoadingListener() {
                @Override
                public void onLoadingSuccess(String url, Bitmap bitmap) {
                    if (bitmap != null && getDrawable() == null) {
                        setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingFailed(String url, String reason) {
                }
            });
        }
    }
}
