package com.elravo.baseutil;

import java.io.File;

public class FileUtil {
    public static String readFileToString(String path, String charset) {
        return FileUtils.readFile(path, charset);
    }

    public static String readText(File file) {
        return FileUtils.readText(file);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
