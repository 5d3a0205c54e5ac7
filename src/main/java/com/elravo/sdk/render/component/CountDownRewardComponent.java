package com.elravo.sdk.render.component;

import android.content.Context;

/** Component 100: counts down the seconds left until the reward (its duration), then shows it is earned. */
public class CountDownRewardComponent extends BaseRenderComponent {
    public CountDownRewardComponent(Context context) {
        super(context, "");
    }

    @Override
    public int getComponentId() {
        return 100;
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
