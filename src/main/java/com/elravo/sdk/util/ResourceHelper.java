package com.elravo.sdk.util;

import android.graphics.drawable.Drawable;

public final class ResourceHelper {
    private ResourceHelper() {}

    public static int getViewId(String name) { return ResourceUtil.getViewId(name); }

    public static int getLayoutId(String name) { return ResourceUtil.getLayoutId(name); }

    public static String getString(String name) { return ResourceUtil.getString(name); }

    public static Drawable getDrawable(String name) { return ResourceUtil.getDrawable(name); }

    public static String getFormattedString(String name, Object... args) { return ResourceUtil.getFormatString(name, args); }
}
