// Stand-in for Tencent MMKV's MMKVLogLevel (the served MMKV is Android-native only).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    /**
     * Only LevelError is defined in this stub; MMKV's MMKVLogLevel also has LevelDebug, LevelInfo,
     * LevelWarning and LevelNone.
     */
    LevelError
}
