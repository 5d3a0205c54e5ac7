package com.elravo.sdk.render.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Component 102: a reward hint text. */
public class RewardTextComponent extends BaseRenderComponent {
    protected final TextView textView;

    public RewardTextComponent(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("观看视频即可获得奖励");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 102;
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
}
