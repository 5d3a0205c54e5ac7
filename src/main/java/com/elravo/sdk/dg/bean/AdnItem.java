package com.elravo.sdk.dg.bean;

/** An ADN of the debug panel: id, name and the text shown for it. */
public class AdnItem {
    private final String adnId;
    private final String adnName;

    public AdnItem(String adnId, String adnName) {
        this.adnId = adnId;
        this.adnName = adnName;
    }

    public String getAdnId() {
        return adnId;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getDisplayName() {
        return adnId + " " + adnName;
    }
}
