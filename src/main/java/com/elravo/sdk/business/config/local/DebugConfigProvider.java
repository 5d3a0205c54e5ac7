/*
 * Supplies debug and mock settings to the ad engine through the INoahConfig interface. Most
 * answers come from methods of a debug helper class called by name through MethodInvoker, so this
 * class has no compile-time reference to that helper. Any Throwable, such as a missing class or a
 * result of the wrong type, is reported through NHLogger.sendException and replaced by a neutral
 * default of null, 0 or false. Mock query parameters and the mock switch come instead from the
 * server config of the shared ad context. The async request and response flags are passed straight
 * to AdHelper.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;

import com.elravo.api.INoahConfig;
import com.elravo.api.RequestInfo;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.MethodInvoker;

import java.util.Map;

public class DebugConfigProvider implements INoahConfig {
    @Override
    public String getDebugStyleId(Context ctx, String adNetworkId, String slotId) {
        try {
            // A non-String result makes the cast throw, and the catch turns that into a null
            // return.
            String styleId = (String) MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "getHCStyleId", new Class[]{Context.class}, ctx);
            return styleId;
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return null;
    }

    @Override
    public int getInfoflowTestMode() {
        try {
            Object mode = MethodInvoker.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCXssTestMode");
            // The instanceof test maps a null or non-Integer result to the default mode 0 rather
            // than failing on unboxing.
            if (mode instanceof Integer) {
                return (Integer) mode;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return 0;
    }

    @Override
    public String getInfoflowTestServerUrl() {
        try {
            String url = (String) MethodInvoker.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCXssTestServerUrl");
            return url;
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return null;
    }

    @Override
    public boolean isEnableHCNativeTestMode() {
        try {
            Object enable = MethodInvoker.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isEnableHCNativeTestMode");
            // The same guard applies to each Boolean flag below: null or any other type means
            // false.
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugXssApiInfoFlowEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugXssApiInfoFlowEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugXssApiUvcFullVideoEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugXssApiUvcFullVideoEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiNativeEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiNativeEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiRewardVideoEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiRewardVideoEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiInterstitialEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiInterstitialEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiSplashEnable(Context context) {
        try {
            Object enable = MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiSplashEnable", new Class[]{Context.class}, context);
            if (enable instanceof Boolean) {
                return (Boolean) enable;
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        return false;
    }

    @Override
    public Map<String, String> getHCDebugApiQueryParams(Context context) {
        try {
            // Only the outer Map type is checked by this cast; the entries are not checked here.
            return (Map<String, String>) MethodInvoker.invoke("com.elravo.sdk.dg.util.HCDebugUtil", "getHCDebugApiQueryParams", new Class[]{Context.class}, context);
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }

        return null;
    }

    @Override
    public Map<String, String> getHCMockQueryParamsFromSlotConfig(String slotId) {
        // Reads the per-slot mock_query_params string, defaulting to empty, so a slot without it
        // yields null.
        String jsonStr = SdkConfigContext.getAdContext().getServerConfig().getSlotString(slotId, "mock_query_params", "");
        if (StringUtils2.isNotEmpty(jsonStr)) {
            try {
                // Parsed with fastjson into a string map. Malformed JSON is printed to the stack
                // trace and ends in null, without going through NHLogger.
                return JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {});
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public boolean isHCApiMockEnable() {
        // The default of 1 means mocking counts as enabled when the server config lacks this key.
        // Any other value disables it.
        return SdkConfigContext.getAdContext().getServerConfig().getInt("noah_hc_api_mock_enable", 1) == 1;
    }

    @Override
    public boolean enableReqAsync(RequestInfo req) {
        return AdHelper.enableReqAsync(req);
    }

    @Override
    public boolean enableRespAsync(RequestInfo req) {
        return AdHelper.enableRespAsync(req);
    }
}
