package com.elravo.baseutil;

public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils2.isNotEmpty(s);
    }

    public static String[] split(String s, String sep) {
        return StringUtils2.split(s, sep);
    }

    public static double multiply(double a, double b, int scale) {
        return StringUtils2.multiply(a, b, scale);
    }
}
