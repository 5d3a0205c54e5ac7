/*
 * Maps numeric error codes to a category number and a suffix, then builds cache key strings from a
 * slot's config and an error. A static block fills the shared map once at class load with three
 * groups of codes plus a fallback entry. buildCacheKey only reads that map and never writes to it.
 */
package com.elravo.adn.huichuan.constant;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错误码规则表
 */
public class AdErrorRegistry {

    /**
     * One registered code, with the category number that starts a cache key and the suffix that
     * ends it.
     */
    public static class ErrorEntry {
        int errorCode;
        int category;
        String suffix;

        public ErrorEntry(int error, int category, String suffix) {
            this.errorCode = error;
            this.category = category;
            this.suffix = suffix;
        }

    }

    /**
     * A code registered twice keeps the later entry, because put overwrites the earlier one.
     */
    private static Map<Integer, ErrorEntry> errorMap = new HashMap<>();

    private static ErrorEntry unknownError;

    static { // 初始化

        registerErrorCodes(Arrays.asList(102, 103, 104,
                105, 106, 107, 108, 109, 110,
                111, 112, 113, 114, 115, 116,
                130, 131, 132, 133, 134, 135), 9001, "");

        registerErrorCodes(Arrays.asList(117, 118, 119,
                120, 121, 122, 123, 136, 137,
                138, 139, 140, 141),
                9002, "");

        registerErrorCodes(Arrays.asList(0, 100), 9003, "");

        // Fallback for codes not in errorMap. buildCacheKey copies it rather than using it
        // directly, so appending destKey never alters this shared entry.
        unknownError = new ErrorEntry(-1, 9004, "");
    }

    private static void registerErrorCodes(List<Integer> errorCodeList, int category, String suffix) {
        if (CollectionUtils.isEmpty(errorCodeList)) {
            return;
        }

        for (int error : errorCodeList) {
            ErrorEntry errorEntry = new ErrorEntry(error, category, suffix);
            errorMap.put(error, errorEntry);
        }
    }

    /**
     * Joins the error category, error code, slot id, slot key and suffix; returns destKey when
     * slotConfig is null. Unregistered error codes use the unknown-error entry with destKey appended.
     */
    public static String buildCacheKey(HcSlotConfig slotConfig, String error, String destKey) {
        String cacheKey = destKey;
        if (slotConfig != null) {
            // The map lookup uses the parsed number, but the key built below appends the original
            // error string unchanged.
            int code = NumberUtils.parseInt(error);
            ErrorEntry errorEntry = errorMap.get(code);
            if (errorEntry == null) {
                errorEntry = new ErrorEntry(unknownError.errorCode, unknownError.category,
                        unknownError.suffix + "" + destKey);
            }
            String slotKey = slotConfig.getSlotKey();
            String slotId = slotConfig.getSlotId();
            StringBuffer sb = new StringBuffer();
            // Example: error "102" gives category 9001 then "102", so the key is "9001102"
            // followed by slotId and slotKey. An unregistered "999" gives "9004999", then slotId
            // and slotKey, then destKey.
            sb.append(errorEntry.category).append(error).append("").append(slotId).append("").append(slotKey).append("").append(errorEntry.suffix);
            cacheKey = sb.toString();
        }
        return cacheKey;
    }

}
