package com.elravo.sdk.util;

import android.content.Context;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {}

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The view under root whose tag is the Integer id. */
    public static View findViewWithTag(View root, int id) {
        return root == null ? null : root.findViewWithTag(id);
    }
}
