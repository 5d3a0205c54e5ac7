package com.elravo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.api.delegate.ImageDownloadListener;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.common.Image;
import com.elravo.common.ImgSize;

/** What the render service may ask of the SDK core. */
public interface ISdkBridge {
    Context getContext();

    GlobalConfig getSdkGlobalConfig();

    String getSdkConfigFromBridge(String adnId, String key, String defaultValue);

    LayoutInflater openLayoutInflater(Context context);

    void openWebPage(Context context, String title, String url, String htmlContent);

    void decodeNetImage(String url, ImageDecodeListener listener);

    void loadImage(String url, ImgSize size, ImageLoadingListener listener);

    void downloadImage(String url, ImageDownloadListener listener);

    Bitmap decodeLocalImage(String path, BitmapFactory.Options options);

    boolean enableRecycleBitmap();

    ImageView createAutoFitImageView(Context context, Image image);

    void execute(Runnable runnable);

    void postMain(Runnable runnable);

    void removeRunnable(Runnable runnable);

    void postMainDelay(Runnable runnable, long delay);
}
