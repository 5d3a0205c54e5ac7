/*
 * Manages the self-render splash ad cache as a singleton tied to the application context. It gives
 * the base class the material and response subdirectory names. It also keeps a per-day record of
 * cached creative ids in SharedPreferences, under keys of the form pid_yyyy-MM-dd, as comma-joined
 * strings. updateCachedCreativeIdByDate appends to a day's record, getAdvIds reads one day, and
 * clearCachedAdvIds drops every day for a pid. cleanUnusedMaterials deletes material files whose
 * names are not in a given set.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.core.utils.NotConfused;
import com.alimm.tanx.core.utils.Utils;

import java.io.File;
import java.util.Set;

public class SelfRenderSplashCacheManager extends SplashCacheManager {
    private static final String TAG = "SelfRenderSplashCacheManager";
    private static final String SELF_RENDER_SPLASH_AD_CACHE_PATH = "ad/selfrender/splash";
    private static final String SELF_RENDER_SPLASH_AD_RESPONSE_CACHE_PATH = "ad/selfrender/response";
    /**
     * Name of the SharedPreferences file that holds the per-day id records.
     */
    public static final String PREF_LOCAL_ADV_IDS = "tanx_adsdk_local_adv_ids";

    /**
     * SharedPreferences中存储的key为pid + "_yyyy-MM-dd"
     */
    public String getAdvIds(String pid, long now) {
        // now is in milliseconds and only its calendar day is used, so any two times on the same
        // day give the same key.
        String key = pid + "_" + Utils.formatTimeInMillis(now, "yyyy-MM-dd");
        String idsString = mContext.getSharedPreferences(PREF_LOCAL_ADV_IDS, Context.MODE_PRIVATE).getString(key, "");
        LogUtils.d(TAG, "getAdvIds: key = " + key + ", advIds = " + idsString);

        // Returns the raw comma-joined string, or an empty string when nothing was recorded for
        // that day.
        return idsString;
    }

    /**
     * 按投放开始日期记录缓存的创意id
     */
    public void updateCachedCreativeIdByDate(String pid, IBidInfo bidInfo) {
        // bidInfo must not be null, because it is dereferenced here before the try block.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty((bidInfo.getCacheCreativeId()))) {
            LogUtils.d(TAG, "updateCachedCreativeIdsByDate: invalid parameters");
            return;
        }

        try {
            // 缓存时间戳单位为ms，但getReleaseStartTime取到的是秒，所以换算
            String key = pid + "_" + Utils.formatTimeInMillis(bidInfo.getReleaseStartTime() * 1000L, "yyyy-MM-dd");
            SharedPreferences sp = mContext.getSharedPreferences(PREF_LOCAL_ADV_IDS, Context.MODE_PRIVATE);
            String cachedCreativeIds = sp.getString(key, "");

            String newCacheId = bidInfo.getCacheCreativeId();
            if (!TextUtils.isEmpty(cachedCreativeIds)) {
                // 去重
                if (cachedCreativeIds.equals(newCacheId)) {
                    return;
                    // 多个id用逗号隔开
                } else {
                    newCacheId = cachedCreativeIds + "," + newCacheId;
                }
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, newCacheId);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            LogUtils.d(TAG, "updateCachedCreativeIdsByDate: key = " + key + ", updated_ids = " + newCacheId);
        } catch (Exception e) {
            LogUtils.d(TAG, "updateCachedCreativeIdsByDate: exception.", e);
        }
    }

    /**
     * 删除物料目录中不在给定md5名称集合内的文件
     */
    public void cleanUnusedMaterials(Context context, Set<String> materialMd5NameList) {
        // Returning early on an empty or null set keeps the loop from deleting every file in the
        // directory.
        if (materialMd5NameList == null || materialMd5NameList.isEmpty()) {
            LogUtils.d(TAG, "updateLocalMaterial: materialMd5NameList is null or empty.");
            return;
        }

        String materialDir = getSplashAdCacheDirPath(context);
        // 去除集合中的null元素
        materialMd5NameList.remove(null);

        try {
            File dir = new File(materialDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    LogUtils.d(TAG, "updateLocalMaterial: no files in materialDir.");
                } else {
                    // Only plain files directly inside the directory are checked. Subdirectories
                    // are skipped, and a file name must equal an entry exactly to be kept.
                    for (File file : files) {
                        if (file.isFile()) {
                            String hashName = file.getName();
                            if (!materialMd5NameList.contains(hashName)) {
                                // A failed delete is only logged, and the loop moves on to the
                                // next file.
                                boolean result = file.delete();
                                LogUtils.d(TAG, "updateLocalMaterial: delete unused file = " + hashName + ", result = " + result);
                            }
                        }
                    }

                }
            } else {
                LogUtils.d(TAG, "updateLocalMaterial: materialDir does not exist or is not a directory.");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "updateLocalMaterial: exception.", e);
        }
    }

    /**
     * 清除指定pid下缓存的所有广告id
     */
    public void clearCachedAdvIds(String pid) {
        LogUtils.d(TAG, "clearCachedAdvIds for pid: " + pid);

        if (TextUtils.isEmpty(pid)) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_LOCAL_ADV_IDS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removals go through the editor rather than the key set, and they take effect together at
        // apply.
        Set<String> records = sp.getAll().keySet();
        for (String key : records) {
            // The trailing underscore stops pid a1 from matching keys that belong to pid a10.
            if (key.startsWith(pid + "_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static SelfRenderSplashCacheManager getInstance() {
        return SelfRenderSplashCacheManager.SingletonHolder.INSTANCE;
    }

    @Override
    protected String getSplashMaterialPathConstant() {
        return SELF_RENDER_SPLASH_AD_CACHE_PATH;
    }

    @Override
    protected String getSplashResponsePathConstant() {
        return SELF_RENDER_SPLASH_AD_RESPONSE_CACHE_PATH;
    }

    private SelfRenderSplashCacheManager() {
        // Binds to the application context, which every preferences access in this class uses.
        mContext = TanxCoreSdk.getApplication();
    }

    /**
     * The instance is created once, when this holder class is first loaded on the first
     * getInstance call.
     */
    public static class SingletonHolder implements NotConfused {
        static final SelfRenderSplashCacheManager INSTANCE = new SelfRenderSplashCacheManager();

        private SingletonHolder() {}
    }
}
