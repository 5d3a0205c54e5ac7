package com.elravo.baseutil;

public class StringUtils3 {
    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }
}
