package com.elravo.sdk.render.component;

import android.content.Context;

/** Component 103: the scroll-scene hint; slides up while shown and reports a click when tapped. */
public class AutoScrollComponent extends BaseRenderComponent {
    public AutoScrollComponent(Context context) {
        super(context, "上滑查看更多");
    }

    @Override
    public int getComponentId() {
        return 103;
    }

    @Override
    protected void onShow() {
        super.onShow();
        android.view.animation.TranslateAnimation slide = new android.view.animation.TranslateAnimation(0, 0, 0, -40);
        slide.setDuration(800);
        slide.setRepeatMode(android.view.animation.Animation.RESTART);
        slide.setRepeatCount(android.view.animation.Animation.INFINITE);
        textView.startAnimation(slide);
        reportClicks(this);
    }

    @Override
    protected void onHide() {
        textView.clearAnimation();
        super.onHide();
    }
}
