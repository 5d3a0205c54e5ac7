/*
 * Response model for one ad position: app, position and strategy ids, candidate ad ids, fallback
 * id lists keyed by string in defaultAd and defaultAdGold, and AdInfo entries keyed by string.
 * Each AdExt carries the creative's text, links, size, style and ecpm. Its toString, inherited
 * from BaseEntity, prints JSON.
 */
package com.meltezo.base.sdk.ad.model;

import java.util.List;
import java.util.Map;

public class AdEntity extends BaseEntity {
    public int appId;
    public int posId;
    public int strategyId;
    public List<Integer> adIdList;
    public Map<String, List<Integer>> defaultAd;
    public Map<String, List<Integer>> defaultAdGold;
    public boolean canExposure = true;

    public Map<String, AdInfo> adInfo;

    public static class AdInfo {
        public int id;
        public int type;
        public int currentId;
        public AdExt ext;
    }
    public static class AdExt {
        public String title;
        public String content;
        public String posId;
        public String dplurl;
        public String lpUrl;
        /**
         * Boxed with a default of 0.0, but the AdExt(Double) constructor can store null here.
         */
        public Double ecpm = 0.0;
        public int width;
        public int height;
        public int style;

        public AdExt() {

        }

        public AdExt(Double ecpm) {
            this.ecpm = ecpm;
        }
    }
}
