/*
 * Maps image URLs to cache files named by the URL's MD5 inside the app's private "flash_ad_image"
 * directory. getLocalPathFromUri asks the installed adapter first and uses the local rule only
 * when the adapter returns an empty path.
 */
package com.elravo.sdk.common.glide;

import android.util.Log;

import com.elravo.adn.base.utils.Md5Utils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.File;

public class ImageCacheUtils {
    public static String getLocalPathFromUri(String url) {
        String localPath = (String) ReflectInvoker.invokeInterface(SdkImgLoader.getInstance().getImageLoaderAdapter(), new Object[]{url}, "com.elravo.api.delegate.IImageLoaderAdapter", "getDiskCachePath", "(Ljava/lang/String;)Ljava/lang/String;");
        if (StringUtils2.isEmpty(localPath)) {
            localPath = getCachePath(url);
        }
        Log.i("SdkImgLoader", "getLocalPathFromUri:" + localPath + " url:" + url);
        return localPath;
    }

    public static File getImageDir() {
        // The directory is created on demand on each call if it is missing.
        File imageDir = new File(AdContextBase.getApplication().getFilesDir(), "flash_ad_image");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static String getCachePath(String url) {
        String name = Md5Utils.md5(url);
        // An empty hash yields "" rather than a path to the bare directory.
        if (StringUtils2.isEmpty(name)) {
            return "";
        }
        return getImageDir().getAbsolutePath() + File.separator + name;
    }
}
