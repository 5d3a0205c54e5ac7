package com.elravo.adn.huichuan.view.interstital;

import android.app.Activity;
import android.content.Context;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.HCInteractionListener;

/** A loaded Huichuan interstitial, shown full screen in HCCommonActivity. */
public class InterstitialAdItem {

    private final HcSlotConfig adSlot;
    private final HCAd hcAd;
    private String sid;

    public InterstitialAdItem(HcSlotConfig adSlot, HCAd hcAd) {
        this.adSlot = adSlot;
        this.hcAd = hcAd;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public HCAd getHcAd() {
        return hcAd;
    }

    public HcSlotConfig getSlotConfig() {
        return adSlot;
    }

    public void show(Context context, HCInteractionListener listener) {
        HCAdUtil.startHCActivity(context, (Activity activity, android.os.Bundle state) -> HCAdUtil.setWindowDecorFlag(activity), adSlot, hcAd, listener, null);
    }
}
