// Stand-in for Taku (AnyThink) dlopt PartFileUtils: where the n-th part of a split download is kept.
package com.anythink.dlopt.common.util;

public class PartFileUtils {
    public static String getPartFilePath(String savePath, int partIndex) {
        return savePath + "_" + partIndex;
    }
}
