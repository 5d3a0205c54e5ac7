/*
 * Base state for one reward video component: the ad, its slot, display switches, and a list index
 * and app state set by callers. The constructor stores ad and slot and then calls the initFromSlot
 * hook, so subclasses read their config before their own constructor bodies run.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;

public abstract class RewardComponentBean {
    /**
     * 开启不同组件的开关
     */
    public boolean skipEnabled;
    public boolean autoPlayEnabled;
    public boolean muteEnabled;
    public boolean finishEnabled;
    public boolean closeEnabled;

    /**
     * 不同组件的模版key
     */
    protected String templateKey = getTypeId();

    /**
     * 广告
     */
    protected RewardAdHolder ad;

    /**
     * 资源位
     */
    protected RewardAdContext adSlot;

    protected int index;
    protected int appState;

    public RewardComponentBean(RewardAdContext adSlot, RewardAdHolder ad) {
        this.ad = ad;
        this.adSlot = adSlot;
        // Called from the constructor, before subclass field initializers run; those initializers
        // would overwrite values set here, so subclass fields filled in initFromSlot must have
        // none.
        initFromSlot(adSlot, ad);
    }

    public RewardAdHolder getAd() {
        return ad;
    }

    public RewardAdContext getAdSlot() {
        return adSlot;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getAppState() {
        return this.appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    /**
     * Also called by the templateKey initializer during base construction, so overrides must
     * return a constant and not read subclass fields.
     */
    protected abstract String getTypeId();

    protected void initFromSlot(RewardAdContext adSlot, RewardAdHolder ad) {
    }
}
