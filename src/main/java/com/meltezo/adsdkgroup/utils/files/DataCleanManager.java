/*
 * Deletes .apk files found under two app-related directories and reports how many bytes they used.
 * clearFiles adds the results of clearPublic and clearPrivate. clearPublic scans a folder named
 * after the package at the root of external storage, and clearPrivate scans the parent of the
 * app's files directory. Both return 0 when the SDK has no Application. deleteAPKFiles walks each
 * tree recursively and deletes files whose names end in .apk.
 */
package com.meltezo.adsdkgroup.utils.files;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;

import java.io.File;

public class DataCleanManager {
    /**
     * 清理公共目录和私有目录下的apk文件，返回清理的文件大小
     */
    public static long clearFiles(){
       return clearPublic() + clearPrivate();
    }



    /**
     * 递归删除目录下的apk文件，返回这些apk文件的总大小
     */
    public static long deleteAPKFiles(final File file) {
        // Each size is read before the delete, so a file that fails to delete is still counted.
        // Example: a 1000-byte a.apk in the root and a 500-byte b.apk in a subfolder return 1500.
        long deletedSize = 0L;
        if(file.isDirectory()) {
            // listFiles returns null on an I/O error or missing permission; that directory then
            // adds 0.
            File[] files = file.listFiles();

            if(files != null){
                for(File fi:files){
                    if (fi.isDirectory()){
                        deletedSize += deleteAPKFiles(fi);
                    }else if(fi.getName().endsWith(".apk")) {
                        deletedSize += fi.length();
                        if (fi.delete()) {
                            ALog.d("adSdk 文件清理 apk " + fi.getAbsolutePath());
                        } else {
                            ALog.d("adSdk 文件清理 失败 " + fi.getAbsolutePath());
                        }
                    }
                }
            }
        }else{
            // A path that does not exist also ends here, because isDirectory is false for it; the
            // result is 0.
            ALog.d("adSdk 文件清理 apk "+ file.getAbsolutePath() + " is not a directory.");
        }
        return deletedSize;
    }

    /**
     * 删除公共目录下的apk
     */
    public static long clearPublic(){
        if(AdSDK.instance().getApplication() == null){
            return 0L;
        }
        // Builds the path as the external storage root, a slash, and the package name.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/" +  getPackageInfo().packageName;
        return deleteAPKFiles(new File(filePath));
    }

    /**
     * 删除私有目录下的apk
     */
    public static long clearPrivate(){
        if(AdSDK.instance().getApplication() == null){
            return 0L;
        }
        // The parent of getFilesDir() is the app's private data directory, so the scan also covers
        // its other subfolders, such as the cache.
        return deleteAPKFiles(new File(AdSDK.instance().getApplication().getFilesDir().getParent()));
    }

    private static PackageInfo getPackageInfo() {
        PackageManager pm = AdSDK.instance().getApplication().getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 request only the basic package fields; on NameNotFoundException the trace is
            // printed and null is returned.
            pi = pm.getPackageInfo(AdSDK.instance().getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
}
