package com.elravo.baseutil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** String helpers of the Noah SDK. */
public class StringUtils2 {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Splits on the literal separator; empty array for an empty string. */
    public static String[] split(String s, String sep) {
        if (isEmpty(s)) return new String[0];
        List<String> out = new ArrayList<>();
        int from = 0, i;
        while ((i = s.indexOf(sep, from)) >= 0) {
            out.add(s.substring(from, i));
            from = i + sep.length();
        }
        out.add(s.substring(from));
        return out.toArray(new String[0]);
    }

    /** Whether the comma separated list holds the item. */
    public static boolean containsItem(String list, String item) {
        if (isEmpty(list) || item == null) return false;
        for (String s : split(list, ",")) {
            if (item.equals(s.trim())) return true;
        }
        return false;
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double multiply(double a, double b, int scale) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b)))
                .setScale(scale, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
