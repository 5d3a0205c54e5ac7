/*
 * Checks that a JSON strategy has a border with positive height and a first content entry with a
 * title, and on success starts background downloads of every icon image before returning true.
 */
package com.elravo.sdk.business.splash.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyValidator {

    public static boolean validateStrategyFields(Context context, String strategy) {
        try {
            // Malformed JSON, a non-object first content entry or a non-object icon entry all
            // throw here or below and end in false.
            JSONObject rootObj = new JSONObject(strategy);

            JSONObject borderObj = rootObj.optJSONObject("border");

            if (borderObj == null) {
                return false;
            }

            // A missing height reads as 0, so {"border":{}} is rejected.
            int borderHeight = borderObj.optInt("height");
            if (borderHeight <= 0) {
                return false;
            }

            // 元素的解析
            JSONArray contentsArray = rootObj.optJSONArray("contents");

            if (contentsArray != null && contentsArray.length() > 0) {
                JSONObject titleObj = contentsArray.optJSONObject(0);

                String title = titleObj.optString("title");

                if (TextUtils.isEmpty(title)) {
                    return false;
                }

                // 预下载图标
                JSONArray icons = rootObj.optJSONArray("icons");
                if (icons != null && icons.length() != 0) {
                    for (int i = 0; i < icons.length(); i++) {
                        JSONObject jsonObject = icons.optJSONObject(i);
                        String imageUrl = jsonObject.optString("image_url");

                        // Downloads start only after validation passes, and no callback is given,
                        // so the returned result does not depend on them.
                        ImageLoadUtils.downloadImageSimple(imageUrl, null);
                    }
                }

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.log("策略字段数据验证异常");
        }

        return false;
    }
}
