/*
 * Callback reporting whether an image load succeeded, with an optional bitmap.
 */
package com.elravo.sdk.business.splash.view.widget;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onComplete(boolean succ, Bitmap bitmap);
}
