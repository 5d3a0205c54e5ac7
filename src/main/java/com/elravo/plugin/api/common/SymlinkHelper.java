package com.elravo.plugin.api.common;

import android.os.Build;
import android.util.Pair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SymlinkHelper {

    public static boolean symlinkEnabled;

    private static final String TAG = "sdk-bgvf";

    // Drops the last '.' of the file name (e.g. "base.apk" -> "baseapk"); first is false if the name has no dot
    private static Pair<Boolean, String> stripLastDot(String path) {
        int lastSlash = path.lastIndexOf('/');
        int lastDot = path.lastIndexOf('.');
        String newPath = null;
        if (lastDot > lastSlash) {
            newPath = new StringBuilder()
                    .append(path.substring(0, lastDot))
                    .append(path.substring(lastDot + 1))
                    .toString();
            return new Pair<>(true, newPath);
        }
        return new Pair<>(false, path);
    }

    public static String resolveSymlinkPath(String path) {
        if (!symlinkEnabled) {
            return path;
        }
        // Only Android 12 (S) to 13 (T)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            LogFacade.debug(TAG, "Android version is not 12 or 13.");
            return path;
        }
        LogFacade.debug(TAG, "android s or t try createSymlink");
        if (path.contains(File.pathSeparator)) {
            LogFacade.debug(TAG, "isMultiDex not create");
            return path;
        }
        if (!path.endsWith(".apk") && !path.endsWith(".jar") && !path.endsWith(".dex")) {
            LogFacade.debug(TAG, "not apk or jar or dex");
            return path;
        }
        Pair<Boolean, String> checkPos = stripLastDot(path);
        LogFacade.debug(TAG, "checkPos successAndRes = " + checkPos.first);
        if (!checkPos.first) {
            return path;
        }
        String symlinkPath = checkPos.second;
        if (Files.exists(Paths.get(symlinkPath))) {
            LogFacade.debug(TAG, "symlinkPath exit");
            return symlinkPath;
        }
        LogFacade.debug(TAG, "symlinkPath start create ");
        try {
            String[] commands = {
                    "ln",
                    "-s",
                    path,
                    symlinkPath
            };
            Process process = Runtime.getRuntime().exec(commands);
            if (process.waitFor() != 0) {
                LogFacade.error(TAG, "symlinkPath create failed");
                return path;
            }
            LogFacade.debug(TAG, "symlinkPath create success");
            return symlinkPath;
        } catch (Throwable e) {
            LogFacade.error(TAG, "symlinkPath create failed e = " + e.getMessage());
            return path;
        }

    }

}
