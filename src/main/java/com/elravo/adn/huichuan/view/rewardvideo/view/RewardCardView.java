package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Interaction card shown over a reward video. */
public class RewardCardView extends FrameLayout {
    public RewardCardView(Context context) {
        super(context);
    }
}
