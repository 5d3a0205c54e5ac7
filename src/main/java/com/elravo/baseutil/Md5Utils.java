package com.elravo.baseutil;

import java.security.MessageDigest;

/** MD5 as 32 lower-case hex digits. */
public class Md5Utils {
    public static String md5(String s) {
        if (s == null) return null;
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8")));
        } catch (Exception e) {
            return null;
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }
}
