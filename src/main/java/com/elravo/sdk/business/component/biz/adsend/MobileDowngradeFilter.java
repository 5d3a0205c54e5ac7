/*
 * Drops pending ad sources that certain devices should not request. The slot switch for the brand
 * rule is read once. Each item then goes through a version-and-bitness rule (code 100) and, when
 * the switch is on, a brand rule (code 102). Matching items are queued and removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.os.Build;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class MobileDowngradeFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "mobile_downgrade_t";
    }

    @Override
    public void applyFilter(AdRequestTask task, JSONObject filterConfig, SendContext ctx) {
        List<AdnInfo> removalList = new ArrayList<>();
        // The config key defaults to 1, so the brand rule applies unless the slot config sets
        // another value.
        boolean enableHandleSpecialMobiles = isSpecialBlockEnabled(task.getSlotKey(), filterConfig);

        for (AdnInfo adnItem : ctx.pendingItems) {
            // 1、32位包下 5.1 系统屏蔽
            if (isAndroid51Blocked(adnItem.getAdnId())) {
                RunLog.w(
                        "Noah-BizComp",
                        "mobile_downgrade_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在32位包下5.1系统被屏蔽, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(),
                        (String) ReflectInvoker.getFieldValue(task.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 100);
                continue;
            }

            // 2、华为或荣耀手机 8.x 及以下系统屏蔽部分 adn
            if (enableHandleSpecialMobiles && isHuaweiHonorBlocked(adnItem.getAdnId())) {
                RunLog.w(
                        "Noah-BizComp",
                        "mobile_downgrade_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在华为或荣耀手机8.x及以下系统被屏蔽, app_scene_name: %s",
                        task.getSlotKey(),
                        task.getSessionId(),
                        adnItem.getAdnId(), (String) ReflectInvoker.getFieldValue(task.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                recordAndBlock(task, adnItem, ctx, removalList, 102);
            }
        }

        // Removal is deferred so that the list is not changed under the for-each above.
        ctx.pendingItems.removeAll(removalList);
    }

    /**
     * Blocks only below Android 9 (API 28, Build.VERSION_CODES.P), on a brand matching huawei or
     * honor ignoring case, for ids 22 through 26. For example, an honor device on API 26 with id
     * 24 is blocked, while the same device on API 28 is not.
     */
    private static boolean isHuaweiHonorBlocked(int adnId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        }
        if (!"huawei".equalsIgnoreCase(Build.BRAND) && !"honor".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        return 23 == adnId ||
                22 == adnId ||
                26 == adnId ||
                25 == adnId ||
                24 == adnId;
    }

    private static boolean isSpecialBlockEnabled(String slotKey, JSONObject filterConfig) {
        return ComponentConfigReader.getInt(filterConfig, slotKey, "enable_huawei_honor_block_special_adn", 1) == 1;
    }

    private static boolean isAndroid51Blocked(int adnId) {
        // 当前不屏蔽任何 adn
        return false;
    }
}
