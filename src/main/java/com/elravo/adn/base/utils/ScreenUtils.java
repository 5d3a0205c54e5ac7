package com.elravo.adn.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.elravo.baseutil.UrlUtils;

import java.net.URLEncoder;

/** Screen metrics, url parameter and ui-thread helpers of the ad-network layer. */
public class ScreenUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
    }

    /** Transparent status bar drawn over the content; light: dark status bar icons. */
    public static void setWindowFlag(Window window, boolean light) {
        if (window == null) return;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else sMainHandler.post(runnable);
    }

    public static String addParam(String url, String key, String value) {
        return UrlUtils.addQueryParam(url, key, value);
    }

    /** Sets key=value on the url (replacing an existing value). */
    public static String appendParam(String url, String key, String value) {
        return UrlUtils.setQueryParam(url, key, value);
    }

    /** Adds key=value with the value url-encoded. */
    public static String appendQueryParam(String url, String key, String value) {
        try {
            return UrlUtils.setQueryParam(url, key, value == null ? null : URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            return url;
        }
    }

    public static String replaceQueryParameter(String url, String key, String value) {
        return UrlUtils.setQueryParam(url, key, value);
    }

    public static String getQueryParameter(String url, String key) {
        return UrlUtils.getQueryParam(url, key);
    }

    public static String getHost(String url) {
        try {
            return url == null ? null : Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /** The scheme of a deeplink ("taobao" of "taobao://..."). */
    public static String getSchemeCode(String scheme) {
        if (scheme == null) return null;
        int i = scheme.indexOf(':');
        return i > 0 ? scheme.substring(0, i) : null;
    }
}
