/*
 * Adapts a rewarded video ad network object to AdAdapter. show records the show with AdShowTracker
 * before asking the adn to display, and destroy releases the adn before the base adapter. When
 * events 1, 3 or 4 arrive without a payload, convertEvent supplies a map that marks lasso mode if
 * the slot config enables it. The lassoActivated flag is only ever set, through setLassoActivated,
 * and read back by isLassoActivated.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.RewardedVideoAdn;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.AdShowTracker;

import java.util.HashMap;
import java.util.Map;

public class RewardAdAdapter extends AdAdapter {

    protected RewardedVideoAdn adnRewardAd;

    private boolean lassoActivated;

    public RewardAdAdapter(AdnProductImpl adnProduct, RewardedVideoAdn adnRewardVideo, AdRequestTask adServerTask) {
        super(adnProduct, adServerTask);
        adnRewardAd = adnRewardVideo;
    }

    public void show() {
        AdShowTracker.trackShow(this);
        adnRewardAd.show();
    }

    public void setLassoActivated() {
        this.lassoActivated = true;
    }

    public boolean isLassoActivated() {
        return this.lassoActivated;
    }

    @Override
    public void onAdEvent(int eventCode, Object msgObj) {
        super.onAdEvent(eventCode, msgObj);
    }

    @Override
    public void destroy() {
        adnRewardAd.destroy();
        super.destroy();
    }

    @Override
    protected Object convertEvent(int eventCode, Object msgObj) {
        // A payload that is already present is returned unchanged; the lasso map is used only when
        // the payload is null.
        if (msgObj != null) {
            return msgObj;
        }
        if (eventCode == 3
                || eventCode == 1
                || eventCode == 4) {
            // With noah_reward_lasso set to 1 for the slot, event 3 with a null payload yields
            // {is_lasso=1}. With the default of 0, the payload stays null.
            Map<String, Object> lassoInfo = buildLassoInfo();
            if (lassoInfo != null) {
                msgObj = lassoInfo;
            }
        }
        return msgObj;
    }

    private Map<String, Object> buildLassoInfo() {
        Map<String, Object> lassoInfo = null;
        int lasso = engine.getAdContext().getServerConfig().getSlotInt(engine.getSlotKey(),
                "noah_reward_lasso", 0);
        if (lasso == 1) {
            lassoInfo = new HashMap<>();
            lassoInfo.put("is_lasso", lasso);
        }
        return lassoInfo;
    }

    @Override
    public final int getAdType() {
        return 4;
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }
}
