/*
 * Fetches the ad configuration from the server and decodes it in a way chosen by the response
 * code. It stores the result in Pref under INIT_CONFIG and applies it through setCache. setCache
 * replaces the shared config, initializes each third-party ad SDK whose ids are present, and
 * passes cache settings to the cache managers. If the request fails or the response cannot be
 * decoded, the last stored INIT_CONFIG string is applied instead. Until a config is applied,
 * getConfig returns an empty default AdConfig.
 */
package com.meltezo.adv2.config;

import android.text.TextUtils;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.glob.GlobalParamsManager;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.api.ApiSdkLoaderAd;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.adv2.model.cache.IstImageAdCacheManager;
import com.meltezo.adv2.model.cache.SplashAdCacheManager;
import com.meltezo.adv2.model.task.AdConfig;
import com.meltezo.adv2.sdkinit.AliSdkInit;
import com.meltezo.adv2.sdkinit.BaiduSdkInit;
import com.meltezo.adv2.sdkinit.JuliangInit;
import com.meltezo.adv2.sdkinit.SegmobInit;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.adv2.utils.DesUtils;
import com.meltezo.adsdkgroup.utils.RSAUtils;
import com.meltezo.adv2.utils.TimeUtils;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.GsonUtils;
import com.google.gson.Gson;

public class AdConfigData {

    /**
     * Volatile so that threads reading getConfig see the object swapped in by setCache. It starts
     * as an empty AdConfig and is only ever replaced by a non-null parsed one, so getConfig never
     * returns null.
     */
    private volatile AdConfig config = new AdConfig();

    private AdConfigData() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialization makes sure only one is built.
     */
    private static final class InstanceHolder {
        private static final AdConfigData instance = new AdConfigData();
    }

    public static AdConfigData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * isReload is only passed through to setCache, where it reaches
     * AdCacheManagerV2.setCacheConfig alone.
     */
    public void initConfig(boolean isReload) {
        //初始化天的当前时间，缓存到sharedpreference
        String dayTime = Pref.get("LAST_OPEN_DAY", "");
        // On the first call of a new day, today's date is stored and AD_REPORT_COUNT is reset to
        // 0. The empty default means the very first run also resets the count.
        if (!TextUtils.equals(TimeUtils.getTodayDate(), dayTime)) {
            Pref.edit().putString("LAST_OPEN_DAY", TimeUtils.getTodayDate()).apply();
            //每天日志条数情况下，重置为0
            Pref.edit().putInt("AD_REPORT_COUNT", 0).apply();
        }

        System.currentTimeMillis();
        ApiSdkLoaderAd.getInstance().getConfig().subscribe(new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                //全局缓存数据的更新
                GlobalParamsManager.getInstance().register();
                ALog.d("adSdk **** AdConfigData baseResponse code:" + baseResponse.code
                        + ", message:" + baseResponse.message + ",isSuccess:" + baseResponse.isSuccess());
                AdConfig adConfig = null;
                // Code 0: the result is Base64 text, RSA-decrypted with the default public key and
                // then parsed. Any exception leaves adConfig null, so the stored string is used
                // below.
                if (baseResponse.code == 0) {
                    try {
                        String resultJsonString = RSAUtils.decryptByPublicKeyFormBase64(String.valueOf(baseResponse.result), RSAUtils.DEFAULT_RSA_PUBLIC_KEY_BASE64);
                        adConfig = GsonUtils.gson().fromJson(resultJsonString, AdConfig.class);
                        ALog.d("adSdk **** config:" + resultJsonString);
                    } catch (Exception e) {
                        ALog.d("adSdk **** AdConfigData failed error:" + e.getMessage());
                    }
                } else if (baseResponse.code == 1) {
                    try {
                        String resultJsonString = new Gson().toJson(baseResponse.result);
                        adConfig = GsonUtils.gson().fromJson(resultJsonString, AdConfig.class);
                        ALog.d("adSdk **** config:" + adConfig.toString());
                    } catch (Exception e) {
                        ALog.d("adSdk **** AdConfigData failed error:" + e.getMessage());
                    }
                } else if (baseResponse.code == 2) {
                    // If DES decryption throws, desString stays null; Gson returns null for null
                    // input, so the stored-config fallback applies.
                    String desString = null;
                    try {
                        //根据解密key解析ConfigData数据
                        desString = DesUtils.decrypt(String.valueOf(baseResponse.result));
                    } catch (Exception e) {
                        ALog.d("adSdk **** AdConfigData failed error:" + e.getMessage());
                    }
                    adConfig = GsonUtils.gson().fromJson(desString, AdConfig.class);
                    ALog.d("adSdk **** config:" + desString);
                } else {
                    // Any other code stops here: nothing is applied, stored or reported.
                    ALog.d("adSdk **** AdConfigData failed error code:" + baseResponse.code);
                    return;
                }
                // setCache parses this string with Gson, so storing adConfig.toString() works only
                // if AdConfig.toString produces JSON that Gson can read.
                String configStr = "";
                if (null != adConfig) {
                    configStr = adConfig.toString();
                    Pref.edit().putString("INIT_CONFIG", adConfig.toString()).apply();
                } else if (!TextUtils.isEmpty(Pref.get("INIT_CONFIG"))) {
                    configStr = Pref.get("INIT_CONFIG");
                }
                if (!TextUtils.isEmpty(configStr)) {
                    setCache(configStr, isReload);
                }
                // Sent even when neither a new config nor a stored one was available.
                MidHitService.hitAppUseTm("initConfig");

            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                //全局缓存数据的更新
                GlobalParamsManager.getInstance().register();
                // On a failed request, the last stored config is applied if there is one;
                // otherwise nothing changes.
                String cacheConfigStr = Pref.get("INIT_CONFIG");
                ALog.d("adSdk **** AdConfigData request failed  cache:" + cacheConfigStr);
                if (!TextUtils.isEmpty(cacheConfigStr)) {
                    setCache(cacheConfigStr, isReload);
                }
            }
        });
    }

    //根据缓存string去设置config
    private void setCache(String adConfigStr, Boolean isReload) {
        if (TextUtils.isEmpty(adConfigStr)) {
            DLog.d("[setCache]adSdk **** AdConfigData adConfigStr is empty, return");
            return;
        }
        ALog.d("adSdk **** AdConfigData start load cache");
        AdConfig adConfig = GsonUtils.gson().fromJson(adConfigStr, AdConfig.class);
        if (adConfig == null) {
            return;
        }
        adConfig.printFilterId();
        adConfig.dump();
        // The config is assigned before the cache blocks below, which read this.config and so see
        // the new object.
        this.config = adConfig;
        //coef 系数设置
        if (adConfig.userDiscountMap != null) {
            CoefTool.init(adConfig.gdtBidPos, adConfig.istBidPos, adConfig.userDiscountMap);
        }
        //报告条数
        RAMModels.getInstance().putValue("REPORT_NUM", adConfig.reportNum);
        //初始化曝光拒绝
        AdSdkV2.instance().setCanExposure(adConfig.canExposure);
        // istBidPos is stored as JSON under IST_IMG.
        Pref.edit().putString("IST_IMG", GsonUtils.toJSONString(adConfig.istBidPos)).apply();


        //初始化 oppo sdk
        if (!TextUtils.isEmpty(adConfig.oppoAppId)) {
            AdSdkV2.instance().initOppo(adConfig.oppoAppId);
        }
        //初始化 vivo
        if (!TextUtils.isEmpty(adConfig.vivoMediaId)) {
            AdSdkV2.instance().initVivo(AdSdkV2.instance().getApplication(), adConfig.vivoMediaId);
        }
        //初始化 百度
        if (!TextUtils.isEmpty(adConfig.bdAppid)) {
            BaiduSdkInit.initBaidu(AdSdkV2.instance().getApplication(), adConfig.bdAppid);
        }
        //初始化 聚量
        if (!TextUtils.isEmpty(adConfig.juliangAppid)) {
            JuliangInit.initJl(AdSdkV2.instance().getApplication(), adConfig.juliangAppid);
        }

        //初始化 Segmob
        if (!TextUtils.isEmpty(adConfig.simobAppId) && !TextUtils.isEmpty(adConfig.simobKey)) {
            SegmobInit.initSeg(AdSdkV2.instance().getApplication(), adConfig.simobAppId, adConfig.simobKey);
        }
        //初始化 Ali
        if (!TextUtils.isEmpty(adConfig.aliAppkey)) {
            AliSdkInit.initAliSdk(AdSdkV2.instance().getApplication(), adConfig.aliAppkey);
        }

        //初始化 Taku
        if (!TextUtils.isEmpty(adConfig.takuAppId) && !TextUtils.isEmpty(adConfig.takuAppKey)) {
            AdSdkV2.instance().initTaku(adConfig.takuAppId, adConfig.takuAppKey, adConfig.gdtBidPos);
        }

        //初始化 Tanx sdk
        if (!TextUtils.isEmpty(adConfig.tanxAppId) && !TextUtils.isEmpty(adConfig.tanxAppKey)) {
            AdSdkV2.instance().initTanx(adConfig.tanxAppId, adConfig.tanxAppKey);
        }

        //初始化缓存配置
        if (this.config.thirdAdCacheConfig != null && !this.config.thirdAdCacheConfig.isEmpty()) {
            AdCacheManagerV2.getInstance().setCacheConfig(this.config.thirdAdCacheConfig, isReload);
        }

        //spalsh
        if (this.config.splashAdCacheConfig != null && !this.config.splashAdCacheConfig.isEmpty()) {
            SplashAdCacheManager.getInstance().setCacheConfig(this.config.splashAdCacheConfig);
        }

        //全屏广告缓存
        if (this.config.allScreenAdCacheConfig != null && !this.config.allScreenAdCacheConfig.isEmpty()) {
            FullScreenAdCacheManager.getInstance().setCacheConfig(this.config.allScreenAdCacheConfig);
        }

        //istImage
        if (this.config.staticSubAdCacheConfig != null) {
            IstImageAdCacheManager.getInstance().setCacheConfig(this.config.staticSubAdCacheConfig);
        }

        //预缓存清除
        if (config.refreshConfig) {
            String planAllPos = Pref.get("VIDEO_PLAN_ALL_POS", "");
            if (BStr.notEmpty(planAllPos)) {
                String posStr[] = planAllPos.split(",");
                if (posStr.length > 0) {
                    for (String item : posStr) {
                        Pref.edit().putString("VIDEO_PLAN" + item, "").apply();
                    }
                    Pref.edit().putString("VIDEO_PLAN_ALL_POS", "").apply();
                }
            }
        }
    }

    public AdConfig getConfig() {
        return config;
    }

}
