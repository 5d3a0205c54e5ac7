package com.elravo.sdk.business.render;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.elravo.api.RequestInfo;
import com.elravo.common.INativeAssets;
import com.elravo.sdk.iso.ReflectInvoker;

/** Helpers of the native templates: strings, sizes, template kinds and per-slot switches from the bridge's config. */
public class SdkRenderUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDeviceDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDeviceDpi(context) + 0.5f);
    }

    public static boolean isListenBookScene(RequestInfo requestInfo) {
        if (requestInfo == null) {
            return false;
        }
        Object scene = ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "scene", "Lcom/elravo/api/AdScene;");
        return scene != null && scene == ReflectInvoker.getStaticField("com.elravo.api.AdScene", "SHUQI_LISTEN_BOOK", "Lcom/elravo/api/AdScene;");
    }

    /** Banner-like templates show "X广告" instead of "广告来源: X". */
    public static boolean isShortSource(int templateId) {
        return templateId == 3 || templateId == 6 || templateId == 14 || templateId == 16 || templateId == 17;
    }

    public static boolean isTvTemplate(int templateId) {
        return templateId == 11 || templateId == 12 || templateId == 13;
    }

    public static boolean isThreeAreaCombine(int templateId) {
        return templateId == 17;
    }

    public static boolean isLiveTemplate(int templateId) {
        return templateId == 9 || templateId == 13 || templateId == 14;
    }

    public static boolean isOnlyShowWatchOut(int templateId) {
        return templateId == 13 || templateId == 14;
    }

    public static boolean isSpanWatchOutColor(int templateId) {
        return templateId == 14;
    }

    public static boolean isTitleLonger(INativeAssets assets) {
        String title = (String) ReflectInvoker.callInterfaceMethod(assets, new Object[0], "com.elravo.common.INativeAssets", "getTitle", "()Ljava/lang/String;");
        String desc = (String) ReflectInvoker.callInterfaceMethod(assets, new Object[0], "com.elravo.common.INativeAssets", "getDescription", "()Ljava/lang/String;");
        return (title == null ? 0 : title.length()) > (desc == null ? 0 : desc.length());
    }

    public static boolean enableTitleLongerThanDescription(String slotKey) {
        return "1".equals(config(slotKey, "sdk_title_longer_than_desc", "0"));
    }

    public static boolean enableMarquee(String slotKey) {
        return "1".equals(config(slotKey, "sdk_template_title_marquee", "0"));
    }

    public static void setMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    private static String config(String slotKey, String key, String def) {
        Object bridge = RenderBridge.getSdkBridge();
        if (bridge == null) {
            return def;
        }
        String v = (String) ReflectInvoker.callInterfaceMethod(bridge, new Object[]{slotKey, key, def}, "com.elravo.api.ISdkBridge", "getSdkConfigFromBridge", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
        return v == null ? def : v;
    }
}
