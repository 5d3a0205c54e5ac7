package com.elravo.baseutil;

import android.content.Context;
import android.os.Build;

public class AbiUtil {
    /** "64" when the app's native libraries are 64-bit, else "32". */
    public static String getCpuBits(Context context) {
        String dir = context == null ? null : context.getApplicationInfo().nativeLibraryDir;
        if (dir != null && dir.contains("64")) return "64";
        if (dir == null || dir.isEmpty()) return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
        return "32";
    }
}
