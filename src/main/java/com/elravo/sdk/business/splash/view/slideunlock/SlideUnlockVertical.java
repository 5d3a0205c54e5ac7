/*
 * Shows an upward swipe hint: two arrows each fade in and out while rising 45 dp, looping every
 * 1000 ms, with the second starting 166 ms after the first.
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

public class SlideUnlockVertical extends SlideUnlockBase {

    public SlideUnlockVertical(ExtendBaseCreateParams params) {
        super(params);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutRes("noah_adn_splash_slide_unlock_vertical_two_arrow_layout"), this, true);
    }

    @Override
    protected void startAnimation() {
        ImageView arrow1 = findViewById(ResourceUtil.getIdRes("noah_arrow1"));
        ImageView arrow2 = findViewById(ResourceUtil.getIdRes("noah_arrow2"));

        startTranslation = arrow1.getTranslationY();
        // Subtracting moves the arrows up, since negative translationY is upward; both arrows
        // start from arrow1's value.
        endTranslation = arrow1.getTranslationY() - ScreenUtils.dip2px(getContext(), 45);

        AnimatorSet arrow1Anim = createArrowAnimator(arrow1);
        AnimatorSet arrow2Anim = createArrowAnimator(arrow2);
        arrow2Anim.setStartDelay(166);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrow1Anim, arrow2Anim);
        animatorSet.start();
    }

    private AnimatorSet createArrowAnimator(ImageView imageView) {
        // Four keyframes sit about 333 ms apart: the arrow is opaque at about 333 ms, transparent
        // by 667 ms, and stays transparent while the slide finishes.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{0f, 1f, 0f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(imageView, "translationY",
                new float[]{startTranslation, endTranslation});
        objectAnimator1.setDuration(1000);
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator);
        return animatorSet;
    }
}
