package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.struct.AdvertiserInfo;

import org.json.JSONArray;

/** One ad's traits that remote rules (switch, discount, pixel, click rules) match on. */
public class AdnSpecInfo {
    public int adnId;
    public String slotKey;
    public double price;
    public int createType;
    public int ind1;
    public int ind2;
    public int ind3;
    public int assetType;
    public int sourceType;
    public int slotVersion;
    public String jumpUrl;
    public String shakeParam;
    public String extra;
    public int shakingSwitch;
    public int shakeLogo;
    public int openSlideTouch;
    public int slideScroll;
    public int scrollStyle;
    public int lastGiftCount;
    public boolean enableGiftBox;
    public int giftCardInterval;
    public boolean extraFlag;
    public JSONArray atmosphereStyleList;
    public JSONArray atmosphereCountList;
    public AdnProductImpl adnProduct;
    public AdnProductImpl adProduct;
    public AdnProductImpl adData;

    public ServerConfigStore getServerConfig() { return null; }

    public ServerConfigStore getConfig() { return getServerConfig(); }

    public AdnProductImpl getAdData() { return adData != null ? adData : adProduct != null ? adProduct : adnProduct; }

    public int getAdnId() { return adnId; }

    public String getSlotKey() { return slotKey; }

    public double getPrice() { return price; }

    public int getCreateType() { return createType; }

    public int getInd1() { return ind1; }

    public int getInd2() { return ind2; }

    public int getInd3() { return ind3; }

    public String getAccountId() { return jumpUrl; }

    public String getHcDsp() { return shakeParam; }

    public int getMediaType() { return slotVersion; }

    public int getIdx() { return getAdData() != null ? getAdData().getAdPosition() : -1; }

    private AdvertiserInfo struct() { return getAdData() != null ? getAdData().getStructInfo() : null; }

    public String getIndustry() { return struct() != null ? struct().industry : null; }

    public String getAdvertiser() { return struct() != null ? struct().advertiser : null; }

    public int getSdkOpenSlideTouch() { return openSlideTouch; }

    public int getScrollStyle() { return scrollStyle; }

    public int getNativeShakeStyle() { return shakingSwitch; }

    public int getNativeShakeLogo() { return shakeLogo; }

    public int getLastGiftCount() { return lastGiftCount; }

    public boolean isFlowGiftStyleEnabled() { return enableGiftBox; }

    public int getGiftCardInterval() { return giftCardInterval; }

    public JSONArray getFlowStyleEnable() { return atmosphereStyleList; }

    public JSONArray getLastFlowCardCount() { return atmosphereCountList; }

    public int getFlowCardInterval() {
        ServerConfigStore c = getServerConfig();
        return c != null ? c.getConfigIntOr(slotKey, "na_flow_card_interval", 2) : 2;
    }
}
