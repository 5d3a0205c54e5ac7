package com.meltezo.adv2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MAdStatUtil {
    public static long statTraceID;
    /** 本机时间与服务器时间的差值(ms) */
    public static long timeInterval;

    public static long getCurrentServerTimeMillis() {
        return System.currentTimeMillis() - timeInterval;
    }

    public static String getCurrentServerTimeFormated() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date(getCurrentServerTimeMillis()));
    }
}
