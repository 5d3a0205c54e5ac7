/*
 * Stores a bid price and a fallback; the constructor decides which is set, and getPrice picks
 * between them.
 */
package com.elravo.sdk.business.fetchad;

/**
 * 广告价格信息。
 */

public class AdPriceInfo {

    /**
     * 广告对象的具体出价。
     */
    private double price;

    /**
     * 出价无效时使用的备用价格。
     */
    private double fallbackPrice;

    private int adType;

    private String source;

    public AdPriceInfo(double price) {
        this.fallbackPrice = -1;
        this.adType = -1;
        this.source = "unknown";
        this.price = price;
    }

    /**
     * Sets only the fallback, so getPrice returns it unchanged even when it is zero or negative.
     */
    public AdPriceInfo(int adType, String source, double price) {
        this.price = -1;
        this.adType = adType;
        this.source = source;
        this.fallbackPrice = price;
    }

    /**
     * Prefers a positive price: new AdPriceInfo(0).getPrice() returns -1.
     */
    public double getPrice() {
        return this.price > 0 ? this.price : this.fallbackPrice;
    }

    public int getAdType() {
        return adType;
    }

    public String getSource() {
        return source;
    }
}
