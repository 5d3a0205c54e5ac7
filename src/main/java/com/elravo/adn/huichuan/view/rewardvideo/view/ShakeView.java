package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The "shake your phone" hint view of a shake reward. */
public class ShakeView extends FrameLayout {
    public ShakeView(Context context) {
        super(context);
    }
}
