/*
 * Plain data holder for the type "11" interaction card: texts, images, button type, click and
 * deeplink URLs, show and hide delays, and a callback. It adds no config reading of its own, so
 * callers fill the public fields.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.view.View;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.view.RewardCardView;

public class InteractionCardBean extends RewardComponentBean {

    /**
     * Callbacks for a card tap, giving its position and whether the user made it, and for the card
     * view entering or leaving the window.
     */
    public interface ActionListener {

        void onCardClick(int pos, View view, boolean fromUser);

        void onCardStateChanged(RewardCardView cardView, boolean onWindow);
    }

    public String buttonText;
    public String iconUrl;
    public String imageUrl;

    public int buttonType;
    public boolean clickable;
    public String clickUrl;
    public String deeplinkUrl;
    public long showDelay;
    public long hideDelay;
    public ActionListener listener;

    public InteractionCardBean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
    }

    @Override
    protected String getTypeId() {
        return "11";
    }
}
