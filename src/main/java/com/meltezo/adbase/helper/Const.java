/*
 * Holds string constants, grouped in the nested RememberKey class, whose values are identical to
 * their field names, so a key read back from storage or logs names its constant directly.
 */
package com.meltezo.adbase.helper;

public class Const {

    /**
     * Nested only as a namespace: callers refer to keys as Const.RememberKey.NAME, and nothing is
     * instantiated.
     */
    public static class RememberKey {
        // 开屏广告本地计划
        public final static String SPLASH_PLAN = "SPLASH_PLAN";
        // 视频广告本地计划
        public final static String VIDEO_PLAN = "VIDEO_PLAN";

        public final static String VIDEO_PLAN_ALL_POS = "VIDEO_PLAN_ALL_POS";

        public final static String AD_REPORT_COUNT = "AD_REPORT_COUNT";

        public final static String REPORT_NUM = "REPORT_NUM";

        public final static String INIT_CONFIG = "INIT_CONFIG";

        public final static String IS_OPEN_KS = "IS_OPEN_KS";
        public final static String IS_OPEN_GDT = "IS_OPEN_GDT";

        public final static String LAST_OPEN_DAY = "LAST_OPEN_DAY";

        public final static String APPID_GDT = "APPID_GDT";
        public final static String APPID_TT = "APPID_TT";
        public final static String APPID_KS = "APPID_KS";

        public final static String IST_IMG = "IST_IMG";

    }
}
