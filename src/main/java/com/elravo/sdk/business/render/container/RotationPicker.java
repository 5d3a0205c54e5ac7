/*
 * Cycles through a caller-supplied array of source codes, with one position per nonce and category
 * string. The next position is kept in a static map that every caller shares. pickCta and
 * pickCover are pickNext with fixed categories.
 */
package com.elravo.sdk.business.render.container;

import java.util.HashMap;
import java.util.Map;

public class RotationPicker {

    /**
     * Keyed by nonce concatenated with the category. Nothing here ever removes an entry, and
     * access is not synchronized.
     */
    private static Map<String, Integer> countByKey = new HashMap<>();

    /**
     * Returns -1 when the switch is off or configs is null or empty. Otherwise it returns a value
     * from configs.
     */
    public static int pickNext(String nonce, String date, boolean pickSwitch, int[] configs) {
        if (!pickSwitch) {
            return -1;
        }

        if (configs == null || configs.length <= 0) {
            return -1;
        }

        String key = nonce + date;
        Integer count = countByKey.get(key);
        if (count == null) {
            count = 0;
        }

        // 超出配置长度时从头开始轮换
        int index = (count < configs.length) ? count : 0;
        int pickSource = configs[index];
        countByKey.put(key, ++index);
        return pickSource;
    }

    public static int pickCta(String nonce, boolean pickSwitch, int[] configs) {
        return pickNext(nonce, "cta", pickSwitch, configs);
    }

    public static int pickCover(String nonce, boolean pickSwitch, int[] configs) {
        return pickNext(nonce, "cover", pickSwitch, configs);
    }
}
