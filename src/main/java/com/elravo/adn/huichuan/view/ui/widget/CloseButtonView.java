package com.elravo.adn.huichuan.view.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elravo.adn.huichuan.api.HcSlotConfig;

/** The small "close" mark of a feed ad. */
public class CloseButtonView extends TextView {

    public CloseButtonView(Context context) {
        super(context);
        setText("×");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setContentDescription("close");
    }

    public static CloseButtonView create(Context context, HcSlotConfig slotConfig) {
        return new CloseButtonView(context);
    }
}
