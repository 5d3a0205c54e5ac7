/*
 * Turns color strings into Android color ints and mixes two colors; parseRgbaColor rewrites an
 * rgba string into #AARRGGBB hex and hands it to parseColor, and parse failures fall back to the
 * caller's default.
 */
package com.elravo.sdk.business.splash.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Arrays;

public class ColorUtils {

    /**
     * rgba颜色转换，格式为rgba(238,247,83,0.15)
     *
     * @param color        输入颜色
     * @param defaultColor 默认颜色
     */
    public static int parseRgbaColor(String color, int defaultColor) {
        try {
            // Stripping letters, parentheses and spaces leaves the four numbers, e.g.
            // rgba(238,247,83,0.15) becomes 238,247,83,0.15.
            String clonedColor = color.replaceAll("[a-zA-z|(|)| ]", "");

            if (!TextUtils.isEmpty(clonedColor)) {
                int r = Integer.parseInt(clonedColor.split(",")[0]);
                int g = Integer.parseInt(clonedColor.split(",")[1]);
                int b = Integer.parseInt(clonedColor.split(",")[2]);
                float a = Float.parseFloat(clonedColor.split(",")[3]);

                // Alpha is scaled from 0..1 to 0..255 and truncated: 0.15*255 = 38.25 gives 38, so
                // the example yields #26eef753.
                clonedColor = "#" +
                        toHexPair((int) (a * 255)) +
                        toHexPair(r) +
                        toHexPair(g) +
                        toHexPair(b);
            }

            return parseColor(clonedColor, defaultColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultColor;
    }

    private static String toHexPair(int data) {
        String hex = Integer.toHexString(data);

        // Prepare a 2 character byte array.
        byte[] bytes = new byte[2];

        // Create a byte array from the integer hex string.
        byte[] temp = hex.getBytes();

        // Left-pad with '0'.
        Arrays.fill(bytes, (byte) 48);
        // Copying into the end of a '0'-filled pair left-pads a single digit, e.g. 10 gives 0a.
        System.arraycopy(temp, 0, bytes, 2 - temp.length, temp.length);

        return new String(bytes);
    }

    /**
     * 颜色插值
     */
    public static int blendColors(int color1, int color2, float factor) {
        // Each channel is color1*(1-factor) + color2*factor, e.g. 200 and 100 with factor 0.25
        // give 175; a negative factor is raised to 0, returning color1.
        if (factor <= 0.0f) {
            factor = 0.0f;
        }
        float inverse_factor = 1.0f - factor;

        int a = (int) (Color.alpha(color1) * inverse_factor + Color.alpha(color2) * factor);
        int r = (int) (Color.red(color1) * inverse_factor + Color.red(color2) * factor);
        int g = (int) (Color.green(color1) * inverse_factor + Color.green(color2) * factor);
        int b = (int) (Color.blue(color1) * inverse_factor + Color.blue(color2) * factor);

        return Color.argb(a, r, g, b);
    }

    /**
     * 颜色转换，缺少 # 前缀时自动补齐
     *
     * @param color        输入颜色
     * @param defaultColor 转换失败后默认颜色
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {

                // A bare hex value such as ff0000 becomes #ff0000 so Color.parseColor accepts it;
                // empty input skips parsing and returns the default.
                if (color != null && !color.startsWith("#")) {
                    color = "#" + color;
                }

                return Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultColor;
    }
}
