package com.elravo.api.delegate;

import com.elravo.common.ImgSize;

public interface IImageLoaderAdapter {
    void loadImage(String url, ImgSize size, ImageLoadingListener listener);

    void downloadImage(String url, ImageDownloadListener listener);

    String getDiskCachePath(String url);
}
