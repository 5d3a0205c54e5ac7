/*
 * Hook the rule engine calls when a timed async evaluation falls back.
 */
package com.elravo.sdk.business.ruleengine;

public interface FallbackCallback {
    void onFallback();
}
