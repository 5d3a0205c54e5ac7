package com.elravo.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/** "Shake your phone" hint on a native ad, shown for a set time after it is attached. */
public class TimedShakeView extends TextView {
    private final long showTimeMs;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            clearAnimation();
            setVisibility(GONE);
        }
    };

    public TimedShakeView(Context context, long showTimeMs) {
        super(context);
        this.showTimeMs = showTimeMs;
        setText("摇一摇 了解更多");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(VISIBLE);
        RotateAnimation shake = new RotateAnimation(-8, 8, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(150);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(Animation.INFINITE);
        startAnimation(shake);
        postDelayed(hideTask, showTimeMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
