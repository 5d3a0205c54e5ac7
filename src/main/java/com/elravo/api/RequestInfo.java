package com.elravo.api;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The host's options for one ad request; the core reads the fields by name. */
public class RequestInfo {
    public String requestAppKey;
    public AdScene scene;
    public String sceneName;
    public int channel;
    public int appSessionId;
    public int trafficType;
    public String trafficInfo;
    public long sdkTaskTimeOut;
    public int requestCount = 1;
    public int requestImageWidth;
    public int requestImageHeight;
    public int slideTouchViewWidth;
    public int slideTouchViewHeight;
    public double verticalTypeDisplayRate;
    public int autoPlayType;
    public boolean requireNeverAutoPlay;
    public int admSplashSwitch = -1; // 0: no ad, 1: only adn 13 (a splash switch); otherwise all
    public int demandAdnId;
    public int lastGiftCount;
    public int enableConcurrentLoadDefault;
    public int recycleAdOnDestroyInterval;
    public int recycleAdOnDestroyRefreshGap;
    public int customEmptyAdCount;
    public boolean isAllCustomEmptyAd;
    public boolean isUseDistributedTimeout;
    public boolean forbidPersonalizedAd;
    public boolean forbidSplashShakeStyle;
    public boolean appEnableSlidClick;
    public boolean customClick;
    public boolean customImpression;
    public boolean demandRerankCache;
    public boolean disableSyncAdStore;
    public boolean enableAsyncQueryReward;
    public boolean enableBindViewPost;
    public boolean enableIFlowGiftBox;
    public boolean enableIflowSlitherControl;
    public boolean enableImagePreDownload;
    public boolean enableJumpOutBySensor;
    public boolean enableMarginWrapper;
    public boolean enableRecycleAdOnDestroy;
    public boolean enableRewardAlone;
    public boolean enableRewardCombine;
    public boolean enableRootViewClickable;
    public boolean enableRulerBullet;
    public boolean enableSerialRequest;
    public boolean enableTitleLonger;
    public boolean mustCallbackOnMainThread;
    public boolean needDownloadConfirm;
    public boolean needRegistView;
    public Boolean needShowAdChoice;
    public boolean onlyRequestCache;
    public boolean realTimeBlockAbort;
    public boolean useMultiImageAsSingle;
    public boolean useRerankCacheMediation;
    public String debugFetchConfigUrl;
    public String debugFetchConfigRealTimeUrl;
    public JSONArray atmosphereFlowStyleCountList;
    public JSONArray enableAtmosphereFlowStyleList;
    public Map<String, Object> appParams;
    public Map<String, String> appBusinessInfo;
    public Map<String, String> externalContextInfo = new HashMap<>();
    public Map<String, String> extraRequestInfoForStats;
    public Map<String, Object> paramsForIFlow;
    public List<String> queryRewardSlots;
    public HashSet<Integer> specifyAdnList;
    public IAdTaskEventListener taskEventListener;
    public ICustomAdnLevelDelegate levelCreateDelegate;
    public NoahNodeService mNodeService;

    private int customAdnRequestCount = -1;

    /** A value the host put in appParams, or the default. */
    public Object getCommonParam(String key, Object defaultValue) {
        Object value = appParams == null ? null : appParams.get(key);
        return value == null ? defaultValue : value;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getCustomAdnRequestCount() {
        return customAdnRequestCount < 0 ? customEmptyAdCount : customAdnRequestCount;
    }

    public void setCustomAdnRequestCount(int count) {
        customAdnRequestCount = count;
    }

    /** True when the request is for custom empty slots only and none of them is left. */
    public boolean isCustomAdnRequestCountEmpty() {
        return isAllCustomEmptyAd && getCustomAdnRequestCount() <= 0;
    }

    /** Releases the running task's node handle once the request is done. */
    public void unBindAdTask() {
        mNodeService = null;
    }
}
