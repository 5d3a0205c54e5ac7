/*
 * Receives the raw rule engine output of an async evaluation.
 */
package com.elravo.sdk.business.ruleengine;

public interface ResultListener {

    /**
     * 执行完成的回调
     */
    void onResult(Object value);

}
