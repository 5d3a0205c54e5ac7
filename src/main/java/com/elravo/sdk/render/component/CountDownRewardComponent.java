package com.elravo.sdk.render.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Component 100: counts down the seconds left until the reward (its duration), then shows it is earned. */
public class CountDownRewardComponent extends BaseRenderComponent {
    protected final TextView textView;

    public CountDownRewardComponent(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 100;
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

    private int secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                textView.setText(secondsLeft + "秒后可领取奖励");
                secondsLeft--;
                postDelayed(this, 1000);
            } else {
                textView.setText("已获得奖励");
            }
        }
    };

    @Override
    protected void onShow() {
        super.onShow();
        secondsLeft = componentBean != null ? Math.max(0, componentBean.duration / 1000) : 0;
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    public void onRewardEvent() {
        removeCallbacks(tick);
        secondsLeft = 0;
        textView.setText("已获得奖励");
    }

    @Override
    protected boolean canHide() {
        return secondsLeft <= 0;
    }

    @Override
    protected void onHide() {
        removeCallbacks(tick);
        super.onHide();
    }
}
