package com.elravo.sdk.render.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Component 101: a hand guide pointing at the call to action, pulsing while shown. */
public class HandGuideComponent extends BaseRenderComponent {
    protected final TextView textView;

    public HandGuideComponent(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("点击了解详情");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 101;
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                componentBean != null && componentBean.gravity != 0 ? componentBean.gravity : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public View getContentView() {
        return this;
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
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(v, componentBean);
                }
            }
        });
    }

    @Override
    protected void onHide() {
        textView.clearAnimation();
        super.onHide();
    }
}
