/*
 * Filters a slot's pending ad sources against the choices the host app made before sending.
 * applyFilter first reads the slot config, the SDK-level block list, the request's block list and
 * an optional level-creation delegate. It then checks each pending item in a fixed order, and the
 * first failing check records a code through recordAndBlock and skips the rest. Demand tasks and
 * reused contexts stop after the shared checks, while other tasks also face the splash switch,
 * cache and third-party splash checks. Blocked items are removed only once the loop finishes.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.text.TextUtils;

import com.elravo.api.ICustomAdnLevelDelegate;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnValidator;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据广告位下填充策略进行过滤选择
 * 0、过滤掉开发者指定的不请求的玩法广告
 * 1、在开发者指定的阻止发送广告的列表中，过滤这些广告
 * 2、在实时数据回调或请求参数指定的阻止发送广告的列表中，过滤这些广告
 * 3、开发者在填充的时候指定了不参与填充的广告
 * 4、按缓存设置过滤广告
 * 5、开发者指定 禁用 adm 开屏
 * 6、开发者指定 禁用 第三方开屏
 */
class AppSelectFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "app_select_adn_t";
    }

    @Override
    public void applyFilter(AdRequestTask task, JSONObject filterConfig, SendContext ctx) {
        // Blocked items gather here and are removed after the loop, because ctx.pendingItems is
        // being iterated.
        List<AdnInfo> removalList = new ArrayList<AdnInfo>();

        String slotKey = task.getSlotKey();

        // The SDK-level block list applies only when this value is 1, and it defaults to 1, so a
        // missing key leaves that check active.
        int enhanceBlockedListSwitch =
                ComponentConfigReader.getInt(filterConfig, slotKey, "noah_enable_local_adn_block", 1);
        // These are comma-separated ids from SdkConfig.getBlockAdnList, compared as strings
        // against each item's id string.
        String[] enhancedBlockedList =
                StringUtils2.split(
                        (String) ReflectInvoker.invokeMethod(SdkConfigContext.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "getBlockAdnList", "()Ljava/lang/String;"),
                        ",");

        // This is null when the request has no appParams or an empty block_adn_id_list, which
        // turns that check off.
        String[] requestBlockIDList = getRequestBlockList(task);

        // This is true only when the config value is exactly 1; the default of -1 leaves it false.
        boolean admMarketHighPrioritySwitch =
                ComponentConfigReader.getInt(filterConfig, task.getSlotKey(), "adm_market_high_prority", -1) == 1;

        ICustomAdnLevelDelegate delegate = (ICustomAdnLevelDelegate) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","levelCreateDelegate", "Lcom/elravo/api/ICustomAdnLevelDelegate;");
        // Without a delegate, needCreate stays true, which stops the cache check from blocking
        // anything. With a delegate, the delegate decides, given the high-priority switch.
        boolean needCreate = true;
        if (delegate != null) {
            needCreate = (boolean) ReflectInvoker.invokeMethodWithArgs(delegate, new Object[]{admMarketHighPrioritySwitch}, "com.elravo.api.ICustomAdnLevelDelegate", "needCreate", "(Z)Z");
        }
        // Computed once per call because both of its inputs depend on the task, not on the item.
        boolean isShakeAllow = isShakeAllowed(task, filterConfig);
        RunLog.w(
                "Noah-BizComp",
                getComponentName() + " ,start handle,  slot: " + task.getSlotKey() + " ,sessionId: " + task.getSessionId() +
                        " , loadAdType: " + task.getSubType() + " , exload: " + (ctx.reuseEnabled ? "1" : "0") + " , app_scene_name: " + ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));

        // Check order matters, since an item that fails several checks gets only the first code.
        // For example, an item in the SDK list that is also outside specifyAdnList is recorded as
        // 301, not 302.
        for (AdnInfo adnItem : ctx.pendingItems) {
            if (!AdnValidator.isAdDetailTypeAllowed(adnItem, task)) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d adDetailType not in app specify list, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 300);
                continue;
            }
            // 1、在开发者指定的阻止发送广告的列表中，过滤这些广告
            if (enhanceBlockedListSwitch == 1 && containsValue(enhancedBlockedList, adnItem.getAdnIdString())) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被媒体全局设置拦截, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                // Code 301 is shared by the SDK list, the real-time callback and the request block
                // list, so only the log message tells them apart.
                recordAndBlock(task, adnItem, ctx, removalList, 301);
                continue;
            }

            // 2、设置的广告没有在被拦截列表里面
            IRealTimeDataCallback dataCallback = (IRealTimeDataCallback) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getRealTimeDataCallback", "()Lcom/elravo/api/IRealTimeDataCallback;");
            if (dataCallback != null) {
                HashSet<Integer> blockList = (HashSet<Integer>) ReflectInvoker.invokeMethodWithArgs(dataCallback, new Object[0], "com.elravo.api.IRealTimeDataCallback", "getBlockAdnList", "()Ljava/util/HashSet;");

                if (blockList != null && blockList.contains(adnItem.getAdnId())) {
                    RunLog.w(
                            "Noah-BizComp",
                            "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by realTimeDataCallback, app_scene_name: %s",
                            task.getSlotKey(),
                            task.getSessionId(),
                            adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                    recordAndBlock(task, adnItem, ctx, removalList, 301);
                    continue;
                }
            }

            // 请求时设置的屏蔽广告
            if (isInBlockList(requestBlockIDList, adnItem.getAdnIdString())) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by request info setting: block_adn_id_list, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(),
                        ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 301);
                continue;
            }

            // 3、是否设置了参与加载的 adn 并且当前adn 属于参与加载列表
            HashSet<Integer>  adnList = (HashSet<Integer>) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","specifyAdnList", "Ljava/util/HashSet;");
            if (adnList != null && !((HashSet<Integer>) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","specifyAdnList", "Ljava/util/HashSet;")).contains(adnItem.getAdnId())) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is not in RequestInfo.specifyAdnList, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 302);
                continue;
            }

            // Demand tasks and reused contexts keep the item here, skipping the splash switch,
            // cache and third-party splash checks below.
            if (task.isDemandType() || ctx.reuseEnabled) {
                continue;
            }

            // 4、设置 开屏是否使用 adm
            if (isSplashSwitchBlocked(task, adnItem)) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by RequestInfo.admSplashSwitch, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 303);
                continue;
            }
            // 5、设置是否使用缓存广告内容
            if (isCacheBlocked(adnItem, needCreate, ctx.preloadEnabled)) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by Cache, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 304);
                continue;
            }

            // 6、设置全局不使用第三方 开屏
            if (!isShakeAllow && isForbiddenThirdSplash(adnItem)) {
                RunLog.w(
                        "Noah-BizComp",
                        "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by ForbidThirdSplashAdn, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                // This is the last check, so no continue is needed. Code 306 is applied only when
                // shaking is disallowed and the id is outside the fixed set in
                // isForbiddenThirdSplash.
                recordAndBlock(task, adnItem, ctx, removalList, 306);
            }
        }

        // removeAll drops every pending element equal to a blocked one, including equal
        // duplicates.
        ctx.pendingItems.removeAll(removalList);
    }

    /**
     * A linear search using TextUtils.equals, which treats two nulls as equal and a null against a
     * non-null as different.
     */
    private static boolean containsValue(String[] array, String value) {
        for (String s : array) {
            if (TextUtils.equals(value, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads appParams reflectively from the RequestInfo. It returns null, not an empty array, when
     * nothing is set, and isInBlockList treats null as blocking nothing.
     */
    private static String[] getRequestBlockList(AdRequestTask task) {
        Map<String, String> appParams = (Map<String, String>) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","appParams", "Ljava/util/Map;");
        if (appParams == null) {
            return null;
        }

        String blockString = appParams.get("block_adn_id_list");
        if (StringUtils2.isEmpty(blockString)) {
            return null;
        }

        return StringUtils2.split(blockString, ",");
    }

    /**
     * A null-tolerant membership test on id strings, where a null list always answers false.
     */
    private static boolean isInBlockList(String[] blockList, String componentIdStr) {
        if (blockList == null) {
            return false;
        }

        for (String blockComponent : blockList) {
            if (StringUtils2.equals(blockComponent, componentIdStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A switch of 0 blocks every item, 1 blocks every id except 13, and any other value blocks
     * none. For example, with the switch at 1, id 13 passes and id 7 is blocked with 303.
     */
    private static boolean isSplashSwitchBlocked(AdRequestTask task, AdnInfo adnItem) {
        int admSplashSwitch = (int) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","admSplashSwitch", "I");
        return admSplashSwitch == 0 ||
                (admSplashSwitch == 1 &&
                        adnItem.getAdnId() != 13);
    }

    /**
     * Blocks only when all three conditions hold: the item's extra flag is set, needCreate is
     * false, and preloading is enabled on the context. With no delegate, needCreate is true, so
     * this returns false.
     */
    private boolean isCacheBlocked(AdnInfo adnInfo, boolean isNeedAppCreateLevelADM, boolean isPreloadEnabled) {
        if (!adnInfo.isExtraFlag()) {
            return false;
        }

        if (isNeedAppCreateLevelADM) {
            return false;
        }

        return isPreloadEnabled;
    }

    /**
     * Returns true for any id outside the set 13, 12, 14, 15, 1, 9, 21. For example, id 5 returns
     * true, and with shaking disallowed it is blocked.
     */
    private boolean isForbiddenThirdSplash(AdnInfo adn) {
        return adn.getAdnId() != 13 &&
                adn.getAdnId() != 12 &&
                adn.getAdnId() != 14 &&
                adn.getAdnId() != 15 &&
                adn.getAdnId() != 1 &&
                adn.getAdnId() != 9 &&
                adn.getAdnId() != 21;
    }

    /**
     * Shaking is allowed only when the slot's sdk_splash_shake_control is 1 (its default) and the
     * request does not set forbidSplashShakeStyle. If either one turns it off, the third-party
     * splash block comes into force.
     */
    private boolean isShakeAllowed(AdRequestTask task, JSONObject filterConfig) {
        boolean sspShakeEnable =
                ComponentConfigReader.getInt(filterConfig, task.getSlotKey(), "sdk_splash_shake_control", 1) == 1;
        boolean appShakeEnable = !(boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","forbidSplashShakeStyle", "Z");
        RunLog.d("Noah-BizComp", getComponentName() + " , app shake enable: " + appShakeEnable + " , ssp shake enable: " + sspShakeEnable);
        return appShakeEnable && sspShakeEnable;
    }
}
