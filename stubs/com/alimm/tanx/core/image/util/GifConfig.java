// Stand-in for the Tanx SDK's GIF load request: target view and drawable.
package com.alimm.tanx.core.image.util;

import android.widget.ImageView;

public class GifConfig {
    public final ImageView imageView;
    public final int resId;

    public GifConfig(ImageView imageView, int resId) {
        this.imageView = imageView;
        this.resId = resId;
    }
}
