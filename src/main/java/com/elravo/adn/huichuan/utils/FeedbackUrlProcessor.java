/*
 * Fills placeholder macros in reporting URLs with measured values, one method for a click and one
 * for an exposure. Both first read GlobalConfig.shouldReplaceHcUrlParams by reflection on every
 * call. The exposure path also needs the server key replace_hc_expose_url_params to equal 1. When
 * a check fails or the info object is null, the URL is returned unchanged. Substitution uses
 * String.replace, so every occurrence of a macro is replaced, and a macro with no usable value
 * stays literally in the URL.
 */
package com.elravo.adn.huichuan.utils;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.adn.huichuan.data.ExposeInfo;
import com.elravo.adn.huichuan.view.click.ClickParams;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.SdkEngine;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdContextProvider;

/**
 * 替换上报 url 中的占位参数
 */
public class FeedbackUrlProcessor {
    //Expose URL 参数替换开关的配置 key
    private final static String EXPOSE_URL_REPLACEABLE_SERVER_KEY = "replace_hc_expose_url_params";

    /**
     * 替换 click url 中的信息
     */
    public static String replaceClickUrlParams(String url, ClickParams clickInfo) {
        final String TAG = "HCFeedbackUrlProcessor";
        RunLog.d(TAG, "replaceClickUrlParamsIfNeed, url: " + url);

        // Checked on every call, so a change to the global flag applies to the next URL.
        boolean needReplaceClickUrl = (boolean) ReflectInvoker.invokeMethod(SdkEngine.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "shouldReplaceHcUrlParams", "()Z");

        // Past this return url is dereferenced, so it must be non-null whenever the flag is on and
        // clickInfo is present.
        if (!needReplaceClickUrl || null == clickInfo) {
            RunLog.d(TAG, "replaceClickUrlParamsIfNeed, shouldReplaceHcUrlParams return false or clickParams is null, return");
            return url;
        }
        // A URL is processed only if it holds all three of __WIDTH__, __HEIGHT__ and __SLD__. For
        // example, a URL with __WIDTH__ and __DOWN_X__ but no __SLD__ comes back unchanged.
        if (url.contains("__WIDTH__") && url.contains("__HEIGHT__") && url.contains("__SLD__")) {
            //替换通用信息
            url = url.replace("__WIDTH__", String.valueOf(clickInfo.width)).replace("__HEIGHT__", String.valueOf(clickInfo.height));

            //点击类型
            String clickType = "0";
            // The enum constant is fetched by reflection and compared by reference. A match sets
            // __SLD__ to "2" and writes each acceleration times 100, truncated toward zero, so
            // 12.345 becomes 1234.
            if (clickInfo.clickType == (ShakeParams.ClickType) ReflectInvoker.getStaticField("com.elravo.adn.extend.ShakeParams$ClickType", "SHACK", "Lcom/elravo/adn/extend/ShakeParams$ClickType;")) {//摇一摇
                clickType = "2";
                if (url.contains("__X_MAX_ACC__"))
                    url = url.replace("__X_MAX_ACC__", String.valueOf((int) (clickInfo.shackMaxAccX * 100)));
                if (url.contains("__Y_MAX_ACC__"))
                    url = url.replace("__Y_MAX_ACC__", String.valueOf((int) (clickInfo.shackMaxAccY * 100)));
                if (url.contains("__Z_MAX_ACC__"))
                    url = url.replace("__Z_MAX_ACC__", String.valueOf((int) (clickInfo.shackMaxAccZ * 100)));
            } else if (clickInfo.clickType == (ShakeParams.ClickType) ReflectInvoker.getStaticField("com.elravo.adn.extend.ShakeParams$ClickType", "TURN", "Lcom/elravo/adn/extend/ShakeParams$ClickType;")) {//转一转
                // The rotation values are truncated to int, so 30.9 becomes 30.
                clickType = "5";
                if (url.contains("__TURN_X__"))
                    url = url.replace("__TURN_X__", String.valueOf((int) clickInfo.turnX));
                if (url.contains("__TURN_Y__"))
                    url = url.replace("__TURN_Y__", String.valueOf((int) clickInfo.turnY));
                if (url.contains("__TURN_Z__"))
                    url = url.replace("__TURN_Z__", String.valueOf((int) clickInfo.turnZ));
                if (url.contains("__TURN_TIME__"))
                    url = url.replace("__TURN_TIME__", String.valueOf((int) clickInfo.turnTime));
            } else {
                // SLIDE gives "1" and every other type gives "0". Any of the three slide-unlock
                // interaction types then forces "1" whatever clickType is.
                clickType = clickInfo.clickType == (ShakeParams.ClickType) ReflectInvoker.getStaticField("com.elravo.adn.extend.ShakeParams$ClickType", "SLIDE", "Lcom/elravo/adn/extend/ShakeParams$ClickType;") ? "1" : "0";
                if (SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL.value.equals(clickInfo.interactionType)
                        || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_HORIZONTAL.value.equals(clickInfo.interactionType)
                        || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL_LP.value.equals(clickInfo.interactionType)) {
                    clickType = "1";
                }
            }
            // Coordinates and times are replaced only when positive. A value of 0 leaves the macro
            // text, for example __DOWN_X__, in the URL.
            if (url.contains("__DOWN_X__") && clickInfo.downX > 0)
                url = url.replace("__DOWN_X__", String.valueOf(clickInfo.downX));
            if (url.contains("__DOWN_Y__") && clickInfo.downY > 0)
                url = url.replace("__DOWN_Y__", String.valueOf(clickInfo.downY));

            if (url.contains("__UP_X__") && clickInfo.upX > 0)
                url = url.replace("__UP_X__", String.valueOf(clickInfo.upX));
            if (url.contains("__UP_Y__") && clickInfo.upY > 0)
                url = url.replace("__UP_Y__", String.valueOf(clickInfo.upY));
            if (url.contains("__DENSITY__")) {
                // Density comes from the app context through ScreenUtils, not from clickInfo.
                url = url.replace("__DENSITY__", String.valueOf(ScreenUtils.getDensity(AdContextProvider.getAdContext().getAppContext())));
            }
            if (url.contains(("__DOWN_TIME__")) && clickInfo.touchDownTime > 0) {
                url = url.replace("__DOWN_TIME__", String.valueOf(clickInfo.touchDownTime));
            }
            if (url.contains(("__UP_TIME__")) && clickInfo.touchUpTime > 0) {
                url = url.replace("__UP_TIME__", String.valueOf(clickInfo.touchUpTime));
            }
            // __SLD__ is replaced last, after every branch above has settled clickType.
            url = url.replace("__SLD__", clickType);
            RunLog.d(TAG, "replaceClickUrlParamsIfNeed, result url: " + url);
        }
        return url;
    }


    /**
     * 替换 Expose URL 中信息。
     */
    public static String replaceExposeUrlParams(String url, ExposeInfo exposeInfo) {
        final String TAG = "HCFeedbackUrlProcessor";
        RunLog.d(TAG, "replaceExposeUrlParamsIfNeed, url: " + url);
        // && short-circuits, so the server config is read only when the global flag is true.
        boolean needReplaceExposeUrl = (boolean) ReflectInvoker.invokeMethod(SdkEngine.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "shouldReplaceHcUrlParams", "()Z") && isExposeReplaceEnabled();

        if (!needReplaceExposeUrl || null == exposeInfo) {
            RunLog.d(TAG, "replaceExposeUrlParamsIfNeed, shouldReplaceHcUrlParams or shouldReplaceHcExposeUrlParams return false or clickParams is null, return");
            return url;
        }

        // Unlike the click coordinates, exposure macros are replaced even when the value is 0.
        if (url.contains("__SHOW_TIME__")) {
            url = url.replace("__SHOW_TIME__", String.valueOf(exposeInfo.showTime));
        }
        if (url.contains("__MAX_SHOW_RATIO__")) {
            url = url.replace("__MAX_SHOW_RATIO__", String.valueOf(exposeInfo.maxShowRatio));
        }
        if (url.contains("__W__")) {
            url = url.replace("__W__", String.valueOf(exposeInfo.width));
        }
        if (url.contains("__H__")) {
            url = url.replace("__H__", String.valueOf(exposeInfo.height));
        }
        if (url.contains("__SLOT_SCREEN_X__")) {
            url = url.replace("__SLOT_SCREEN_X__", String.valueOf(exposeInfo.slotScreenX));
        }
        if (url.contains("__SLOT_SCREEN_Y__")) {
            url = url.replace("__SLOT_SCREEN_Y__", String.valueOf(exposeInfo.slotScreenY));
        }
        if (url.contains("__EVENT_TIME__")) {
            url = url.replace("__EVENT_TIME__", String.valueOf(exposeInfo.eventTime));
        }
        RunLog.d(TAG, "replaceExposeUrlParamsIfNeed, result url: " + url);
        return url;
    }

    private static boolean isExposeReplaceEnabled() {
        // A missing key defaults to 0, which means disabled. Only exactly 1 enables replacement.
        return AdContextProvider.getAdContext().getServerConfig().getInt(EXPOSE_URL_REPLACEABLE_SERVER_KEY, 0) == 1;
    }
}
