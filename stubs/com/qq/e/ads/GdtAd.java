// Stand-in base for GDT ad objects: placement, price (fen), request id, bidding notices.
package com.qq.e.ads;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public abstract class GdtAd {
    protected final String posId;
    protected final int ecpm;
    protected boolean loaded, shown;
    private final Map<String, Object> extra = new HashMap<>();
    public String bidResult;

    protected GdtAd(String posId) {
        this.posId = posId;
        this.ecpm = Ads.price(posId);
    }

    protected static AdError noFill() { return new AdError(5004, "no ad fill"); }

    /** Loads: fires ok with the ad made, or fail with "no fill". */
    protected void load(Runnable ok, java.util.function.Consumer<AdError> fail) {
        Ads.post(() -> {
            if (!Ads.fills(posId)) { fail.accept(noFill()); return; }
            loaded = true;
            shown = false;
            extra.put("request_id", Ads.requestId(posId));
            ok.run();
        });
    }

    public boolean isValid() { return loaded && !shown; }
    public Map<String, Object> getExtraInfo() { return extra; }
    public int getECPM() { return ecpm; }
    public void sendWinNotification(int price) { bidResult = "win:" + price; }
    public void sendLossNotification(int price, int reason, String adnId) { bidResult = "loss:" + price + ":" + reason + ":" + adnId; }
}
