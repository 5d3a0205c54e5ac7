/*
 * Serializable config holding an app id and two lists of lock-area ad entries, each with ids,
 * type, video URL and a boxed ecpm that may be null.
 */
package com.meltezo.adsdkgroup.model;

import java.io.Serializable;
import java.util.List;

public class InnerDiyLockAdConfig implements Serializable {
    public String appId;
    public List<LockAreaAd> tablePlaqueAds;
    public List<LockAreaAd> rewardVideoAds;

    public static class LockAreaAd implements Serializable{
        public long adId;
        public int adType;
        public int posId;
        public String videoUrl;
        public Double ecpm;
    }
}
