package com.elravo.baseutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File helpers; failures give null / false instead of exceptions. */
public class FileUtils {
    /**
     * True for directories too; isFileExists accepts regular files only.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.isFile();
    }

    public static boolean mkdirs(String path) {
        return path != null && makeDirs(new File(path));
    }

    public static boolean makeDirs(File dir) {
        // True if the directory already exists. False when a plain file occupies the path.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Deletes a file or a directory with its content. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return false;
        // Children go first because File.delete fails on a non-empty directory. The result
        // reflects only the top entry.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean renameFile(String from, String to) {
        File dest = new File(to);
        // An existing destination, even a full directory, is removed before renaming. renameTo can
        // fail across filesystems.
        if (dest.exists()) delete(dest);
        return new File(from).renameTo(dest);
    }

    static byte[] readBytes(InputStream in) throws Exception {
        // The stream is closed on success and failure alike.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Any failure, such as a missing file or an unknown charset, gives null.
     */
    public static String readFile(File file, String charset) {
        try {
            return new String(readBytes(new FileInputStream(file)), charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readFile(File file) {
        return readFile(file, "utf-8");
    }

    public static String readFile(String path) {
        // path must be non-null; new File(null) throws outside the try.
        return readFile(new File(path), "utf-8");
    }

    public static String readFile(String path, String charset) {
        return readFile(new File(path), charset);
    }

    public static String readText(File file) {
        return readFile(file, "utf-8");
    }

    public static List<String> readLines(String path, String charset) {
        String text = readFile(path, charset);
        if (text == null) return new ArrayList<>();
        // Splits on LF or CRLF. String.split drops trailing empty lines; an unreadable file gives
        // an empty list.
        return new ArrayList<>(Arrays.asList(text.split("\r?\n")));
    }

    public static boolean writeFile(File file, String content, boolean append, String charset) {
        if (file == null || content == null) return false;
        // A failed parent creation shows up as a false write.
        makeDirs(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(charset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean writeFile(File file, String content, boolean append) {
        return writeFile(file, content, append, "utf-8");
    }

    public static boolean writeFile(String path, String content, boolean append) {
        return path != null && writeFile(new File(path), content, append, "utf-8");
    }

    public static boolean writeText(File file, String content, boolean append, String charset) {
        return writeFile(file, content, append, charset);
    }

    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            // Lowercase or uppercase hex depends on Md5Utils. Any read error gives null.
            return Md5Utils.hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
