// Stand-in for the Tanx SDK's zip helper: packs a folder's files into one zip.
package com.alimm.tanx.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zipFolder(String srcDir, String zipPath) throws Exception {
        File[] files = new File(srcDir).listFiles();
        if (files == null) return;
        new File(zipPath).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File f : files) {
                if (!f.isFile()) continue;
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }
}
