package com.elravo.sdk.render.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Component 103: the scroll-scene hint; slides up while shown and reports a click when tapped. */
public class AutoScrollComponent extends BaseRenderComponent {
    protected final TextView textView;

    public AutoScrollComponent(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("上滑查看更多");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 103;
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
        android.view.animation.TranslateAnimation slide = new android.view.animation.TranslateAnimation(0, 0, 0, -40);
        slide.setDuration(800);
        slide.setRepeatMode(android.view.animation.Animation.RESTART);
        slide.setRepeatCount(android.view.animation.Animation.INFINITE);
        textView.startAnimation(slide);
        setOnClickListener(new OnClickListener() {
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
