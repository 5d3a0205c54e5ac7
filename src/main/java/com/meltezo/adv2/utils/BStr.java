package com.meltezo.adv2.utils;

public class BStr {
    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean notEmpty(String s) {
        return !empty(s);
    }
}
