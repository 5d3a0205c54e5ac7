/*
 * Shows a vertical slide-up hint: it inflates a layout holding four arrow images and, when
 * startAnimation is called, loops each arrow upward while it fades in and out. The starts are
 * staggered so the arrows follow one another. startTranslation and endTranslation, inherited from
 * SlideUnlockBase, are filled from the first arrow before any animator is built and are shared by
 * all four.
 */
package com.elravo.sdk.business.splash.view.slideunlock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.sdk.util.ResourceUtil;

public class VerticalSlideUnlockLayout extends SlideUnlockBase {

    public VerticalSlideUnlockLayout(ExtendBaseCreateParams param) {
        super(param);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("noah_adn_splash_slide_unlock_vertical_layout"), this, true);
    }

    @Override
    protected void startAnimation() {
        ImageView arrow1 = (ImageView) findViewById(ResourceUtil.getViewId("noah_arrow1"));
        ImageView arrow2 = (ImageView) findViewById(ResourceUtil.getViewId("noah_arrow2"));
        ImageView arrow3 = (ImageView) findViewById(ResourceUtil.getViewId("noah_arrow3"));
        ImageView arrow4 = (ImageView) findViewById(ResourceUtil.getViewId("noah_arrow4"));
        startTranslation = arrow1.getTranslationY();
        // The path runs 90dp upward from the first arrow's current offset; the other arrows reuse
        // it, so all four travel the same track.
        endTranslation = arrow1.getTranslationY() - ScreenUtils.dip2px(getContext(), 90);

        AnimatorSet animatorSet1 = createArrowAnimator(arrow1);

        AnimatorSet animatorSet2 = createArrowAnimator(arrow2);
        // Delays of 0, 166, 333 and 500 ms space the arrows about a sixth of a second apart within
        // each 1000 ms loop; each delay applies only to the first start.
        animatorSet2.setStartDelay(166);

        AnimatorSet animatorSet3 = createArrowAnimator(arrow3);
        animatorSet3.setStartDelay(333);

        AnimatorSet animatorSet4 = createArrowAnimator(arrow4);
        animatorSet4.setStartDelay(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
        set.start();
    }

    private AnimatorSet createArrowAnimator(ImageView arrow) {
        // The alpha values are spread over each cycle, so the arrow brightens to full, fades out,
        // then stays transparent until the loop restarts.
        ObjectAnimator arrowAlpha1 = ObjectAnimator.ofFloat(arrow, "alpha", 0.1f,0.4f,1.0f, 0.0f,0.0f);
        arrowAlpha1.setDuration(1000);
        arrowAlpha1.setRepeatMode(ObjectAnimator.RESTART);
        // Infinite repeats on both animators keep each arrow looping, so the enclosing sets never
        // finish.
        arrowAlpha1.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator arrowTrans1 = ObjectAnimator.ofFloat(arrow, "translationY", startTranslation,endTranslation);
        arrowTrans1.setDuration(1000);
        arrowTrans1.setRepeatMode(ObjectAnimator.RESTART);
        arrowTrans1.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet arrow1AllSet = new AnimatorSet();
        arrow1AllSet.playTogether(arrowTrans1,arrowAlpha1);
        return arrow1AllSet;
    }
}
