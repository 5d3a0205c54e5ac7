package com.elravo.baseutil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isMapEmpty(Map<?, ?> m) {
        return isEmpty(m);
    }

    /** Comma separated string to a list of trimmed, non-empty items. */
    public static List<String> splitToList(String s) {
        List<String> list = new ArrayList<>();
        for (String item : StringUtils2.split(s, ",")) {
            if (!item.trim().isEmpty()) list.add(item.trim());
        }
        return list;
    }
}
