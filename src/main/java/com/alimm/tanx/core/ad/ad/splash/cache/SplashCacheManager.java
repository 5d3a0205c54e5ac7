/*
 * Caches splash-ad creatives on external storage and resolves them back to local paths. Subclasses
 * supply the folder names, and the base class places them under the directory from
 * FileUtils.getExternalDir, trying mode 0 and then 1, and memoizes the result in fields.
 * downloadAdAsset walks a list of bids: it reports those already cached and downloads the rest
 * through NetWorkManager, wrapping the callback so each result carries its bid. isAssetCached
 * looks a creative up by name and can point the bid at the local file. mContext is not assigned in
 * this class and must be set before these methods use it.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.ad.splash.AssetDownloadCallback;
import com.alimm.tanx.core.ad.ad.splash.DownloadCacheCallback;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.net.NetWorkManager;
import com.alimm.tanx.core.net.bean.DownLoadRequestBean;
import com.alimm.tanx.core.net.bean.RequestBean;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.utils.FileUtils;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.core.utils.NetWorkUtil;
import com.alimm.tanx.core.utils.NotConfused;

import java.io.File;
import java.util.List;

public abstract class SplashCacheManager implements NotConfused {

    private final static String TAG = "SplashCacheManager";
    /**
     * Memoized material cache directory. It stays null while no external directory is found.
     */
    protected String mSplashAdCachePath = null;
    protected Context mContext;
    /**
     * Last resolved response file path, reused while it still contains the requested name.
     */
    protected String mSplashAdResponseFile;
    protected String mSplashAdResponseDir;

    private AssetDownloadCallback createAssetDownloadCallback(IBidInfo sadv, DownloadCacheCallback callback) {
        return new AssetDownloadCallbackAdapter(sadv, callback);
    }

    /**
     * Saves the asset at url rs as name under cachePath. A video marked wifi-only is refused
     * unless the network type key is 1, which the check treats as wifi. In that case the callback
     * gets NETWORK_DOWNLOAD_EXCEPTION and no request is sent. callback may be null.
     */
    private void downLoadItem(String cachePath, String name, String rs, boolean isVideo, boolean videoCacheUnderWifi, AssetDownloadCallback callback) {
        LogUtils.d(TAG, "下载素材 downLoadItem: rs = " + rs + ", name = " + name + ", isVideo = " + isVideo);
        //  针对视频，如果要求仅在wifi下缓存则判断是否处于wifi环境
        if (isVideo && videoCacheUnderWifi && NetWorkUtil.getNetworkType(TanxCoreSdk.getApplication()).getKey() != 1) {
            if (callback != null) {
                callback.onFail(UtErrorCode.NETWORK_DOWNLOAD_EXCEPTION.getIntCode(), "当前不是wifi环境");
            }
            return;
        }
        // The file name doubles as the request tag.
        RequestBean requestBean = new DownLoadRequestBean()
                .setPath(cachePath)
                .setFileName(name)
                .setTag(name)
                .setUrl(rs);

        // Failure and success reach callback through AssetDownloadListener.
        NetWorkManager.getInstance().sendHttpDownload(requestBean, new AssetDownloadListener(callback));

    }

    /**
     * Decodes only the bounds (inJustDecodeBounds), so no pixel memory is allocated. A file is
     * valid when it exists, is non-empty and yields a positive width and height. Any exception
     * gives false.
     */
    private boolean isValidImage(File file) {
        if (file != null) {
            try {
                if (file.exists() && file.length() != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    return options.outWidth > 0 && options.outHeight > 0;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "isValidImage, error: " + e.getMessage());
            }
        }
        return false;
    }

    private boolean isValidMaterialFile(File file, boolean isVideo) {
        if (isVideo) {
            return isValidVideo(file);
        }
        return isValidImage(file);
    }

    /**
     * Valid when the retriever reports a positive duration. Missing metadata or "0" gives 0 and so
     * false. A non-numeric duration throws in parseLong, which is logged and gives false.
     */
    private boolean isValidVideo(File file) {
        if (file != null && file.exists() && file.length() != 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long durationInt = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
                return durationInt > 0;
            } catch (Exception e) {
                LogUtils.d(TAG, "isValidVideo, error: " + e.getMessage());
            } finally {
                // Once created, the retriever is released on every path, including after the
                // return inside try. Release errors are only logged.
                try {
                    retriever.release();
                } catch (Exception ignore) {
                    LogUtils.d(TAG, "isValidVideo, retriever.release() error");
                }
            }
        }
        return false;
    }

    /**
     * Leaves the bid's paths untouched, though a cached non-video bid still has its type changed.
     */
    public boolean isAssetCached(IBidInfo sadv) {
        return isAssetCached(sadv, false);
    }

    /**
     * Type 4 is looked up by its video name and every other type by its creative name, in the
     * material cache directory. On a hit with updateUrlToFilePath, the matching path field is
     * replaced by the local path. Any exception, such as a null bid, gives false.
     */
    public boolean isAssetCached(IBidInfo sadv, boolean updateUrlToFilePath) {
        try {
            String filePath;
            String creativeName;
            if (sadv.getCreativeType() == 4) {
                creativeName = sadv.getCreativeVideoName();
                filePath = getSplashCacheFile(mContext, creativeName);
                LogUtils.d(TAG, "isAssetCached: filePath = " + filePath + ", replaceAssetPath = " + updateUrlToFilePath + ", creativeName = " + creativeName);
                if (!TextUtils.isEmpty(filePath)) {
                    if (updateUrlToFilePath) {
                        sadv.setCreativeVideoPath(filePath);
                    }
                    return true;
                }
                return false;
            } else {
                creativeName = sadv.getCreativeName();
                filePath = getSplashCacheFile(mContext, creativeName);
                LogUtils.d(TAG, "isAssetCached: filePath = " + filePath + ", replaceAssetPath = " + updateUrlToFilePath + ", creativeName = " + creativeName);
                if (!TextUtils.isEmpty(filePath)) {
                    if (updateUrlToFilePath) {
                        sadv.setCreativePath(filePath);
                    }
                    // Every hit on a non-video creative sets its type to 2, whether or not the
                    // path was replaced.
                    sadv.setCreativeType(2);
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    // 获取所有广告数据的cache目录
    public String getSplashAdCacheDirPath(Context context) {
        // Resolved once per instance. If both modes return null, the path stays null and the
        // lookup repeats on the next call.
        if (TextUtils.isEmpty(mSplashAdCachePath)) {
            File cacheDir = FileUtils.getExternalDir(context, 0);
            if (cacheDir != null) {
                mSplashAdCachePath = FileUtils.joinPath(cacheDir.getAbsolutePath(), getSplashMaterialPathConstant());
            } else {
                cacheDir = FileUtils.getExternalDir(context, 1);
                if (cacheDir != null) {
                    mSplashAdCachePath = FileUtils.joinPath(cacheDir.getAbsolutePath(), getSplashMaterialPathConstant());
                }
            }
            LogUtils.d(TAG, "getSplashAdCacheDirPath: path = " + mSplashAdCachePath);
        }
        return mSplashAdCachePath;
    }

    // 获取文件目录
    protected abstract String getSplashMaterialPathConstant();

    // 获取所有广告响应cache目录
    public String getSplashAdResponseDir(Context context) {
        try {
            // Same mode 0 then mode 1 fallback. Exceptions are logged, and the current value,
            // possibly null, is returned.
            if (TextUtils.isEmpty(mSplashAdResponseDir)) {
                File cacheDir = FileUtils.getExternalDir(context, 0);
                if (cacheDir != null) {
                    mSplashAdResponseDir = FileUtils.joinPath(cacheDir.getAbsolutePath(), getSplashResponsePathConstant());
                } else {
                    cacheDir = FileUtils.getExternalDir(context, 1);
                    if (cacheDir != null) {
                        mSplashAdResponseDir = FileUtils.joinPath(cacheDir.getAbsolutePath(), getSplashResponsePathConstant());
                    }
                }
                LogUtils.d(TAG, "getSplashAdResponseDir: mSplashAdResponseDir = " + mSplashAdResponseDir);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mSplashAdResponseDir;
    }

    // 获取文件目录
    protected abstract String getSplashResponsePathConstant();

    // 获取指定广告响应cache文件的绝对路径
    public String getSplashAdResponseFile(Context context, String name) {
        try {
            if (TextUtils.isEmpty(name)) {
                // An empty name returns "" and leaves the memoized path unchanged.
                return "";
            }
            // Rebuilt when empty or when it lacks name. This is a substring test, so a request for
            // "a" reuses a memoized ".../ab".
            if (TextUtils.isEmpty(mSplashAdResponseFile) || !mSplashAdResponseFile.contains(name)) {
                if (TextUtils.isEmpty(mSplashAdResponseDir)) {
                    getSplashAdResponseDir(context);
                }
                mSplashAdResponseFile = FileUtils.joinPath(mSplashAdResponseDir, name);
                LogUtils.d(TAG, "getSplashAdResponseFile: fileName = " + mSplashAdResponseFile);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mSplashAdResponseFile;
    }

    /**
     * Returns the path of id in the material directory only when both the directory and the file
     * exist, otherwise null.
     */
    public String getSplashCacheFile(Context context, String id) {
        // 从所有开屏广告数据cache目录中获取文件cache
        if (FileUtils.exists(getSplashAdCacheDirPath(context))) {
            String outputpath = FileUtils.joinPath(getSplashAdCacheDirPath(context), id);
            if (FileUtils.exists(outputpath)) {
                return outputpath;
            }
        }
        return null;
    }

    /**
     * Handles each non-null bid in order. Cached assets are reported through onAssetExistd with a
     * null file. Type 4 downloads its video, honoring adslot's wifi-only flag, and then its cover.
     * Other types download their creative image. Bids lacking a url or name are skipped silently.
     */
    public void downloadAdAsset(TanxAdSlot adslot, List<? extends IBidInfo> adInfos, DownloadCacheCallback callback) {

        if (adInfos == null || adInfos.isEmpty()) {
            LogUtils.d(TAG, "downloadAdAsset no adv information.");
            return;
        }


        // 获取素材缓存目录
        String cachePath = getSplashAdCacheDirPath(mContext);
        LogUtils.d(TAG, "downloadAdAsset cachePath=." + cachePath);
        for (IBidInfo sadv: adInfos) {
            if (sadv == null) {
                continue;
            }
            // A cached non-video bid has its type set to 2 here, before the callback sees it.
            if (isAssetCached(sadv)) {
                if (callback != null) {
                    callback.onAssetExistd(sadv, null);
                }
                continue;
            }
            if (sadv.getCreativeType() == 4) {
                String rs = sadv.getCreativeVideoPath();
                String name = sadv.getCreativeVideoName();
                // Without a video url and name, the bid falls back to its image creative,
                // downloaded with the callback, and the cover step is skipped.
                if (!TextUtils.isEmpty(rs) && !TextUtils.isEmpty(name)) {
                    downLoadItem(cachePath, name, rs, true, adslot.isCacheUnderWifi(), createAssetDownloadCallback(sadv, callback));
                } else {
                    rs = sadv.getCreativePath();
                    name = sadv.getCreativeName();
                    if (!TextUtils.isEmpty(rs) && !TextUtils.isEmpty(name)) {
                        downLoadItem(cachePath, name, rs, false, false, createAssetDownloadCallback(sadv, callback));
                    }
                    continue;
                }
                // 缓存cover
                rs = sadv.getCreativePath();
                name = sadv.getCreativeName();

                if (TextUtils.isEmpty(rs)) {
                    continue;
                }
                downLoadItem(cachePath, name, rs, false, false, null);
            } else {
                String rs = sadv.getCreativePath();
                String name = sadv.getCreativeName();
                if (TextUtils.isEmpty(rs) || TextUtils.isEmpty(name)) {
                    continue;
                }
                downLoadItem(cachePath, name, rs, false, false, createAssetDownloadCallback(sadv, callback));
            }
        }
    }
}
