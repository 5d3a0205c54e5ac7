package com.meltezo.adv2.utils;

import java.util.Collection;

public class BArr {
    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean any(Collection<?> c) {
        return !empty(c);
    }
}
