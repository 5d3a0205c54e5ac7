package com.elravo.baseutil;

public class HashUtils {
    /** MD5 hex of the text ("" for null). */
    public static String hash(String s) {
        return Md5Utils.md5(s == null ? "" : s);
    }
}
