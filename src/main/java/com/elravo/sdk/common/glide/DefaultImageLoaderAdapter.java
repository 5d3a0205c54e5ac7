/*
 * Default image loader: downloadImage fetches a URL into a disk cache file named from the URL's
 * MD5, and loadImage builds on it by decoding a downsampled bitmap from that file. Listener
 * callbacks and the thread-provider lookups go through ReflectInvoker, with explicit interface
 * names and method signatures. Every download first schedules a sweep that deletes cache files
 * older than a day. Start and end times go to ImageLoadStats under a key made of the URL hash and
 * the listener hash, so loads of the same URL by different listeners are timed separately.
 */
package com.elravo.sdk.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.api.AbsThreadProvider;
import com.elravo.api.delegate.IImageLoaderAdapter;
import com.elravo.api.delegate.ImageDownloadListener;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.baseutil.BitmapUtils;
import com.elravo.common.ImgSize;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.DownloadCallback;
import com.elravo.sdk.util.DownloadUtils;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

public class DefaultImageLoaderAdapter implements IImageLoaderAdapter {

    /**
     * Deletes regular files in the image directory whose last-modified time is more than
     * 24*60*60*1000 = 86,400,000 ms old; subdirectories are left alone, and a null listing
     * (unreadable directory) skips the sweep.
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            File imageDir = ImageCacheUtils.getImageDir();
            File[] files = imageDir.listFiles();
            if (files != null) {
                long now = System.currentTimeMillis();
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.lastModified() + 24 * 60 * 60 * 1000 < now) {
                            RunLog.d("DefaultImgLoaderAdapter", "recycle file '" + file.getAbsolutePath() + "' one day ago.");
                            file.delete();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void downloadImage(final String url, final ImageDownloadListener listener) {
        // The sweep is queued on every call and runs alongside the download, not before it.
        ThreadManager.execute(cleanupTask);
        RunLog.d("DefaultImgLoaderAdapter", "do download by default impl");
        final String diskPath = getDiskCachePath(url);
        ImageLoadStats loadStats = ImageLoadStats.getInstance();
        // When called from loadImage, this key uses the inner listener's hash, so it differs from
        // the key loadImage itself marks.
        loadStats.markStart(url.hashCode() + "" + listener.hashCode());
        // The last argument is the image-load executor from the global thread provider when both
        // the provider and its executor are non-null, otherwise null; the provider is looked up
        // afresh on each of the up to three reflective calls.
        DownloadUtils.download(url, diskPath, new DownloadCallback() {
            @Override
            public void onDownloadResult(boolean result) {
                ImageLoadStats.getInstance().markEnd(url.hashCode() + "" + listener.hashCode());
                // Reports the URL, the success flag and the path the file was written to, whether
                // or not the download succeeded.
                ReflectInvoker.invokeInterfaceVoid(listener, new Object[]{url, result, diskPath}, "com.elravo.api.delegate.ImageDownloadListener", "onResult", "(Ljava/lang/String;ZLjava/lang/String;)V");
            }
        }, ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.api.AbsThreadProvider", "getThreadProvider", "()Lcom/elravo/api/AbsThreadProvider;") != null
                && (ThreadPoolExecutor) ReflectInvoker.invokeVirtual((AbsThreadProvider) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.api.AbsThreadProvider", "getThreadProvider", "()Lcom/elravo/api/AbsThreadProvider;"), new Object[]{}, "com.elravo.api.AbsThreadProvider", "getImageLoadThreadPoolExecutor", "()Ljava/util/concurrent/ThreadPoolExecutor;") != null ?
                (ThreadPoolExecutor) ReflectInvoker.invokeVirtual((AbsThreadProvider) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.api.AbsThreadProvider", "getThreadProvider", "()Lcom/elravo/api/AbsThreadProvider;"), new Object[]{}, "com.elravo.api.AbsThreadProvider", "getImageLoadThreadPoolExecutor", "()Ljava/util/concurrent/ThreadPoolExecutor;") : null);


    }

    /**
     * A null listener returns at once, without starting a download or a timing entry.
     */
    @Override
    public void loadImage(final String url, final ImgSize size, final ImageLoadingListener listener) {
        if (listener == null) {
            return;
        }
        ImageLoadStats loadStats = ImageLoadStats.getInstance();
        loadStats.markStart(url.hashCode() + "" + listener.hashCode());
        downloadImage(url, new ImageDownloadListener() {
            @Override
            public void onResult(final String resultUrl, boolean isSuccess, final String diskPath) {
                Bitmap bitmap = null;
                if (isSuccess) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only reads the image's dimensions into options and
                    // allocates no pixels; the sample size is derived from them.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(diskPath, options);
                    // Target size comes from the caller's ImgSize when given, otherwise from the
                    // full screen size.
                    int reqWidth = size != null ? (int)ReflectInvoker.invokeVirtual(size, new Object[]{},"com.elravo.common.ImgSize", "getWidth", "()I") : ScreenUtils.getScreenWidth(AdContextBase.getApplicationContext());
                    int reqHeight = size != null ? (int)ReflectInvoker.invokeVirtual(size, new Object[]{},"com.elravo.common.ImgSize", "getHeight", "()I") : ScreenUtils.getScreenHeight(AdContextBase.getApplicationContext());
                    int sampleSize = BitmapUtils.calculateSampleSize(options, reqWidth, reqHeight);
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The second decode applies the computed sample size with 32-bit ARGB pixels
                    // and returns null on failure, which is reported as a failed load.
                    bitmap = SdkImgLoader.getInstance().decodeImage(diskPath, decodeOptions);
                }
                RunLog.d("DefaultImgLoaderAdapter", "decode net image, decode result: %s", bitmap != null);
                final Bitmap finalBitmap = bitmap;
                // The listener is called through ThreadManager.post, not on the thread that
                // delivered the download result.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // resultUrl is the same URL passed to downloadImage, so this key matches
                        // the markStart call made at the top of loadImage.
                        ImageLoadStats.getInstance().markEnd(resultUrl.hashCode() + "" + listener.hashCode());
                        if (finalBitmap != null) {
                            ReflectInvoker.invokeInterfaceVoid(listener, new Object[]{resultUrl, finalBitmap}, "com.elravo.api.delegate.ImageLoadingListener", "onLoadingSuccess", "(Ljava/lang/String;Landroid/graphics/Bitmap;)V");
                        } else {
                            // The same message is sent whether the download failed or the decode
                            // returned null.
                            ReflectInvoker.invokeInterfaceVoid(listener, new Object[]{resultUrl, "bitmap is null"}, "com.elravo.api.delegate.ImageLoadingListener", "onLoadingFailed", "(Ljava/lang/String;Ljava/lang/String;)V");
                        }
                    }
                });
            }
        });


    }

    @Override
    public String getDiskCachePath(String url) {
        return ImageCacheUtils.getCachePath(url);
    }
}
