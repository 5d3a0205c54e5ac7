/*
 * Scores candidate ads by trading normalised price against a penalty for matching recently shown
 * ads, with lambda weighting the two terms. rankAds reads lambda, the log base and the slot's
 * impression history, wraps each adapter in a ScoredAd carrying its fingerprint and price, and
 * computeScores writes a score into each one. The penalty adds up position-discounted matches
 * between an ad's fingerprint and past impressions, so a repeat of the newest impression costs the
 * most.
 */
package com.elravo.sdk.business.tsl;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TslScorer {


    /**
     * f(x_i) = (λ * price_i) / max_price - (1 - λ) * sum (W(i, k) / log(k + 1))
     */

    public static void rankAds(AdRequestTask requestTask, List<AdAdapter> adapterList) {


        // Lambda comes from "noah_tsl_lambda" and defaults to 0.9, which puts 90% of the weight on
        // price.
        double lambda = getLambda(requestTask);

        // 获取对数的底数
        Double logBase = getLogBase(requestTask);


        // Null here (feature off or no history) makes computeScores fall back to price-only
        // scores.
        List<TslImpression> tslImpressionList = TslManager.getInstance().getImpressions(requestTask);

        List<ScoredAd> list = buildScoredAds(adapterList);

        computeScores(list, tslImpressionList, lambda, logBase);

    }


    /**
     * Without history each score is the raw price, with no normalisation and no rounding. With
     * history, the score is combineScore's formula rounded to 6 decimals.
     */
    private static void computeScores(List<ScoredAd> list, List<TslImpression> tslImpressions, double lambda, Double logBase) {
        if (tslImpressions == null) {
            for (ScoredAd scoredAd : list) {
                scoredAd.score = scoredAd.price;
            }
        } else {
            double maxPrice = findMaxPrice(list);
            for (ScoredAd scoredAd : list) {

                double decay = computeDecay(scoredAd, tslImpressions, logBase);

                double score = combineScore(lambda, scoredAd.price, maxPrice, decay);

                // new BigDecimal(double) takes the exact binary value, and HALF_UP at scale 6 then
                // fixes the stored precision.
                BigDecimal bd = new BigDecimal(score);
                bd = bd.setScale(6, RoundingMode.HALF_UP);
                score = bd.doubleValue();

                scoredAd.score = score;
            }
        }

    }

    /**
     * Starts at 0, so only positive prices can raise it; an empty list or all prices <= 0 gives 1,
     * which keeps the later division defined.
     */
    private static double findMaxPrice(List<ScoredAd> list) {

        double maxPrice = 0;
        if (list != null && list.size() > 0) {
            for (ScoredAd scoredAd : list) {
                if (scoredAd.price > maxPrice) {
                    maxPrice = scoredAd.price;
                }
            }
        }
        if (maxPrice == 0) {
            maxPrice = 1;
        }
        return maxPrice;
    }

    /**
     * For every impression whose fingerprint equals the ad's, adds 1/log(k+1), where k is its
     * 1-based position, newest first. With natural log and matches at positions 1 and 3, decay =
     * 1/ln2 + 1/ln4 ≈ 1.4427 + 0.7213 = 2.164.
     */
    private static double computeDecay(ScoredAd scoredAd, List<TslImpression> tslImpressions, Double logBase) {
        double decay = 0;
        if (tslImpressions != null) {
            int k = 1;
            for (TslImpression tslImpression : tslImpressions) {
                // Stored impressions always have a non-empty fingerprint; an ad whose fingerprint
                // is "" therefore matches nothing and gets zero decay.
                int w = tslImpression.md5.equals(scoredAd.md5) ? 1 : 0;

                decay += w * (1 / (logBase == null ? Math.log((k + 1)) : logBase(k + 1, logBase)));
                k++;
            }
        }
        return decay;
    }

    /**
     * Change-of-base rule: log_base(n) = ln(n) / ln(base).
     */
    private static double logBase(double n, double base) {
        return Math.log(n) / Math.log(base);
    }

    /**
     * Each ScoredAd also keeps the per-ad lambda and log base read through its engine;
     * computeScores uses the request-level values passed in instead.
     */
    private static List<ScoredAd> buildScoredAds(List<AdAdapter> adapterAds) {
        List<ScoredAd> list = new ArrayList<>();


        for (AdAdapter adapterAd : adapterAds) {
            ScoredAd scoredAd = adapterAd.getAdData().createScoredAd();
            scoredAd.md5 = TslManager.computeMd5(adapterAd);
            scoredAd.desc = adapterAd.getAdData().getDescription();
            scoredAd.title = adapterAd.getAdData().getTitle();
            scoredAd.adId = adapterAd.getAdData().getAdId();
            scoredAd.adnId = adapterAd.getAdData().getAdnId();
            scoredAd.appId = adapterAd.getEngine().getAppKey();
            scoredAd.pid = adapterAd.getAdData().getPlacementId();
            scoredAd.price = adapterAd.getAdData().getPrice();
            scoredAd.slotId = adapterAd.getAdData().getSlotKey();
            scoredAd.lambdaValue = getLambda(adapterAd.getEngine());
            scoredAd.logBase = getLogBase(adapterAd.getEngine());
            list.add(scoredAd);
        }

        return list;
    }

    /**
     * An unset or empty "noah_tsl_log_base" returns null, which means natural log; a value that
     * cannot be parsed falls back to e, which has the same effect.
     */
    public static Double getLogBase(AdRequestTask requestTask) {
        String noah_tsl_log_base = requestTask.getAdContext().getServerConfig().getString(requestTask.getSlotKey(), "noah_tsl_log_base", "");
        if (StringUtils2.isNotEmpty(noah_tsl_log_base)) {
            return StringUtils2.parseDouble(noah_tsl_log_base, 2.718281828459045);
        }
        return null;
    }

    public static float getLambda(AdRequestTask requestTask) {
        return requestTask.getAdContext().getServerConfig().getFloat(requestTask.getSlotKey(), "noah_tsl_lambda", 0.9f);
    }

    /**
     * Example: lambda 0.9, price 5, maxPrice 10 and decay 2.164 give 0.9*5/10 - 0.1*2.164 = 0.45 -
     * 0.2164 = 0.2336.
     */
    private static double combineScore(double lambda, double price, double maxPrice, double decay) {
        return (lambda * price) / maxPrice - (1 - lambda) * decay;
    }


}
