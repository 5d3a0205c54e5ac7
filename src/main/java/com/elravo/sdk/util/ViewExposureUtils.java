package com.elravo.sdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Attention animations of the reward CTA's tip/hand icon once it is exposed. */
public final class ViewExposureUtils {
    private ViewExposureUtils() {}

    public static void trackExposure(View view) {
        startTipsAnimation(view);
    }

    public static void startIconAnimation(View view) {
        AnimationHelper.startPulseAnimation(view);
    }

    /** A tapping motion: small repeated down-right nudge. */
    public static void startTipsAnimation(View view) {
        if (view == null) return;
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.15f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.15f);
        anim.setDuration(400);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }
}
