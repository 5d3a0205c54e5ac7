/*
 * Launches the SDK's BrowserActivity to show a URL, in three variants: an ad launch that adds ad
 * metadata, a statistics context, caller extras and an optional result request; a launch that does
 * nothing unless given an Activity; and a launch that catches and reports any failure. Each
 * variant creates a new BrowserActivityImp and registers it by reflection with
 * SdkActivityImpManager under a key made from its hash code. It then puts that key in the "data"
 * extra, the only link the intent carries to that object. Registration always happens before the
 * activity is started.
 */
package com.elravo.adn.huichuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elravo.adn.huichuan.api.SlotConfig;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.webview.BrowserActivity;
import com.elravo.adn.huichuan.webview.BrowserActivityImp;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.iso.ReflectInvoker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BrowserLauncher {

    /**
     * Precondition: ext must be non-null, because its entries are iterated without a check. A
     * negative requestCode starts the activity with startActivity. A zero or positive requestCode
     * starts it only when context is an Activity; otherwise nothing is started.
     */
    public static void startBrowserForAd(Context context, HCAd hcAd, SlotConfig slotConfig, int requestCode, String title, String url, String forbidPageDl, Map<String, String> ext) {

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        if (null != hcAd && null != hcAd.ad_content) {
            // An empty app_name falls back to the ad content's source field.
            intent.putExtra("ad_app_name", StringUtils2.isEmpty(hcAd.ad_content.app_name) ? hcAd.ad_content.source : hcAd.ad_content.app_name);
            intent.putExtra("ad_app_logo", hcAd.ad_content.app_logo_url);
            intent.putExtra("ad_app_pkg", hcAd.ad_content.package_name);
            intent.putExtra("ad_pid", slotConfig == null ? "" : slotConfig.getPid());
            HashMap<String, String> adStatContext = HCAdUtil.buildStatContext(hcAd, slotConfig);
            // The statistics map comes from HCAdUtil.buildStatContext and is tagged with
            // call_jump_type "2" before it is attached as a serializable extra.
            adStatContext.put("call_jump_type", String.valueOf(2));
            intent.putExtra("ad_stat_context", adStatContext);
        }
        if (slotConfig != null && !TextUtils.isEmpty(slotConfig.getWxAppId())) {
            intent.putExtra("wx_app_id", slotConfig.getWxAppId());
        }

        BrowserActivityImp browserActivityImp = new BrowserActivityImp();
        String activityKey = String.valueOf(browserActivityImp.hashCode());
        // Reflective call to the static register(String, IActivityBridge) method, keyed by the
        // same string that is placed in "data".
        ReflectInvoker.invokeStatic(new Object[]{activityKey, browserActivityImp}, "com.elravo.api.SdkActivityImpManager", "register",
                "(Ljava/lang/String;Lcom/elravo/api/IActivityBridge;)V");
        intent.putExtra("data", activityKey);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Caller extras are written after title, url and the ad fields, so an ext key with the
        // same name replaces that value.
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Written after ext, so this key always wins. Only the exact string "1" gives true; null
        // or "0" gives false.
        intent.putExtra("forbid_page_dl", ("1".equals(forbidPageDl)));

        if (isVideoAd(hcAd)) {
            // Static field shared by every launch, so each video launch replaces the previous
            // reference. The weak reference keeps the view from being held alive by it, and other
            // launches leave the field unchanged.
            BrowserActivityImp.mVideoViewRef = new WeakReference<>(hcAd.mVideoView);
        }
        if (requestCode < 0) {
            context.startActivity(intent);
        } else if (fromActivity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * True only when the ad and its video view are non-null and the style is one of the four
     * listed codes.
     */
    private static boolean isVideoAd(HCAd hcAd) {
        return null != hcAd && null != hcAd.mVideoView && ("73".equals(hcAd.style) || "24".equals(hcAd.style)
                || "74".equals(hcAd.style) || "25".equals(hcAd.style));
    }

    /**
     * Does nothing for a non-Activity context, so no NEW_TASK flag is needed. Unlike startBrowser,
     * any exception reaches the caller.
     */
    public static void startBrowserInActivity(Context context, String title, String url) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.setClass(activity, BrowserActivity.class);
            BrowserActivityImp browserActivityImp = new BrowserActivityImp();
            String activityKey = String.valueOf(browserActivityImp.hashCode());
            ReflectInvoker.invokeStatic(new Object[]{activityKey, browserActivityImp}, "com.elravo.api.SdkActivityImpManager", "register",
                    "(Ljava/lang/String;Lcom/elravo/api/IActivityBridge;)V");
            intent.putExtra("data", activityKey);
            activity.startActivity(intent);
        }
    }

    /**
     * Any exception from registration or startActivity is printed and sent through
     * NHLogger.sendException, never rethrown.
     */
    public static void startBrowser(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            BrowserActivityImp browserActivityImp = new BrowserActivityImp();
            String activityKey = String.valueOf(browserActivityImp.hashCode());
            ReflectInvoker.invokeStatic(new Object[]{activityKey, browserActivityImp}, "com.elravo.api.SdkActivityImpManager", "register",
                    "(Ljava/lang/String;Lcom/elravo/api/IActivityBridge;)V");
            intent.putExtra("data", activityKey);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            NHLogger.sendException(e);
        }
    }

}
