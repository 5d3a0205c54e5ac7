/*
 * Plain mutable holder for price sum, last and average, eCPM min, max and average, show count and
 * last request time.
 */
package com.elravo.sdk.ruleengine.data;

public class PriceStats {

    public long lastReqTime;
    public double priceLast;
    public double priceAvg;
    public double priceSum;

    public int showCount;
    public double ecpmMin;
    public double ecpmMax;
    public double ecpmAvg;
}
