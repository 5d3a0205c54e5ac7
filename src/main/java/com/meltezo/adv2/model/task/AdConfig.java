package com.meltezo.adv2.model.task;

import com.google.gson.JsonObject;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.model.cache.AdCfVo;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** getConfig 接口下发的广告配置 */
public class AdConfig {
    public String playVersion = "";
    public String ip = "";
    public boolean canExposure = true;
    public int reportNum;
    public boolean isUploadErrorLog;
    public boolean refreshConfig;
    public int uploadDebug;

    public String oppoAppId, vivoMediaId, bdAppid, juliangAppid, simobAppId, simobKey, aliAppkey,
            takuAppId, takuAppKey, tanxAppId, tanxAppKey;

    public List<BidConfigObj> gdtBidPos = new ArrayList<>();
    public List<BidConfigObj> istBidPos = new ArrayList<>();
    public JsonObject userDiscountMap;
    public Map<Float, List<AdCfVo>> adCfEcpmVoMap = new HashMap<>();

    public JsonObject thirdAdCacheConfig;
    public JsonObject splashAdCacheConfig;
    public JsonObject allScreenAdCacheConfig;
    public JsonObject staticSubAdCacheConfig;

    public int delayLaMs = 1000;
    public int delayFlMs = 3000;
    public int cacheDelayTime = 3;
    public Number adUserTOut = 60000;
    public int biddingTimeout = 1000;
    public Long bidCacheTimeOut = 30 * 60 * 1000L;
    public Long ttTimeOut = 30 * 60 * 1000L;
    public int maxBidCacheNum = 10;
    public int isBidCache = 1;
    public boolean isWfBid;
    public List<Integer> bidLoadTypeList = new ArrayList<>();
    public int reqFre = 5;
    public int reqTai;
    public int reqHgNum = 3;
    public int reqCsjNum = 3;
    public int reqKsNum = 3;
    public int loadStg;
    public int initNum = 2;
    public int fullTnum = 2;
    public int adCacheMaxSize = 100;
    public int adCacheLimitMinSize = 20;
    public int adCacheLimitPercent = 20;
    public int adCacheFilterPercent = 50;
    public int adCacheAllocatePercent = 20;
    public Number gdtENum = 0, csjENum = 0, ksENum = 0;
    public int isReatMove;
    public int ttSeqFlag;
    public Long primeRit;
    public List<Long> ttErrCodeUpd;
    public int ttEr;
    public int sCsjExposureCount;
    public int sigUpdIf;
    public int vivoCloseFlag;
    public int bdDownP;
    public int upCsjData;
    public List<Object> filterIdList;
    public List<String> adInvalidRewardPlatforms;
    public List<String> uninstallRemindPlatformList = new ArrayList<>();

    public static class CacheConfig {
        public int adId;
        public String posId;
        public Double ecpm;
        public int timeout;
        public int width;
        public float height;
        /** 1 图片, 2 视频 */
        public int type;
    }

    public void printFilterId() {
        ALog.d("adSdk **** filterIdList:" + GsonUtils.toJSONString(filterIdList));
    }

    public void dump() {
        ALog.d("adSdk **** AdConfig:" + this);
    }

    @Override
    public String toString() {
        return GsonUtils.toJSONString(this);
    }
}
