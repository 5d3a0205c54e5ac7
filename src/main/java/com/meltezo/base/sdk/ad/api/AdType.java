/*
 * Declares the numeric ad type codes and a source-retained IntDef, so that lint checks ints
 * annotated @AdType against the listed values. The annotation is gone after compilation, and at
 * runtime these are plain ints. CoefTool turns them into strings and uses them as keys for its
 * coefficient lookup.
 */
package com.meltezo.base.sdk.ad.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        /**
         * 穿山甲开屏
         */
        AdType.TT_SPLASH,
        AdType.TT_TEMPLATE,
        AdType.TT_REWARD_TEMPLATE,
        AdType.TT_FULL_SCREEN_INSERT,
        AdType.TT_FULL_SCREEN_VIDEO,
        AdType.KS_REWARD,
        AdType.KS_FULL,
        AdType.KS_INTERSTITICAL,
        AdType.OPPO_REWORD,
        AdType.SIGMOB_REWORD,
        AdType.VIVO_REWORD,
        AdType.ALI_REWORD,
        AdType.AQIYI_REWORD,
        AdType.BAIDU_REWORD,
        AdType.BAIDU_INTERST,
        AdType.BAIDU_FULL_INSERT,
        AdType.GDT_REWARD,
        AdType.GDT_REARD_BID,
        AdType.GDT_TEMPLATE_2,


})

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
    // Most codes have four digits, which matches the four-character keys CoefTool looks up.
    int TT_SPLASH = 1001;
    int TT_TEMPLATE = 1014;
    int TT_REWARD_TEMPLATE = 1015;
    int TT_FULL_SCREEN_INSERT = 1081;
    int TT_FULL_SCREEN_VIDEO = 1083;
    int TT_BANNER = 1067;

    int KS_SPLASH = 1071;
    int KS_REWARD = 1018;
    int KS_FULL = 1019;
    int KS_NEW_IST = 1187;
    int KS_INTERSTITICAL = 1087;

    int ALI_REWORD = 1104;
    int AQIYI_REWORD = 1200;
    int BAIDU_REWORD = 1099;
    int BAIDU_INTERST = 1101;
    int BAIDU_FULL_INSERT = 1289;
    int OPPO_REWORD = 1093;
    int SIGMOB_REWORD = 1094;
    int VIVO_REWORD = 1095;

    int GDT_SPLASH = 1006;
    int GDT_REWARD = 1008;
    // This is a five-digit code. CoefTool cuts it to "1008", so it shares the coefficient entry of
    // GDT_REWARD, while its bidding status is still checked under "10085".
    int GDT_REARD_BID = 10085;
    int GDT_INSERT = 1062;
    int GDT_BANNER = 1068;
    int GDT_TEMPLATE_2 = 1057;
    int GDT_FULL_SCREEN_VIDEO = 1084;


    int TANX_REWARD = 1500;
    int TAKU_REWARD = 1400;

    int INNER_DIY_LOCK_1_REWORD = 1301;
    int INNER_DIY_LOCK_1_INSERT = 1302;


}
