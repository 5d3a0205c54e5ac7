/*
 * Holds one candidate ad's identity, price and fingerprint, plus the score TslScorer writes back
 * into it.
 */
package com.elravo.sdk.business.tsl;

public class ScoredAd {

    public String title;
    public String desc;
    /**
     * Holds -100 until computeScores assigns a real score.
     */
    public double score = -100;
    public double price;
    public String adId;
    public String appId;
    public String pid;
    public String slotId;
    public int adnId;
    public String md5;
    public double lambdaValue;
    public Double logBase;
}
