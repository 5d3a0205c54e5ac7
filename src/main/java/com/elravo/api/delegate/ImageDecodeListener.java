package com.elravo.api.delegate;

import android.graphics.Bitmap;

public interface ImageDecodeListener {
    void onImageDecoded(String url, boolean success, Bitmap bitmap);
}
