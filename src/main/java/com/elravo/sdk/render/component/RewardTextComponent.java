package com.elravo.sdk.render.component;

import android.content.Context;

/** Component 102: a reward hint text. */
public class RewardTextComponent extends BaseRenderComponent {
    public RewardTextComponent(Context context) {
        super(context, "观看视频即可获得奖励");
    }

    @Override
    public int getComponentId() {
        return 102;
    }
}
