package com.elravo.api.delegate;

import android.graphics.Bitmap;

public interface ImageLoadingListener {
    void onLoadingSuccess(String url, Bitmap bitmap);

    void onLoadingFailed(String url, String reason);
}
