package com.elravo.baseutil;

import android.content.res.AssetManager;

public class AssetUtils {
    /** The asset's bytes, or null when it can't be read. */
    public static byte[] readBytes(AssetManager assets, String path) {
        try {
            return FileUtils.readBytes(assets.open(path));
        } catch (Exception e) {
            return null;
        }
    }
}
