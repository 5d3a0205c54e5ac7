package com.elravo.sdk.business.render;

import android.graphics.drawable.Drawable;

import com.elravo.sdk.util.ResourceUtil;

/** Resolves the template layouts, view ids and drawables by name. */
public class LayoutResolver {
    public static int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    public static int getResourceId(String name) {
        return ResourceUtil.getViewId(name);
    }

    public static Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(name);
    }
}
