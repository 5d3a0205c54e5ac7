/*
 * Helpers for sensor readings: parsing comma-separated floats into an array, finding the largest
 * per-axis change between two 3-axis samples, and checking for exactly four comma fields.
 */
package com.elravo.sdk.business.sensor;

import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;

public class SensorUtils {

    public static float[] parseFloats(String value, float[] result) {
        if (StringUtils2.isNotEmpty(value)) {
            // At most result.length slots are filled. A parsed value below zero leaves the
            // existing entry, so "1.5,-2,3" into [9,9,9] gives [1.5,9,3].
            for (int i = 0, strings = value.split(",").length; i < Math.min(strings, result.length); i++) {
                float val = NumberUtils.parseFloat(value.split(",")[i], 0);
                if (val >= 0) {
                    result[i] = val;
                }
            }
        }

        return result;
    }

    /**
     * 比较前后两个数组,取每个轴最大变化值
     */
    public static float maxAxisDelta(float[] before, float[] now) {
        if (before != null && before.length == 3 && now != null && now.length == 3) {
            // Each delta is cut to an int before the comparison, so changes under 1 count as 0.
            // Before [0,0,0] and now [0.9,-2.5,1.2] gives max(0,2,1)=2. Null or non-3-length
            // arrays give 0.
            int x = (int) Math.abs((now[0] - before[0]));
            int y = (int) Math.abs((now[1] - before[1]));
            int z = (int) Math.abs((now[2] - before[2]));

            return Math.max(Math.max(x, y), z);
        }
        return 0;
    }

    public static boolean isValidQuad(String value) {
        if (StringUtils2.isEmpty(value)) return false;
        String[] split = value.split(",");
        // String.split drops trailing empty strings, so "1,2,3," yields three parts and fails,
        // while "1,,3,4" yields four and passes.
        return split != null && split.length == 4;
    }
}
