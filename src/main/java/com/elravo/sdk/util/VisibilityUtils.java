package com.elravo.sdk.util;

import android.graphics.Rect;
import android.view.View;

public final class VisibilityUtils {
    private VisibilityUtils() {}

    /** Shown, attached and with some area on screen. */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getWindowToken() != null && view.getGlobalVisibleRect(new Rect());
    }
}
