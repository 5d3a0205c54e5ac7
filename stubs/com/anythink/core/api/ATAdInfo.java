// Stand-in for Taku ATAdInfo: request id and price (yuan) of a filled ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String requestId;
    private final double ecpm;

    public ATAdInfo(String requestId, double ecpm) {
        this.requestId = requestId;
        this.ecpm = ecpm;
    }

    public String getRequestId() { return requestId; }
    public double getEcpm() { return ecpm; }
}
