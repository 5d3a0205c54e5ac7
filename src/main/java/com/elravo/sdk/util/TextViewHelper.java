package com.elravo.sdk.util;

import android.text.TextUtils;
import android.widget.TextView;

public final class TextViewHelper {
    private TextViewHelper() {}

    /** One line, scrolling endlessly when too long. */
    public static void setMarquee(TextView view) {
        if (view == null) return;
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }
}
