package com.meltezo.adv2.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

public class AppUtils {
    public static String getVerName(Context context) {
        return FileUtil.getVersionName(context);
    }

    /** 当前处于前台(未暂停)的 Activity, 取自 ActivityThread 的记录 */
    public static Activity getTopActivity() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) f.get(thread);
            Activity last = null;
            for (Object record : activities.values()) {
                Class<?> rc = record.getClass();
                Field af = rc.getDeclaredField("activity");
                af.setAccessible(true);
                Activity a = (Activity) af.get(record);
                if (a == null || a.isFinishing() || a.isDestroyed()) continue;
                Field pf = rc.getDeclaredField("paused");
                pf.setAccessible(true);
                if (!pf.getBoolean(record)) return a;
                last = a;
            }
            return last;
        } catch (Exception e) {
            return null;
        }
    }

    public static Activity getTopActivityInstance() {
        return getTopActivity();
    }
}
