package com.elravo.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.sdk.common.glide.SdkImgLoader;

/** An ImageView showing an image from a url (a video's cover). */
public class HCNetImageView extends ImageView {
    private String url;

    public HCNetImageView(Context context) {
        super(context);
    }

    public HCNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String imageUrl) {
        url = imageUrl;
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        SdkImgLoader.getInstance().loadImage(imageUrl, null, new ImageLoadingListener() {
            @Override
            public void onLoadingSuccess(String u, Bitmap bitmap) {
                if (imageUrl.equals(url) && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String u, String reason) {
            }
        });
    }
}
