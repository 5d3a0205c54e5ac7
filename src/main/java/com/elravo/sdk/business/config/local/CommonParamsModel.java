/*
 * Builds and serves the set of request parameters that describe the device, the host app and the
 * SDK. Values fixed for the process are put into one in-memory map at construction. Other values
 * are fetched lazily from device helpers and cached in that same map, but only once they come back
 * non-empty. A lookup tries the map and the lazy sources first, then shared preferences (copying a
 * hit into the map), then a few live fallbacks that are never cached. Preference writes are staged
 * on one shared editor and reach storage only when commitPrefs runs.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.elravo.baseutil.AbiUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.TimeUtils;
import com.elravo.external.utdid.ut.device.UTDevice;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.net.util.UserAgentUtil;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.AppUtil;
import com.elravo.sdk.util.CommonUtil;
import com.elravo.sdk.util.DeviceInfo;
import com.elravo.sdk.util.MemoryUtil;
import com.elravo.sdk.util.UnameUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommonParamsModel {

    /**
     * Keys returned by getAllParams. Keys that are set in the map but absent here, such as ua,
     * web_ua or trc_enable, can be reached only through getParam.
     */
    private static final String[] commonParamKeys = {"platform", "brand", "model", "rom",
            "imei", "isp", "mem", "resolution", "app_common_params",
            "cpu", "cpu_bits", "mcc_mnc", "mac", "language", "net",
            "gaid", "api_level", "android_id", "pkg_name", "pkg_vn", "pkg_vc",
            "sdk_vn", "sdk_vc", "sdk_shell_vn", "sdk_shell_vc",
            "utdid", "ali_utdid", "ip", "oaid", "oaid2", "user_id", "ori_utdid",
            "isuname", "test_mode","sn"
    };
    private AdContextBase engine;
    /**
     * Cache of resolved values. It holds the eager values from initCommonParams, lazily fetched
     * values that came back non-empty, values copied from preferences, and anything set through
     * putParam.
     */
    private Map<String, String> paramMap;
    private Context mContext;
    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused, so puts from savePref accumulate until
     * commitPrefs.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Memoized utdid. Once it is non-empty, getUtdid returns it without consulting any source
     * again.
     */
    private String mUtdid;

    public CommonParamsModel(AdContextBase engine, Context context, String prefName) {
        this.engine = engine;
        mContext = context;
        // The preferences come from a helper resolved by reflection. The result must be non-null,
        // since edit() is called on it directly.
        prefs = (SharedPreferences) ReflectInvoker.callStatic(new Object[]{context, prefName}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        mEditor = prefs.edit();
        initCommonParams();
    }

    /**
     * Values read here stay in the map. Once non-empty, a later change in their source is not seen
     * through getParam unless putParam overwrites the entry.
     */
    private void initCommonParams() {
        long begin = SystemClock.uptimeMillis();

        paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("brand", Build.BRAND);
        paramMap.put("model", Build.MODEL);
        paramMap.put("rom", Build.VERSION.RELEASE);
        paramMap.put("cpu", Build.CPU_ABI);

        paramMap.put("cpu_bits", AbiUtil.getCpuBits(mContext));
        paramMap.put("language", Locale.getDefault().getLanguage());
        paramMap.put("trc_enable", String.valueOf(false));
        paramMap.put("pkg_name", mContext.getPackageName());
        paramMap.put("sdk_vn", "12.9.4001");
        paramMap.put("sdk_vc", String.valueOf(129));
        paramMap.put("sdk_shell_vn", DeviceInfo.getShellVersionName());
        paramMap.put("sdk_shell_vc", DeviceInfo.getShellVersionCode());
        paramMap.put("ua", UserAgentUtil.getUserAgent());
        // Uses the global config's getUaForUCLINK value when it is non-empty (the method is called
        // twice), and otherwise the default user agent.
        paramMap.put("web_ua", !TextUtils.isEmpty((String) ReflectInvoker.callInstance(AdContextBase.getGlobalConfig(),new Object[0],"com.elravo.api.GlobalConfig","getUaForUCLINK","()Ljava/lang/String;"))
                ? (String) ReflectInvoker.callInstance(AdContextBase.getGlobalConfig(),new Object[0],"com.elravo.api.GlobalConfig","getUaForUCLINK","()Ljava/lang/String;") : UserAgentUtil.getUserAgent());
        // oaid, oaid2 and ori_utdid may be stored here as null or empty. getParam treats such
        // entries as misses and moves on to preferences and then getFallbackParam.
        paramMap.put("oaid",
                (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getOaid","()Ljava/lang/String;"));
        paramMap.put("oaid2", (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getOaid2","()Ljava/lang/String;"));
        paramMap.put("ori_utdid", (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getUtdid","()Ljava/lang/String;"));
        Map<String, Object> commonParams = (Map<String, Object>)ReflectInvoker.callInstance(AdContextBase.getGlobalConfig(),new Object[0],"com.elravo.api.GlobalConfig","getAppCommonParams","()Ljava/util/Map;");
        if (commonParams != null) {
            // The app-supplied map is flattened into one JSON string. When that map is null the
            // key stays absent, so getParam for it ends in the fallback's empty default.
            JSONObject jsonObject = new JSONObject((Map<?, ?>)commonParams);
            paramMap.put("app_common_params", jsonObject.toString());
        }
        String testMode = getPrefParam("test_mode");
        // A stored test mode wins. A missing or empty preference yields "0".
        testMode = StringUtils2.isEmpty(testMode)? "0": testMode;
        paramMap.put("test_mode", testMode);

        Log.i("RemoteNoahSdk", "sdk common params finish: " + (SystemClock.uptimeMillis() - begin));
    }
    /**
     * Resolves the utdid in order: memoized value, external SdkConfig value, cached file, then
     * UTDevice. The first non-empty hit is memoized and returned.
     */
    public String getUtdid() {
        if (StringUtils2.isNotEmpty(mUtdid)) {
            return mUtdid;
        }
        //优先从外部获取
        mUtdid = (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getUtdid","()Ljava/lang/String;");
        if (StringUtils2.isNotEmpty(mUtdid)) {
            RunLog.d("CommonParamsModel", "get utdid from external config: " + mUtdid);
            return mUtdid;
        }
        //其次从私有目录获取
        mUtdid = FileUtils.readFile(AdContextBase.getNoahAdsPath("utdidcache"));
        if (StringUtils2.isNotEmpty(mUtdid)) {
            RunLog.d("CommonParamsModel", "get utdid from persist: " + mUtdid);
            return mUtdid;
        }
        //最后从SDK获取并更新私有目录
        try {
            // Reached only when both earlier sources were empty. A differing result replaces the
            // memo and rewrites the cache file, so the next process finds it there. Any Throwable
            // from the lookup or the write is swallowed.
            String realUtdid = UTDevice.getUtdid(mContext);
            RunLog.d("CommonParamsModel", "get utdid from sdk: " + realUtdid);
            if (!TextUtils.equals(mUtdid, realUtdid)) {
                mUtdid = realUtdid;
                FileUtils.writeFile(AdContextBase.getNoahAdsPath("utdidcache"), mUtdid,false);
                RunLog.d("CommonParamsModel", "update utdid persist");
            }
        } catch (Throwable e) {
        }
        // An empty result throws in a debuggable app and is only logged in others.
        if(TextUtils.isEmpty(mUtdid)){
            if (AppUtil.isDebugApp(engine.getAppContext())) {
                throw new RuntimeException("获取utdid失败");
            } else {
                RunLog.d("getUtdid","获取utdid失败");
            }
        }
        // Callers always get a non-null string, which is empty on failure.
        return mUtdid == null ? "" : mUtdid;
    }
    /**
     * Builds a fresh map on each call by running getParam for every listed key, so a call may
     * cache new values in paramMap as a side effect. A key that resolves nowhere gets whatever
     * getFallbackParam returns, which is "" for keys it does not handle.
     */
    public synchronized Map<String, String> getAllParams() {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : commonParamKeys) {
            map.put(key, getParam(key));
        }
        return map;
    }

    /**
     * Lookup order is the map or lazy device source, then preferences, then getFallbackParam. A
     * preference hit is copied into the map, so later calls return it from there even if the
     * preference changes. For example, key "net" has no map entry and no lazy source, so with no
     * stored value it calls CommonUtil.getNetworkType() on every request.
     */
    public synchronized String getParam(String key) {
        String paramValue = getParamFromSource(key);
        if (StringUtils2.isNotEmpty(paramValue)) {
            return paramValue;
        } else {
            paramValue = getPrefParam(key);
            if (StringUtils2.isNotEmpty(paramValue)) {
                putParam(key, paramValue);
                return paramValue;
            }
            return getFallbackParam(key);
        }
    }

    /**
     * Only stages the value on the shared editor. Nothing is stored or visible to getParam until
     * commitPrefs runs, and a key already in the map keeps its map value even after that.
     */
    public synchronized void savePref(String key, String value) {
        if (mEditor != null) {
            mEditor.putString(key, value);
        }
    }

    public synchronized void commitPrefs() {
        if (mEditor != null) {
            // commit() writes synchronously on the calling thread and applies every value staged
            // since the last commit.
            mEditor.commit();
        }
    }

    public synchronized void putParam(String key, String value) {
        paramMap.put(key, value);
    }

    /**
     * Live values that are never cached: each call re-reads the network type, an SdkConfig field,
     * or the server's client_ip (default ""). Any other key yields "".
     */
    private synchronized String getFallbackParam(String key) {
        switch (key) {
            case "net":
                return CommonUtil.getNetworkType();
            case "oaid":
                return (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getOaid","()Ljava/lang/String;");
            case "oaid2":
                return (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getOaid2","()Ljava/lang/String;");
            case "ip":
                return engine.getServerConfig().getString("client_ip", "");
            case "user_id":
                return (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getUserId","()Ljava/lang/String;");
            case "sn":
                return (String) ReflectInvoker.callInstance(engine.getSdkConfig(),new Object[0],"com.elravo.api.SdkConfig","getSn","()Ljava/lang/String;");
            default:
                return "";
        }
    }

    /**
     * A key already in the map is returned as stored, even if null or empty, without refetching.
     * Otherwise a known lazy key asks its helper and caches only a non-empty answer, so empty
     * results are retried on the next call. Unknown keys return null.
     */
    private synchronized String getParamFromSource(String key) {
        String ret = null;
        if (paramMap.containsKey(key)) {
            ret = paramMap.get(key);
        } else if ("isp".equals(key)) {
            ret = DeviceInfo.getIsp(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("isp", ret);
            }
        } else if ("imei".equals(key)) {
            ret = DeviceInfo.getIMEI(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("imei", ret);
            }
        } else if ("resolution".equals(key)) {
            ret = DeviceInfo.getResolution(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("resolution", ret);
            }
        } else if ("mcc_mnc".equals(key)) {
            ret = DeviceInfo.getMccMnc(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("mcc_mnc", ret);
            }
        } else if ("mac".equals(key)) {
            ret = DeviceInfo.getMac(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("mac", ret);
            }
        } else if ("gaid".equals(key)) {
            ret = DeviceInfo.getGaid(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("gaid", ret);
            }
        } else if ("android_id".equals(key)) {
            ret = DeviceInfo.getAndroidId();
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("android_id", ret);
            }
        } else if ("pkg_vn".equals(key)) {
            ret = DeviceInfo.getVersionName(mContext);
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("pkg_vn", ret);
            }
        } else if ("pkg_vc".equals(key)) {
            // String.valueOf of a number is never empty, so pkg_vc, api_level, the screen sizes
            // and mem are cached on their first request whatever the helper returns.
            ret = String.valueOf(DeviceInfo.getVersionCode(mContext));
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("pkg_vc", ret);
            }
        } else if ("api_level".equals(key)) {
            ret = String.valueOf(DeviceInfo.getApiLevel());
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("api_level", ret);
            }
        } else if ("scr_width".equals(key)) {
            ret = String.valueOf(DeviceInfo.getDeviceWidth(mContext));
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("scr_width", ret);
            }
        } else if ("scr_height".equals(key)) {
            ret = String.valueOf(DeviceInfo.getDeviceHeight(mContext));
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("scr_height", ret);
            }
        } else if ("utdid".equals(key)) {
            // utdid and ali_utdid both come from getUtdid, so they carry the same value.
            ret = getUtdid();
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("utdid", ret);
            }
        } else if ("ali_utdid".equals(key)) {
            ret = getUtdid();
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("ali_utdid", ret);
            }
        } else if ("gmt_timezone".equals(key)) {
            ret = TimeUtils.getGmtTimezone();
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("gmt_timezone", ret);
            }
        } else if ("isuname".equals(key)) {
            ret = UnameUtil.getUname();
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("isuname", ret);
            }
        } else if ("mem".equals(key)) {
            ret = String.valueOf(MemoryUtil.getTotalMemory());
            if (StringUtils2.isNotEmpty(ret)) {
                paramMap.put("mem", ret);
            }
        }
        return ret;
    }

    private synchronized String getPrefParam(String key) {
        // Missing keys read as "", the same result as when prefs is null.
        return prefs != null ? prefs.getString(key , "") : "";
    }


}
