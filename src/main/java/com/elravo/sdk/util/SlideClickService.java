package com.elravo.sdk.util;

import android.graphics.Rect;
import android.view.View;

public final class SlideClickService {
    private SlideClickService() {}

    /** Whether at least percent % of the view's area is visible on screen. */
    public static boolean isViewVisible(View view, int percent) {
        if (!VisibilityUtils.isVisible(view)) return false;
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0) return false;
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return (long) r.width() * r.height() * 100 >= area * percent;
    }
}
