/*
 * Shows a horizontal swipe hint. Once attached, four arrows from the inflated layout each fade in
 * and out while moving 90 dp to the right, looping forever with staggered starts so they ripple
 * across.
 */
package com.elravo.sdk.business.splash.view.slideunlock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.sdk.util.ResourceUtil;

public class SlideUnlockHorizontal extends SlideUnlockBase {
    public SlideUnlockHorizontal(ExtendBaseCreateParams params) {
        super(params);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutRes("noah_adn_splash_slide_unlock_horizontal_layout"), this, true);
    }

    @Override
    protected void startAnimation() {
        ImageView arrow1 = findViewById(ResourceUtil.getIdRes("noah_arrow1"));
        ImageView arrow2 = findViewById(ResourceUtil.getIdRes("noah_arrow2"));
        ImageView arrow3 = findViewById(ResourceUtil.getIdRes("noah_arrow3"));
        ImageView arrow4 = findViewById(ResourceUtil.getIdRes("noah_arrow4"));

        // Every arrow animates translationX from arrow1's starting value, so each travels the same
        // 90 dp relative to its own layout position.
        startTranslation = arrow1.getTranslationX();
        endTranslation = arrow1.getTranslationX() + ScreenUtils.dip2px(getContext(), 90);

        AnimatorSet arrow1Anim = createArrowAnimator(arrow1);
        AnimatorSet arrow2Anim = createArrowAnimator(arrow2);
        // Delays of 166, 333 and 500 ms offset the arrows by about a sixth of the 1000 ms cycle.
        // The delay applies only to the first pass, because each child animator repeats on its
        // own.
        arrow2Anim.setStartDelay(166);

        AnimatorSet arrow3Anime = createArrowAnimator(arrow3);
        arrow3Anime.setStartDelay(333);

        AnimatorSet arrow4Anime = createArrowAnimator(arrow4);
        arrow4Anime.setStartDelay(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrow1Anim, arrow2Anim, arrow3Anime, arrow4Anime);
        animatorSet.start();
    }

    private AnimatorSet createArrowAnimator(ImageView imageView) {
        // Five alpha keyframes over 1000 ms land 250 ms apart: the arrow is fully opaque at 500 ms
        // and invisible from 750 ms until the cycle restarts with the next slide.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{0.1f, 0.4f, 1f, 0f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(imageView, "translationX",
                new float[]{startTranslation, endTranslation});
        objectAnimator1.setDuration(1000);
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator);
        return animatorSet;
    }

}
