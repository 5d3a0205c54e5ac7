package com.meltezo.adv2.utils;

public class AdTypeGroupUtil {
    /** 1 banner, 2 图片/模板, 3 插屏, 0 其它 */
    public static int getAdTypeGroup(int adType) {
        if (adType > 100000) adType = adType / 100;
        if (adType > 10000) adType = adType / 10;
        switch (adType) {
            case 1067:
            case 1068:
                return 1;
            case 1014:
            case 1057:
                return 2;
            case 1062:
            case 1081:
            case 1087:
            case 1101:
            case 1187:
                return 3;
            default:
                return 0;
        }
    }
}
