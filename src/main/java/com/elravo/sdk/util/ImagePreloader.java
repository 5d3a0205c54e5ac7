package com.elravo.sdk.util;

import com.elravo.common.Image;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.common.glide.ImageCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloads ad images into the SDK's image cache ahead of rendering. */
public final class ImagePreloader {
    private ImagePreloader() {}

    public interface LoadListener {
        void onLoadSuccess();

        void onLoadError();
    }

    public static void preload(List<Image> images, final LoadListener listener) {
        final List<String> urls = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                if (image != null && image.getUrl() != null && !image.getUrl().isEmpty()) urls.add(image.getUrl());
            }
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                for (String url : urls) {
                    String path = ImageCacheUtils.getCachePath(url);
                    if (!new File(path).exists()) ok &= DownloadUtils.downloadSync(url, path);
                }
                if (listener == null) return;
                if (ok) listener.onLoadSuccess();
                else listener.onLoadError();
            }
        });
    }
}
