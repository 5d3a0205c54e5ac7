/*
 * Process-wide static SDK configuration. Builder collects values through chained setters, and
 * init() copies every one of them into the static fields in a single pass; the static getters then
 * read those fields. Before init, the fields hold Java defaults, except that httpsOnly and
 * autoInit start true. Calling init again overwrites every field, so values a new builder never
 * set become null, false or 0.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.sdk.iso.ReflectInvoker;

public class HcSdkConfig {
    private static String hostUrl;
    private static String userId;
    private static String subAppId;
    private static String sessionKey;
    private static String extraInfo;

    private static LocationProvider locationProvider;

    private static SdkCallbackListener callbackListener;
    private static boolean logEnabled;
    private static boolean traceEnabled;
    private static String oaid;
    private static String deviceIdExtra;
    private static boolean oaidAllowed;
    private static OaidProvider oaidProvider;

    /**
     * Returns the string copied by the last init, null before it. It does not consult
     * oaidProvider.
     */
    public static String getOAID() {
        return oaid;
    }

    public static boolean isOaidAllowed() {
        return oaidAllowed;
    }

    private static String channelTag;

    private static String sdkVersion;
    private static String bundleId;
    private static String gid;
    private static String imei;
    private static String channel;
    private static String[] allowedHosts;
    private static boolean recordEnabled;
    private static boolean sslEnabled;
    private static Context sAppContext;
    /**
     * Public and mutable; init sets it from the builder's mDebug.
     */
    public static boolean DEBUG;

    /**
     * Starts true, matching the Builder default, so auto-init stays on whether or not init has run
     * with defaults.
     */
    private static boolean autoInit = true;
    private static int versionCodeOverride;

    private static boolean preloadEnabled;

    /**
     * 0 until init copies the builder value.
     */
    private static int retryCount;

    public static int getVersionCodeOverride() {
        return versionCodeOverride;
    }

    /**
     * False until init copies setPreloadEnabled's value.
     */
    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static OaidProvider getOaidProvider() {
        return oaidProvider;
    }

    private static String accountId;


    /**
     * False before init, but the Builder default is true, so a default init turns logging on.
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getSubAppId() {
        return subAppId;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * 获取沙盒测试是否未开启的标志位
     */
    public static boolean isNativeTestModeDisabled() {
        // Obtains the debug delegator through a reflective static getInstance and then calls
        // isEnableHCNativeTestMode on it. The result is inverted, so true means test mode is off.
        // Nothing is cached; each call repeats the lookup.
        ISdkDebugDelegator iSdkDebugDelegator = (ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[]{}, "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;");
        boolean enableHcTestMode = (boolean) ReflectInvoker.invokeWithResult(iSdkDebugDelegator, new Object[]{}, "com.elravo.api.delegate.ISdkDebugDelegator", "isEnableHCNativeTestMode", "()Z");
        return !enableHcTestMode;
    }

    /**
     * True before init and true by Builder default, so only an explicit setHttpsOnly(false) before
     * init turns it off.
     */
    private static boolean httpsOnly = true;

    public static boolean isHttpsOnly() {
        return httpsOnly;
    }

    /**
     * init stores the reference passed to setAllowedHosts as is, so this returns that same array.
     */
    public static String[] getAllowedHosts() {
        return allowedHosts;
    }

    public static boolean isSslEnabled() {
        return sslEnabled;
    }

    public static boolean isRecordEnabled() {
        return recordEnabled;
    }

    /**
     * Null until init; it holds whatever context the builder was given.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    private static boolean shieldEnabled;
    private static boolean logUpload;
    private static boolean cdnEnabled;
    private static String appName;
    /**
     * Null before init. The Builder default is "android", so a default init sets it to that.
     */
    private static String platform;


    public static boolean isShieldEnabled() {
        return shieldEnabled;
    }

    public static boolean isCdnEnabled() {
        return cdnEnabled;
    }

    public static boolean isLogUpload() {
        return logUpload;
    }

    /**
     * A provider is stored by init but not used by any code here. getOAID above returns the fixed
     * string.
     */
    public interface OaidProvider {
        String getOAID();
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static boolean isAutoInit() {
        return autoInit;
    }

    public interface SdkCallbackListener {
    }

    /**
     * Supplier for location values returned as strings.
     */
    public interface LocationProvider {
        String getLatitude();

        String getLongitude();

        String getNx();
    }

    /**
     * Holds values until init. A builder can call init more than once, and each call re-copies all
     * of its current values.
     */
    public static class Builder {

        /**
         * Builder defaults: httpsOnly true, platform "android", autoInit true, logEnabled and
         * traceEnabled true, channel "0". Every other field starts null, false or 0.
         */
        private boolean httpsOnly = true;
        private boolean shieldEnabled;
        private boolean logUpload;
        private boolean cdnEnabled;
        private String appName;
        private String platform = "android";

        private boolean mDebug;
        private Context mAppContext;

        private String hostUrl;

        private String userId;

        private String oaid;
        private String deviceIdExtra;

        private boolean oaidAllowed;
        private String channelTag;

        private String sdkVersion;
        private String bundleId;
        private String gid;
        private String imei;

        private String[] allowedHosts;
        private boolean recordEnabled;
        private boolean sslEnabled;

        private boolean autoInit = true;
        private int versionCodeOverride;

        private boolean preloadEnabled;

        private String accountId;


        /**
         * These default on here, while the matching static fields read false until init runs.
         */
        private boolean logEnabled = true;
        private boolean traceEnabled = true;

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Copied to the static oaid by init and read back by getOAID.
         */
        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setDeviceIdExtra(String extra) {
            this.deviceIdExtra = extra;
            return this;
        }

        public Builder setOaidAllowed(boolean oaidAllowed) {
            this.oaidAllowed = oaidAllowed;
            return this;
        }

        public Builder setChannelTag(String channelTag) {
            this.channelTag = channelTag;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }



        private OaidProvider oaidProvider;

        /**
         * Copied to the static oaidProvider by init; getOaidProvider returns it.
         */
        public Builder setOaidProvider(OaidProvider provider) {
            this.oaidProvider = provider;
            return this;
        }

        private String sessionKey;
        private String extraInfo;
        /**
         * init copies "0" to HcSdkConfig.channel unless this field changes.
         */
        private String channel = "0";

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        private LocationProvider locationProvider;
        private SdkCallbackListener callbackListener;

        public Builder setLocationProvider(LocationProvider locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        private String subAppId;

        public Builder setSubAppId(String subAppId) {
            this.subAppId = subAppId;
            return this;
        }

        public Builder setAppName(String name) {
            this.appName = name;
            return this;
        }

        public Builder setAppContext(Context context) {
            this.mAppContext = context;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        public Builder setLogUpload(boolean logUpload) {
            this.logUpload = logUpload;
            return this;
        }

        public Builder setHttpsOnly(boolean httpsOnly) {
            this.httpsOnly = httpsOnly;
            return this;
        }

        /**
         * init stores this array reference without copying.
         */
        public Builder setAllowedHosts(String[] allowedHosts) {
            this.allowedHosts = allowedHosts;
            return this;
        }

        public Builder setSslEnabled(boolean sslEnabled) {
            this.sslEnabled = sslEnabled;
            return this;
        }

        public Builder setRecordEnabled(boolean recordEnabled) {
            this.recordEnabled = recordEnabled;
            return this;
        }


        public Builder setAutoInit(boolean autoInit) {
            this.autoInit = autoInit;
            return this;
        }

        public Builder setPreloadEnabled(boolean preload) {
            this.preloadEnabled = preload;
            return this;
        }

        public Builder setVersionCodeOverride(int versionCodeOverride) {
            this.versionCodeOverride = versionCodeOverride;
            return this;
        }

        public Builder setTraceEnabled(boolean traceEnabled) {
            this.traceEnabled = traceEnabled;
            return this;
        }

        private int retryCount;

        public Builder setRetryCount(int count) {
            this.retryCount = count;
            return this;
        }

        /**
         * Assigns each static field in one pass with no locking. A reader on another thread during
         * init may see a mix of old and new values. Unset builder fields overwrite earlier values
         * as well.
         */
        public void init() {
            //update common config
            sAppContext = mAppContext;
            // DEBUG is the only public field, and it is assigned directly from mDebug.
            DEBUG = mDebug;
            HcSdkConfig.httpsOnly = httpsOnly;
            HcSdkConfig.shieldEnabled = shieldEnabled;
            HcSdkConfig.logUpload = logUpload;
            HcSdkConfig.cdnEnabled = cdnEnabled;

            HcSdkConfig.appName = appName;
            HcSdkConfig.platform = platform;
            HcSdkConfig.hostUrl = hostUrl;
            HcSdkConfig.userId = userId;
            HcSdkConfig.subAppId = subAppId;
            HcSdkConfig.accountId = accountId;
            HcSdkConfig.sessionKey = sessionKey;
            HcSdkConfig.extraInfo = extraInfo;
            HcSdkConfig.locationProvider = locationProvider;
            // The builder field is assigned as is, like every other field here.
            HcSdkConfig.callbackListener = callbackListener;
            HcSdkConfig.logEnabled = logEnabled;
            HcSdkConfig.traceEnabled = traceEnabled;

            HcSdkConfig.oaid = oaid;
            HcSdkConfig.deviceIdExtra = deviceIdExtra;
            HcSdkConfig.oaidAllowed = oaidAllowed;
            HcSdkConfig.channelTag = channelTag;
            HcSdkConfig.bundleId = bundleId;
            HcSdkConfig.sdkVersion = sdkVersion;
            HcSdkConfig.gid = gid;
            HcSdkConfig.imei = imei;
            HcSdkConfig.channel = channel;
            HcSdkConfig.allowedHosts = allowedHosts;
            HcSdkConfig.recordEnabled = recordEnabled;
            HcSdkConfig.sslEnabled = sslEnabled;

            HcSdkConfig.autoInit = autoInit;
            HcSdkConfig.versionCodeOverride = versionCodeOverride;
            HcSdkConfig.preloadEnabled = preloadEnabled;
            HcSdkConfig.retryCount = retryCount;
            // Assigned last. Until this line runs, getOaidProvider still returns the previous
            // provider.
            HcSdkConfig.oaidProvider = oaidProvider;
        }

    }
}
