package com.elravo.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/** Puts a full-size background view (drawable by name, with alpha) behind a container's children. */
public final class DecorBackgroundUtil {
    private DecorBackgroundUtil() {}

    public static void addBackground(ViewGroup container, String drawableName, float alpha) {
        if (container == null) return;
        Drawable drawable = ResourceUtil.getDrawable(drawableName);
        if (drawable == null || container.findViewWithTag(drawableName) != null) return;
        View bg = new View(container.getContext());
        bg.setTag(drawableName);
        bg.setBackground(drawable);
        bg.setAlpha(alpha);
        container.addView(bg, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
