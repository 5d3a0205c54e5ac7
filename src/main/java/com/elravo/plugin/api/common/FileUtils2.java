package com.elravo.plugin.api.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the plugin layer. */
public final class FileUtils2 {

    private FileUtils2() {}

    /** Writes (or appends) UTF-8 text; false when it could not be written. */
    public static boolean writeFile(File file, String content, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
