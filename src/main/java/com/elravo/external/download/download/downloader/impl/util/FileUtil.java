package com.elravo.external.download.download.downloader.impl.util;

import java.io.File;

public class FileUtil {
    /** A name like "a(1).apk" that does not exist yet in dir. */
    public static String generateNewFileName(String oldName, String dir) {
        if (oldName == null) return null;
        int dot = oldName.lastIndexOf('.');
        String base = dot > 0 ? oldName.substring(0, dot) : oldName;
        String ext = dot > 0 ? oldName.substring(dot) : "";
        String name = oldName;
        for (int i = 1; new File(dir, name).exists(); i++) name = base + "(" + i + ")" + ext;
        return name;
    }

    public static boolean delete(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
