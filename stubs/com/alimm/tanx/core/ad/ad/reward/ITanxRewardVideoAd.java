// Stand-in for the Tanx SDK reward video ad handed to the show callbacks.
package com.alimm.tanx.core.ad.ad.reward;

public interface ITanxRewardVideoAd {
    String getRequestId();
}
