package com.elravo.sdk.render.component;

import android.content.Context;

/** Component 101: a hand guide pointing at the call to action, pulsing while shown. */
public class HandGuideComponent extends BaseRenderComponent {
    public HandGuideComponent(Context context) {
        super(context, "点击了解详情");
    }

    @Override
    public int getComponentId() {
        return 101;
    }

    @Override
    protected void onShow() {
        super.onShow();
        android.view.animation.ScaleAnimation pulse = new android.view.animation.ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatMode(android.view.animation.Animation.REVERSE);
        pulse.setRepeatCount(android.view.animation.Animation.INFINITE);
        textView.startAnimation(pulse);
        reportClicks(textView);
    }

    @Override
    protected void onHide() {
        textView.clearAnimation();
        super.onHide();
    }
}
