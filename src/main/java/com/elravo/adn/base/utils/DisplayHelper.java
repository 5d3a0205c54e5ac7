package com.elravo.adn.base.utils;

import android.content.Context;

public class DisplayHelper {
    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
