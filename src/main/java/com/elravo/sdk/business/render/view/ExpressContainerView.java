package com.elravo.sdk.business.render.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds an ADN's express (self-rendered) ad view; hidden from layout while its page is in the background. */
public class ExpressContainerView extends FrameLayout {
    private boolean foreground = true;

    public ExpressContainerView(Context context) {
        super(context);
    }

    public void updateState(boolean isForeground) {
        if (foreground != isForeground) {
            foreground = isForeground;
            setVisibility(isForeground ? VISIBLE : INVISIBLE);
        }
    }
}
