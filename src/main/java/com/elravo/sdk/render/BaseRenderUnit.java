/*
 * Base frame-layout view for a render component whose showing and hiding run as delayed tasks on
 * ThreadManager. showDelayed posts showTask, which makes the view visible and plays the animation
 * from getNoahAnimation when a subclass supplies one. onShow then schedules hideTask if the
 * component's duration is positive. hideTask sets the view GONE, detaches it from its parent and
 * calls onHide, and detaching from the window drops both pending tasks.
 */
package com.elravo.sdk.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.util.DeviceUtils;

public abstract class BaseRenderUnit extends FrameLayout implements RenderContent {

    /**
     * Read by onShow without a null check, so a subclass must set it before showTask runs.
     */
    protected NoahRenderBean.ComponentsDTO componentBean;

    public BaseRenderUnit(Context context) {
        super(context);
    }

    /**
     * Kept as a single instance so removeRunnable can cancel exactly the task posted earlier.
     */
    final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            makeVisible();
            onShow();
        }
    };
    protected final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };

    /**
     * 用于展示当前组件
     */
    public void showDelayed(long delay) {
        // Any pending show is cancelled first, so repeated calls leave one show timed from the
        // latest call.
        ThreadManager.removeRunnable(showTask);
        ThreadManager.postDelayed(2, showTask, delay);
    }

    /**
     * 隐藏当前组件
     */
    public void hide(long delay) {
        // When canHide refuses, nothing new is scheduled and an already pending hide stays queued.
        if (canHide()) {
            ThreadManager.removeRunnable(hideTask);
            ThreadManager.postDelayed(2, hideTask, delay);
        }
    }

    @Override
    public abstract View getContentView();


    public NoahRenderBean.ComponentsDTO getComponentBean() {
        return componentBean;
    }

    /**
     * Null by default, which makes makeVisible skip animation entirely.
     */
    protected NoahRenderBean.AnimationDTO getNoahAnimation() {
        return null;
    }

    abstract public int getType();

    public void startAnimation(NoahRenderBean.AnimationDTO animation) {
        // The animation must be non-null here, because toString is called before createAnimator's
        // own null check.
        RunLog.i("BaseRenderUnit", "startAnimation " + animation.toString());
        ObjectAnimator objectAnimator = createAnimator(animation);
        if (objectAnimator == null) {
            return;
        }
        ObjectAnimator.ofFloat(this, View.ALPHA, 0.0F, 1.0F);
        // 设置动画
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator);
        // The set's duration overrides the animator's, so animation.duration alone sets the run
        // time, with linear pacing.
        set.setDuration(animation.duration);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RunLog.i("BaseRenderUnit", "onAnimationEnd");
            }
        });
    }



    protected void onShow() {
        // Duration is the visible time in milliseconds, so 3000 posts a hide 3000 ms after
        // showing. Zero or less leaves the view shown until something else hides it.
        if (componentBean.duration > 0) {
            hide(componentBean.duration);
        }
    }

    protected void makeVisible() {
        setVisibility(View.VISIBLE);
        if (getNoahAnimation() != null) {
            startAnimation(getNoahAnimation());
        }
    }

    /**
     * 隐藏组件
     */
    protected void hideView() {
        setVisibility(View.GONE);
        // Removal from an attached parent also triggers onDetachedFromWindow, which clears any
        // still pending show or hide.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onHide();
    }

    protected void onHide() {

    }

    /**
     * 是否能隐藏组件
     */
    protected boolean canHide() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadManager.removeRunnable(showTask);
        ThreadManager.removeRunnable(hideTask);
    }

    private ObjectAnimator createAnimator(NoahRenderBean.AnimationDTO animation) {
        if (animation == null) {
            return null;
        }
        String propertyName = animation.propertyName;
        RunLog.i("BaseRenderUnit", "getObjectAnimator: " + propertyName);
        // Translations slide in from one full screen length away to the resting offset 0. Type "1"
        // starts on the negative side and any other type on the positive side, so on a
        // 1920-pixel-high screen translationY with type "1" runs -1920 to 0.
        if (TextUtils.equals("translationY", propertyName)) {
            // 动画属性  方向 移动距离（屏幕高度）
            float start = DeviceUtils.getDeviceHeight(AdContextBase.getApplicationContext());
            float end = 0.0F;
            if (TextUtils.equals(animation.type, "1")) {
                start = -DeviceUtils.getDeviceHeight(AdContextBase.getApplicationContext());
                end = 0.0F;
            }

            return ObjectAnimator.ofFloat(this,
                    View.TRANSLATION_Y, start,
                    end);
        } else if (TextUtils.equals("translationX", propertyName)) {
            // translationX 方向
            float start = DeviceUtils.getDeviceWidth(AdContextBase.getApplicationContext());
            float end = 0.0F;
            if (TextUtils.equals(animation.type, "1")) {
                start = -DeviceUtils.getDeviceWidth(AdContextBase.getApplicationContext());
            }

            return ObjectAnimator.ofFloat(this,
                    View.TRANSLATION_X, start,
                    end);
        } else if (TextUtils.equals("scaleY", propertyName)) {
            // Scale and alpha both grow from 0 to 1, and an unrecognised property name falls
            // through to null, so startAnimation does nothing.
            return ObjectAnimator.ofFloat(this,
                    View.SCALE_Y, 0,
                    1);
        } else if (TextUtils.equals("alpha", propertyName)) {

            return ObjectAnimator.ofFloat(this,
                    ALPHA, 0,
                    1);
        }
        return null;
    }

}
