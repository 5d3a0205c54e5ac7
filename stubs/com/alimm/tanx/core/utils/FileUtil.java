// Stand-in for the Tanx SDK's log file helper: file names are dates (yyyy-MM-dd).
package com.alimm.tanx.core.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtil {
    public static long getFileName(File file) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(file.getName().substring(0, 10)).getTime();
        } catch (Exception e) {
            return file.lastModified();
        }
    }

    public static File getAndCreateFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return file;
    }
}
