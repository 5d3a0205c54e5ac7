package com.elravo.sdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class AnimationHelper {
    private AnimationHelper() {}

    /** Endless gentle grow/shrink of the view around its centre. */
    public static void startPulseAnimation(View view) {
        if (view == null) return;
        ScaleAnimation anim = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }
}
