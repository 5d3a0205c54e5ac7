// Stand-in for Kuaishou AdExposureFailedReason.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public String adnName;
    public int adnType;
}
