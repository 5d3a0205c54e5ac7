package com.elravo.baseutil;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> c) {
        return CollectionUtils.isEmpty(c);
    }

    public static boolean isEmpty(Object[] a) {
        return CollectionUtils.isEmpty(a);
    }
}
