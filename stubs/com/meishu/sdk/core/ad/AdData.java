// Stand-in for the data a Meishu ad carries: creative id and price (fen, as text).
package com.meishu.sdk.core.ad;

public class AdData {
    private final String cid, ecpm;

    public AdData(String cid, String ecpm) {
        this.cid = cid;
        this.ecpm = ecpm;
    }

    public String getCid() { return cid; }
    public String getEcpm() { return ecpm; }
}
