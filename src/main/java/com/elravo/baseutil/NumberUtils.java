package com.elravo.baseutil;

/** Lenient number parsing: a default instead of an exception. */
public class NumberUtils {
    public static int parseInt(String s) {
        return StringUtils2.parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        return StringUtils2.parseInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return StringUtils2.parseInt(s, def);
    }

    public static int toInt(String s) {
        return StringUtils2.parseInt(s, 0);
    }

    public static long parseLong(String s, long def) {
        return StringUtils2.parseLong(s, def);
    }

    public static double parseDouble(String s) {
        return StringUtils2.parseDouble(s, 0d);
    }

    public static double parseDouble(String s, double def) {
        return StringUtils2.parseDouble(s, def);
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float parseFloatOrDefault(String s, float def) {
        return parseFloat(s, def);
    }
}
