/*
 * Saves one config string to a fixed file under the app's internal files directory and reads it
 * back. Save replaces the file's content. Writes and reads lock on the class, so the two do not
 * overlap within the process. Errors are printed and swallowed, and load returns "" when there is
 * no file.
 */
package com.elravo.sdk.business.splash.data.store;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.baseutil.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本地存储Banner全量配置
 */

public class ConfigStore {

    public static String getBaseDir(Context context) {
        // Each call tries to create the base directory, so every path lookup below also touches
        // the filesystem.
        String baseDir = context.getFilesDir().getAbsolutePath() + File.separator + ".a63d1e8af2d50408" + File.separator;
        FileUtils.mkdirs(baseDir);
        return baseDir;
    }

    private static String getBannerDir(Context context) {
        return getBaseDir(context) + File.separator + "6462f0f15e1c8592";
    }

    private static String getBannerFilePath(Context context) {
        return getBannerDir(context) + File.separator + "adConfig.banner";
    }

    /**
     * 保存配置
     */
    public static void saveConfig(Context context, String config) {
        // A null context returns without writing, and the caller gets no signal.
        if (context == null) {
            return;
        }

        try {
            synchronized (ConfigStore.class) {
                // ensureFile creates the directory and an empty file first. The exists check and
                // the creation both run under the same lock as the write.
                if (!FileUtils.isFileExists(getBannerFilePath(context))) {
                    ensureFile(getBannerDir(context), getBannerFilePath(context));
                }
                FileUtils.writeFile(getBannerFilePath(context), config, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取配置文件
     */
    public static String loadConfig(Context context) {
        String result = "";
        String configStore = getBannerFilePath(context);
        // Only the read is locked; the existence check runs outside the lock. An empty return
        // means no stored config.
        if (FileUtils.isFileExists(configStore)) {
            synchronized (ConfigStore.class) {
                result = FileUtils.readFile(configStore);
            }
        }
        return result;
    }

    /**
     * 若文件不存在，创建文件
     */
    public static void ensureFile(String dirPath, String path) {
        try {
            // Empty paths do nothing. Existing directories and files are left as they are, and an
            // IOException is only printed.
            if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(path)) {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File targetFile = new File(path);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
