/*
 * Builds the paths for extension resources. Verified files live under ext_res_dir and in-progress
 * downloads under temp_ext_res_dir. Both directories sit directly below the SDK root dir, and
 * files in both are named by the resource name.
 */
package com.elravo.sdk.business.extendres;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.File;

public class ExtResPaths {

    /**
     * Avoids a doubled separator: a root of /data/x/ and a root of /data/x both yield
     * /data/x/ext_res_dir.
     */
    static String getDir() {
        String appDir = SdkConfigContext.getRootDir();
        if (appDir.endsWith(File.separator)) {
            return appDir + "ext_res_dir";
        }
        return appDir + File.separator + "ext_res_dir";
    }

    public static String getFileInDir(String fileName) {
        return getDir() + File.separator + fileName;
    }

    static String getFileName(SdkExtendResConfig config) {
        return config.name;
    }

    static String getConfigPath(SdkExtendResConfig config) {
        return getDir() + File.separator + getFileName(config);
    }

    static String getTempDir() {
        String appDir = SdkConfigContext.getRootDir();
        if (appDir.endsWith(File.separator)) {
            return appDir + "temp_ext_res_dir";
        }
        return appDir + File.separator + "temp_ext_res_dir";
    }

    static String getTempPath(SdkExtendResConfig config) {
        return getTempDir() + File.separator + getFileName(config);
    }

    /**
     * True only when the final file's MD5 matches config.md5, so a file left by an older config
     * with the same name counts as missing.
     */
    static boolean isDownloaded(SdkExtendResConfig config) {
        File file = new File(getConfigPath(config));
        String md5 = FileUtils.getFileMd5(file);
        return StringUtils2.equals(md5, config.md5);
    }

    /**
     * Removes both directories, including any partial downloads.
     */
    public static void clearAll() {
        FileUtils.deleteFile(getDir());
        FileUtils.deleteFile(getTempDir());
    }
}
