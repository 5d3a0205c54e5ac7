package com.elravo.sdk.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elravo.api.delegate.IImageLoaderAdapter;
import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.api.delegate.ImageDownloadListener;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.common.ImgSize;

import java.io.File;

/** The SDK's image loader: downloads to the disk cache through its adapter and decodes bitmaps. */
public class SdkImgLoader {
    private static final SdkImgLoader INSTANCE = new SdkImgLoader();
    private final IImageLoaderAdapter adapter = new DefaultImageLoaderAdapter();

    public static SdkImgLoader getInstance() {
        return INSTANCE;
    }

    public static String getLocalPathFromUri(String url) {
        return ImageCacheUtils.getLocalPathFromUri(url);
    }

    public IImageLoaderAdapter getImageLoaderAdapter() {
        return adapter;
    }

    public Bitmap decodeImage(String path, BitmapFactory.Options options) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable t) {
            return null;
        }
    }

    public Bitmap decodeLocalImage(String path, BitmapFactory.Options options) {
        return decodeImage(path, options);
    }

    public void loadImage(String url, ImgSize size, ImageLoadingListener listener) {
        adapter.loadImage(url, size, listener);
    }

    public void decodeNetImage(final String url, final ImageDecodeListener listener) {
        loadImage(url, null, new ImageLoadingListener() {
            @Override
            public void onLoadingSuccess(String imageUrl, Bitmap bitmap) {
                if (listener != null) {
                    listener.onImageDecoded(url, bitmap != null, bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUrl, String reason) {
                if (listener != null) {
                    listener.onImageDecoded(url, false, null);
                }
            }
        });
    }

    public void downloadImage(String url, ImageDownloadListener listener) {
        downloadImage(url, listener, false);
    }

    /** Answers from the disk cache unless forced to fetch again. */
    public void downloadImage(String url, ImageDownloadListener listener, boolean force) {
        String path = adapter.getDiskCachePath(url);
        File file = path == null ? null : new File(path);
        if (!force && file != null && file.isFile() && file.length() > 0) {
            listener.onResult(url, true, path);
            return;
        }
        adapter.downloadImage(url, listener);
    }

    public boolean enableRecycleBitmap() {
        return false;
    }
}
