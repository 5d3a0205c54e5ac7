// Stand-in for the Tanx SDK's image loader and its callbacks.
package com.alimm.tanx.core.image;

import android.graphics.Bitmap;

import com.alimm.tanx.core.image.util.GifConfig;
import com.alimm.tanx.core.image.util.ImageConfig;

public interface ILoader {
    interface ImageCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure(String msg);
    }

    interface GifCallback {
        void onSuccess();
        void onFailure(String msg);
    }

    void load(ImageConfig config, ImageCallback callback);
    void loadGif(GifConfig config, GifCallback callback);
}
