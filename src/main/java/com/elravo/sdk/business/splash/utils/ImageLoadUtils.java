/*
 * Wraps SdkImgLoader for the splash code: it maps image urls to local cache paths, starts
 * downloads, and decodes cached files into bitmaps. Both download methods reduce the loader's
 * result to a success flag plus a fixed message and send it through notifyDownloadResult, which
 * logs every result and then calls the callback if one was given.
 */
package com.elravo.sdk.business.splash.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elravo.adn.base.utils.AdLogger;
import com.elravo.api.delegate.ImageDownloadListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.common.glide.SdkImgLoader;

public class ImageLoadUtils {

    /**
     * Returns null when context is null or imageUrl is empty; otherwise the path comes from
     * SdkImgLoader and context is not used further.
     */
    public static String getLocalImagePath(Context context, String imageUrl) {
        String localPath = null;
        if (context != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                localPath = SdkImgLoader.getLocalPathFromUri(imageUrl);
            }
        }
        return localPath;
    }


    public interface DownloadCallback {
        void onDownloadResult(boolean isSuccess, String imageUrl, String msg);
    }

    /**
     * 图片下载逻辑
     */
    public static void downloadImage2(final String sourceUrl, final DownloadCallback downloadCallback) {
        // An empty url is reported as a failure at once, without calling the loader.
        if (StringUtils2.isEmpty(sourceUrl)) {
            notifyDownloadResult(false, sourceUrl, "failed: empty source url", downloadCallback);
        } else {
                // Differs from downloadImageSimple only by passing true as the last argument to
                // the loader.
                SdkImgLoader.getInstance().downloadImage(sourceUrl, new ImageDownloadListener() {
                    @Override
                    public void onResult(String sourceUrl, boolean success, String errorMsg) {
                        // The loader's errorMsg is dropped; callers only see "failed" on error.
                        if (success) {
                            notifyDownloadResult(success, sourceUrl, "Download success", downloadCallback);
                        } else {
                            notifyDownloadResult(false, sourceUrl, "failed", downloadCallback);
                        }
                    }
                }, true);
        }
    }


    public static void downloadImageSimple(final String sourceUrl, final DownloadCallback downloadCallback) {
        if (StringUtils2.isEmpty(sourceUrl)) {
            notifyDownloadResult(false, sourceUrl, "failed: empty source url", downloadCallback);
        } else {
            SdkImgLoader.getInstance().downloadImage(sourceUrl, new ImageDownloadListener() {
                @Override
                public void onResult(String sourceUrl, boolean success, String errorMsg) {
                    if (success) {
                        notifyDownloadResult(success, sourceUrl, "Download success", downloadCallback);
                    } else {
                        notifyDownloadResult(false, sourceUrl, "failed", downloadCallback);
                    }
                }
            });
        }
    }

    /**
     * 图片下载结果下发逻辑
     */
    private static void notifyDownloadResult(boolean isSuccess, String imageUrl, String msg,
                                             DownloadCallback downloadCallback) {
        AdLogger.i("NoahAdSDK", "Download result " + isSuccess + ", msg is " + msg);
        // A null callback is allowed, as StrategyValidator passes one to prefetch icons; the
        // result is then only logged.
        if (downloadCallback != null) {
            downloadCallback.onDownloadResult(isSuccess, imageUrl, msg);
        }
    }


    /**
     * 将本地图片从磁盘解析成 Bitmap
     */
    public static Bitmap decodeLocalBitmap(Context context, String localResPath) {
        Bitmap localBitmap = null;

        // The path is passed through getLocalPathFromUri before decoding; an empty path returns
        // null without touching the loader.
        if (!TextUtils.isEmpty(localResPath)) {
            SdkImgLoader sdkImgLoader = SdkImgLoader.getInstance();
            String resPath = SdkImgLoader.getLocalPathFromUri(localResPath);
            localBitmap = sdkImgLoader.decodeLocalImage(resPath, null);
        }
        return localBitmap;
    }
}
