/*
 * Manages the on-disk cache for express splash ads as a singleton bound to the application
 * context. The two path overrides give the base class the subdirectory names for creative
 * materials and ad responses. trimLocalCache first deletes material files past their age limit,
 * then thins each of the two directories by count, removing the oldest files first.
 * isFileMd5Matched checks a cached creative file against the MD5 carried in the bid.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxBaseUt;
import com.alimm.tanx.core.utils.FileUtils;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.core.utils.MD5Utils;
import com.alimm.tanx.core.utils.NotConfused;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpressSplashCacheManager extends SplashCacheManager {

    private static final String TAG = "ExpressSplashCacheManager";

    private static final String EXPRESS_SPLASH_AD_CACHE_PATH = "ad/express/splash";

    private static final String EXPRESS_SPLASH_AD_RESPONSE_CACHE_PATH = "ad/express/response";

    private final int DEFAULT_EXPIRED_DAYS = 7;
    /**
     * The age limit that trimLocalCache passes to deleteAssetForExpired.
     */
    private final int DEFAULT_AD_EXPIRED_DAYS = 7;
    /**
     * The file count at which a directory is cut back to half this number.
     */
    private final int DEFAULT_MAX_AD_COUNT = 18;

    /**
     * isInJson selects the response directory, otherwise the material directory. Below maxFileNum
     * nothing is deleted.
     */
    private void deleteFileForCacheFull(Context context, int maxFileNum, boolean isInJson) {
        List<File> fileList = FileUtils.getFiles(isInJson ? getSplashAdResponseDir(context) : getSplashAdCacheDirPath(context));
        int totalFileCount = fileList.size();
        LogUtils.d(TAG, "deleteFileForCacheFull: maxCacheNum = " + maxFileNum + ", fileCount = " + totalFileCount);
        if (totalFileCount >= maxFileNum) {
            // 根据文件修改时间排序
            sortFilesByModifyTime(fileList);
            // 删除排在前面的文件，只保留maxFileNum的一半
            int deleteFileCount = totalFileCount - maxFileNum/2;
            LogUtils.d(TAG, "deleteFileForCacheFull: deleteFileCount = " + deleteFileCount);
            // This relies on the ascending sort putting the oldest files at the lowest indexes. If
            // sorting failed, files are taken in whatever order the list was left.
            for (int i = 0; i < deleteFileCount; i++) {
                File deleteFile = fileList.get(i);
                LogUtils.d(TAG, "deleteFileForCacheFull: deleteFile = " + deleteFile.getName());
                FileUtils.deleteFile(deleteFile);
            }
        }
    }

    public static ExpressSplashCacheManager getInstance() {
        return ExpressSplashCacheManager.SingletonHolder.INSTANCE;
    }

    private void sortFilesByModifyTime(List<File> fileList) {
        if (fileList == null || fileList.size() <= 1) {
            return;
        }
        try {
            // Sorts ascending by modification time, so the oldest file comes first. Long.compareTo
            // avoids the overflow risk of subtracting timestamps.
            Collections.sort(fileList, new Comparator<File>() {

                public int compare(File file1, File file2) {
                    return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
                }
            });
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "sortFilesByModifyTime: exception.", e);
        }
    }

    /**
     * Deletes files in the material directory that are older than fileExpired; trimLocalCache
     * passes a day count. The filter accepts every file, and any exception is logged and reported
     * as a crash error rather than thrown.
     */
    public void deleteAssetForExpired(Context context, int fileExpired) {
        try {
            FileUtils.deleteExpiredFiles(getSplashAdCacheDirPath(context), fileExpired, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteAssetForExpired: exception.", e);
            TanxBaseUt.utError(UtErrorCode.CRASH_ERROR.getIntCode(), TAG, "deleteAssetForExpired: exception." + LogUtils.getStackTraceMessage(e), "");
        }
    }

    @Override
    protected String getSplashMaterialPathConstant() {
        return EXPRESS_SPLASH_AD_CACHE_PATH;
    }

    @Override
    protected String getSplashResponsePathConstant() {
        return EXPRESS_SPLASH_AD_RESPONSE_CACHE_PATH;
    }

    /**
     * 文件md5与平台指定的md5校验是否通过，通过则返回true，否则返回false
     */
    public boolean isFileMd5Matched(BidInfo bidInfo, String localCacheFileName) {
        boolean check = false;
        // A non-null bid, a non-empty expected MD5 and a non-empty path are all required.
        // Otherwise the result stays false, and the log shows which input was missing.
        if (bidInfo != null && !TextUtils.isEmpty(bidInfo.getCreativeMd5()) &&
                !TextUtils.isEmpty(localCacheFileName)) {
            LogUtils.d(TAG, "isFileMd5Matched bidInfo.getCreativeMd5= " + bidInfo.getCreativeMd5() +
                    " ---getFilePathMD5String= " + MD5Utils.getFilePathMD5String(localCacheFileName));

            // Case is ignored, so upper- and lower-case hex digests of the same file match.
            check = bidInfo.getCreativeMd5().equalsIgnoreCase(MD5Utils.getFilePathMD5String(localCacheFileName));
        } else {
            LogUtils.d(TAG, "isFileMd5Matched MD5校验是否通过:" + check + " ---bidInfo = " + bidInfo);
            if (bidInfo != null && TextUtils.isEmpty(bidInfo.getCreativeMd5())) {
                LogUtils.d(TAG, "isFileMd5Matched MD5校验是否通过:bidInfo.getCreativeMd5() 为空");
            }
            if (TextUtils.isEmpty(localCacheFileName)) {
                LogUtils.d(TAG, "isFileMd5Matched MD5校验是否通过:本地缓存文件名称MD5 为空");
            }
        }
        return check;
    }

    public void trimLocalCache() {
        // Expiry runs first, so the count checks below only see files that survived the age
        // cleanup.
        deleteAssetForExpired(mContext, DEFAULT_AD_EXPIRED_DAYS);
        deleteFileForCacheFull(mContext, DEFAULT_MAX_AD_COUNT, false);
        deleteFileForCacheFull(mContext, DEFAULT_MAX_AD_COUNT, true);
    }

    public void trimLocalCache2Json() {
        // Only the response directory is cleaned here, with a fixed age limit of 7 and no filter.
        FileUtils.deleteExpiredFile(getSplashAdResponseDir(mContext), 7, null);
    }

    /**
     * mContext is the base-class field that the trim methods read.
     */
    private ExpressSplashCacheManager() {
        mContext = TanxCoreSdk.getApplication();
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call. JVM class initialization guarantees it is created only once.
     */
    public static class SingletonHolder implements NotConfused {
        static final ExpressSplashCacheManager INSTANCE = new ExpressSplashCacheManager();

        private SingletonHolder() {}
    }
}
