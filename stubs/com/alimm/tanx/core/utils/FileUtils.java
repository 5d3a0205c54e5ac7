// Stand-in for the Tanx SDK's file helper: cache folders, text files, expiry and deletion.
package com.alimm.tanx.core.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.log.LogBean;
import com.alimm.tanx.core.log.LogItemBean;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public interface FileKeepRule {
        boolean needKept(String path);
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static File getExternalDir(Context context, int type) {
        return type == 0 ? context.getExternalFilesDir(null) : context.getFilesDir();
    }

    public static String joinPath(String dir, String name) { return new File(dir, name).getPath(); }

    public static boolean exists(String path) { return path != null && new File(path).exists(); }

    public static List<File> getFiles(String dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) for (File f : files) if (f.isFile()) list.add(f);
        return list;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) for (File c : children) deleteFile(c);
        return file.delete();
    }

    public static boolean delete(String path) { return path != null && deleteFile(new File(path)); }

    public static void deleteExpiredFiles(String dir, int days, FileFilter filter) {
        long limit = System.currentTimeMillis() - days * DAY;
        for (File f : getFiles(dir)) if (f.lastModified() < limit && (filter == null || filter.accept(f))) deleteFile(f);
    }

    public static void deleteExpiredFile(String dir, int days, FileKeepRule rule) {
        long limit = System.currentTimeMillis() - days * DAY;
        for (File f : getFiles(dir)) if (f.lastModified() < limit && (rule == null || !rule.needKept(f.getPath()))) deleteFile(f);
    }

    public static void saveStr2File(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getStrFromFile(String path) throws Exception {
        File f = new File(path);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static void saveAndAppendStr2File(Context context, File file, LogBean bean) {
        if (bean == null || bean.logList == null) return;
        try (FileWriter w = new FileWriter(file, true)) {
            for (LogItemBean item : bean.logList) w.write(JSON.toJSONString(item) + "\n");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
