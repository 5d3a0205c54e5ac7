package com.elravo.api;

import com.elravo.api.customadn.reward.ICustomMiniGameProxy;
import com.elravo.api.delegate.IExceptionHandlerCallback;
import com.elravo.api.delegate.IHttpConnectDelegate;

import java.util.Map;

/** The host's global switches and hooks; the core reads them by name. This host sets only the debug flag. */
public class GlobalConfig {

    private final boolean debug;

    private GlobalConfig(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static ICustomStatProvider getCustomStatProvider() {
        return null;
    }

    public IAdCommonParamProvider getAdCommonParamProvider() {
        return null;
    }

    public Map<String, Object> getAppCommonParams() {
        return null;
    }

    public IAppStateHelper getAppStateHelper() {
        return null;
    }

    public ICustomMiniGameProxy getCustomMiniGameProxy() {
        return null;
    }

    public IExceptionHandlerCallback getExceptionHandlerCallback() {
        return null;
    }

    public IEncryptHelper getHcEncryptHelper() {
        return null;
    }

    public IHttpConnectDelegate getHttpConnector() {
        return null;
    }

    public IRealTimeDataCallback getRealTimeDataCallback() {
        return null;
    }

    public String getRealTimeOuterParam(String key, String defaultValue) {
        IRealTimeDataCallback callback = getRealTimeDataCallback();
        return callback == null ? defaultValue : callback.getOuterParam(key, defaultValue);
    }

    public ISdkCreateAdnNotify getSdkCreateAdnNotify() {
        return null;
    }

    public ISdkLoginPhone getSdkLoginPhone() {
        return null;
    }

    public ISdkShareNotify getSdkShareNotify() {
        return null;
    }

    public IUCParamsFetcher getUCParamsFetcher() {
        return null;
    }

    public IUcLinkHelper getUcLinkHelper() {
        return null;
    }

    public String getUaForUCLINK() {
        return null;
    }

    /** Comma-separated plugin names never to download. */
    public String getForbidenDownloadPluginNames() {
        return "";
    }

    public String getRealTimeBlockInitBlackList() {
        return "";
    }

    public String getRealTimeBlockSendBlackList() {
        return "";
    }

    public boolean enablePersonalRecommend() {
        return true;
    }

    public boolean enableSplashBannerDetect() {
        return false;
    }

    public boolean isEnableReadWriteLock() {
        return false;
    }

    public boolean isEncryptRequest() {
        return false;
    }

    public boolean isLoadAdnDependSync() {
        return true;
    }

    public boolean shouldLoadAdConcurrently() {
        return false;
    }

    public boolean shouldReplaceHcUrlParams() {
        return false;
    }

    public boolean useDelegateDownLoadPlugin() {
        return false;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(debug);
        }
    }
}
