/*
 * Outcome holder: success flag and status code, false and 0 until set.
 */
package com.elravo.sdk.business.fetchad.comps;

public class CompResult {
    boolean success;
    int code;
}
