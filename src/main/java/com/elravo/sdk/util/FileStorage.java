package com.elravo.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** A text file in the SDK's own dir (files/noah_ads, where FileConfigModel.migrateOldConfig reads "noah_config"), written whole through a temp file. */
public class FileStorage {
    private final File file;

    public FileStorage(Context context, String name) {
        file = new File(new File(context.getFilesDir(), "noah_ads"), name);
    }

    /** 0 on success, -1 on a write error, -2 when the file can't be replaced. */
    public synchronized int write(String content) {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        } catch (IOException e) {
            tmp.delete();
            return -1;
        }
        return tmp.renameTo(file) ? 0 : -2;
    }

    /** The content, null when absent or unreadable; errorCode[0] gets 0, 1 (absent) or 2 (read error). */
    public synchronized String read(int[] errorCode) {
        int code = 0;
        String result = null;
        if (!file.exists()) {
            code = 1;
        } else {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) off += n;
                result = new String(data, 0, off, StandardCharsets.UTF_8);
            } catch (IOException e) {
                code = 2;
            }
        }
        if (errorCode != null && errorCode.length > 0) errorCode[0] = code;
        return result;
    }

    public synchronized boolean delete() {
        return file.delete();
    }

    public long length() {
        return file.length();
    }

    /** Hex of len bytes from offset (clamped to the file). */
    public synchronized String hexDump(int offset, int len) {
        StringBuilder sb = new StringBuilder();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, offset);
            int count = (int) Math.max(0, Math.min(len, raf.length() - start));
            byte[] data = new byte[count];
            raf.seek(start);
            raf.readFully(data);
            for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }
}
