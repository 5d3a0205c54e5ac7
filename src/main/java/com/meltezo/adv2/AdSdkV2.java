/*
 * Singleton that holds the app identity set by init, starts each third-party ad SDK through its
 * own setup method, and sends ad requests to loader classes chosen by a normalized ad-type code.
 * Call init first: the setup and request methods read the stored Application and app name, and the
 * app-id overrides come from the Pref store that init opens. Call setEnableLog before SDK setup,
 * because each builder reads enableLog when it is built. upDateUserProperty stores device
 * identifiers that the custom controllers handed to some SDKs read later, and on cold boot it
 * raises the shared static first-event flags.
 */
package com.meltezo.adv2;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.core.utils.LogStatus;
import com.alimm.tanx.ui.TanxSdk;
import com.alimm.tanx.ui.ad.ITanxSdkManager;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATUserDeviceInfo;
import com.anythink.core.basead.adx.api.ATAdxSetting;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.AdSplashCacheV2;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.CAdDataGdtTemplate;
import com.meltezo.adv2.model.CAdDataTTInteraction;
import com.meltezo.adv2.model.Insert.CAdDataBDInsert;
import com.meltezo.adv2.model.Insert.CAdDataKSInterstitical;
import com.meltezo.adv2.model.banner.CAdDataGdtBanner;
import com.meltezo.adv2.model.banner.CAdDataTTBanner;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.splash.CAdDataGdtSplash;
import com.meltezo.adv2.model.splash.CAdDataKsSplash;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.tt.TTManager;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.base.sdk.BuildConfigBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.log.DLog;
import com.meltezo.base.sdk.util.ContextUtils;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.List;

public class AdSdkV2 {

    /**
     * Passed into each SDK builder's debug option at setup time, so the value in force when a
     * setup method runs is what that SDK receives.
     */
    private boolean enableLog;
    private boolean isShowRewardTip;
    private Application application;
    private String accessKey;
    private String appName;
    private String appVersion;
    private int appId;
    private UserProperty userProperty;
    /**
     * Starts true and changes only through setCanExposure; this class never reads it apart from
     * the getter.
     */
    private boolean canExposure = true;

    /**
     * Process-wide first-event flags. This class only ever sets them to true, all fifteen
     * together, inside init(UserProperty) on a cold boot.
     */
    public static boolean isFirstCacheLoad_image;
    public static boolean isFirstCacheLoad_splash;
    public static boolean isFirstCacheLoad_video;
    public static boolean isFirstUserLoad_image;
    public static boolean isFirstUserLoad_splash;
    public static boolean isFirstUserLoad_video;
    public static boolean isFirstExposure_image;
    public static boolean isFirstExposure_splash;
    public static boolean isFirstExposure_video;
    public static boolean isFirstCacheExposureSuccess_image;
    public static boolean isFirstCacheExposureSuccess_splash;
    public static boolean isFirstCacheExposureSuccess_video;
    public static boolean isFirstConfigCacheLoad_image;
    public static boolean isFirstConfigCacheLoad_splash;
    public static boolean isFirstConfigCacheLoad_video;


    /**
     * Holder idiom: the JVM creates the instance on the first call to instance(), and class
     * initialization makes that creation happen once across threads.
     */
    private static final class Holder {
        private static final AdSdkV2 instance = new AdSdkV2();
    }

    private AdSdkV2() {
    }

    public static AdSdkV2 instance() {
        return Holder.instance;
    }

    /**
     * Stores identity fields that later setup and request calls read. It must run before
     * setKsAppId, setTtAppId or setGdtAppId, because those read overrides from the Pref store
     * opened here.
     */
    public void init(Application application, String accessKey, int appId, String appName, boolean isShowRewardTip) {
        this.application = application;
        this.accessKey = accessKey;
        this.appId = appId;
        this.appName = appName;
        this.appVersion = AppUtils.getVerName(application);
        this.isShowRewardTip = isShowRewardTip;
        // Opens the "adv2" preference store that holds the IS_OPEN_* switches and APPID_*
        // overrides used by the SDK setup methods.
        Pref.init(application,"adv2");
        // Must come after the application field is assigned, since initChannel reads it to get the
        // NotificationManager.
        initChannel();
    }

    /**
     * Does nothing when the IS_OPEN_KS preference is false; a missing preference counts as true. A
     * non-empty APPID_KS preference replaces the appId argument.
     */
    public void setKsAppId(String appId) {
        boolean is = Pref.getBoolean("IS_OPEN_KS", true);
        if (!is) {
            //关掉快手sdk初始化
            ALog.d("允许[快手sdk]初始化: false");
            return;
        }
        String pappId = Pref.get("APPID_KS");
        if (BStr.notEmpty(pappId)) {
            ALog.d("上层业务赋值了广点通appId，接口值=" + appId + ", 使用覆写后的值=" + pappId);
            appId = pappId;
        }
        SdkConfig.Builder builder = new SdkConfig
                .Builder().appId(appId)
                .appName(appName)
                .showNotification(true)
                .debug(enableLog)
                .setInitCallback(new KsInitCallback() {
                    public void onSuccess() {
                        ALog.d("adSdk 快手start");
                        KsAdSDK.start();
                    }

                    public void onFail(int code, String msg) {
                        ALog.d("adSdk 快手广告初始化失败" + code + " msg : " + msg);
                    }
                });
        KsAdSDK.init(application, builder.build());
        ALog.d(appId + " ks sdk version: " + KsAdSDK.getSDKVersion());
    }

    /**
     * Wraps setup in a catch-all, so any exception thrown during builder or init calls is logged
     * and not passed to the caller. The init outcome is only logged.
     */
    public void initOppo(String appKey) {
        try {
            InitParams initParams = new InitParams.Builder()
                    .setDebug(enableLog)//设置是否输出日志
                    .build();
            MobAdManager.getInstance().init(application, appKey, initParams, new IInitListener() {
                public void onSuccess() {
                    ALog.d("adSdk oppo IInitListener onSuccess");
                }
                public void onFailed(String reason) {
                    ALog.d("adSdk oppo IInitListener onFailed" + reason);
                }
            });
            ALog.d(appKey + " oppo sdk version: " + MobAdManager.getInstance().getSdkVerName());
        } catch (Exception e) {
            ALog.d(e.getMessage() + "");
        }
    }

    /**
     * Uses its own application parameter rather than the stored field. The controller allows
     * phone-state, Wi-Fi, external-write and location use, but supplies no location.
     */
    public void initVivo(Application application, String appId) {
        try {
            VCustomController customController = new VCustomController() {
                public boolean isCanUsePhoneState() {
                    return true;
                }

                public boolean isCanUseWifiState() {
                    return true;
                }

                public String getImei() {
                    // Read when the SDK calls it, not when it is built, so a UserProperty set
                    // later through upDateUserProperty is still seen; before that it yields an
                    // empty string.
                    return userProperty == null ? "" : userProperty.getImei();
                }

                public VLocation getLocation() {
                    return null;
                }

                public boolean isCanUseWriteExternal() {
                    return true;
                }

                public boolean isCanUseLocation() {
                    return true;
                }
            };
            VAdConfig config = new VAdConfig.Builder()
                    .setMediaId(appId)
                    .setDebug(enableLog)
                    .setCustomController(customController)
                    .build();
            VivoAdManager.getInstance().init(application, config, new VInitCallback() {
                public void suceess() {
                    ALog.d("SDKInit suceess");
                }

                public void failed(VivoAdError vivoAdError) {
                    ALog.d("SDKInitfailed: " + vivoAdError.toString());
                }
            });
        } catch (Exception ex) {
            ALog.d("adSdk vivo " + ex.getMessage());
        }
    }

    /**
     * Unlike the other two setup methods above, no preference switch can skip this one. A
     * non-empty APPID_TT preference replaces the argument, and the OAID comes from userProperty at
     * call time, or an empty string.
     */
    public void setTtAppId(String appId) {
        String pappId = Pref.get("APPID_TT");
        if (BStr.notEmpty(pappId)) {
            ALog.d("上层业务赋值了头条穿山甲appId，API值=" + appId + ", 使用覆写后的值=" + pappId);
            appId = pappId;
        }
        TTCustomController ttCustomController = new TTCustomController() {
            @Override
            public String getDevOaid() {
                return userProperty == null ? "" : userProperty.getOaid();
            }
        };
        TTAdSdk.Callback ttCallback = new TTAdSdk.Callback() {
            @Override
            public void success() {
                ALog.d("adSdk **** tt init success：");
            }

            @Override
            public void fail(int i, String s) {
                ALog.d("adSdk **** tt init fail");
            }
        };
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(enableLog)
                .directDownloadNetworkType(4, 3, 5, 6)
                .supportMultiProcess(false)
                .customController(ttCustomController)
                .build();
        // init registers the config and start then begins startup with ttCallback; both outcomes
        // are only logged.
        TTAdSdk.init(application, config);
        TTAdSdk.start(ttCallback);
        ALog.d(appId + " tt sdk version: " + TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Skipped when the IS_OPEN_GDT preference is false, with true as the default when it is unset.
     * A non-empty APPID_GDT preference replaces the argument. Setup is split into initWithoutStart
     * followed by start.
     */
    public void setGdtAppId(String appId) {
        boolean is = Pref.getBoolean("IS_OPEN_GDT", true);
        if (!is) {
            //关掉广点通sdk初始化
            ALog.d("允许[广点通Sdk]初始化: false");
            return;
        }
        String pappId = Pref.get("APPID_GDT");
        if (BStr.notEmpty(pappId)) {
            ALog.d("上层业务赋值了广点通appId，接口值=" + appId + ", 使用覆写后的值=" + pappId);
            appId = pappId;
        }
        GDTAdSdk.initWithoutStart(application, appId);

        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception arg0) {
                // A start failure is reported as an "AdLoad" hit that carries the exception
                // message in extend1. Success does nothing.
                HitProperty.hit("AdLoad")
                        .put("ad_action", "AdLoad")
                        .put("extend1", arg0.getMessage())
                        .send();
            }

            @Override
            public void onStartSuccess() {
            }
        });
        ALog.d(appId + " gdt sdk version: " + SDKStatus.getSDKVersion());
    }

    /**
     * Opens the ADX network mode for each config that AdSdkUtils reports as a Taku type with a
     * non-empty posId. Null configs and configs with no ad type are skipped. A null or empty list
     * opens nothing.
     */
    public void initTaku(String appId, String appKey, List<BidConfigObj> configs) {
        if (configs != null && !configs.isEmpty()) {
            for (BidConfigObj config : configs) {
                if (config != null && config.getAdType() != null && AdSdkUtils.isTaku(config.getAdType().toString())
                        && !TextUtils.isEmpty(config.getPosId())) {
                    // 开通广告对应的网络类型
                    ALog.d("openAdxNetworkMode: " + config.getPosId());
                    ATAdxSetting.getInstance().openAdxNetworkMode(config.getPosId());
                }
            }
        }
        // The OAID is set before ATSDK.init, and only if upDateUserProperty has already run. If it
        // runs later, no device info is passed here.
        if (userProperty != null) {
            ATUserDeviceInfo atUserDeviceInfo = new ATUserDeviceInfo();
            atUserDeviceInfo.setDevOaid(userProperty.getOaid());
            ATSDK.setATUserDeviceInfo(atUserDeviceInfo);
        }
        // The order is init, then the log flag, then start, and all three use the stored
        // application and enableLog.
        ATSDK.init(application, appId, appKey);
        // 网络日志debug信息
        ATSDK.setNetworkLogDebug(enableLog);
        ATSDK.start();
        ALog.d(appId + " taku sdk version: " + ATSDK.getSDKVersionName());
    }

    /**
     * Builds its config from BuildConfigBase and ContextUtils, not from the fields set by init, so
     * it does not depend on init having run. The result is only logged.
     */
    public void initTanx(String appId, String appKey) {
        TanxConfig config = new TanxConfig.Builder()
                .appName(BuildConfigBase.APP_NAME)
                .appId(appId)
                .appKey(appKey)
                .oaid(BuildConfigBase.DEVICE_ID)
                .oaidSwitch(true)
                .idAllSwitch(true)
                .debug(BuildConfigBase.DEBUG)
                .logStatus(LogStatus.LOG_ALL_CLOSE)
                .netDebug(false)
                .setEnableSensor(false)
                .build();
        TanxSdk.init(ContextUtils.getContext(), config, new TanxInitListener() {
            @Override
            public void succ() {
                ITanxSdkManager tanxSdkManager = TanxSdk.getSDKManager();
                // A null SDK manager is logged with an empty version string instead of failing.
                ALog.d("[sdk]Tanx InitListener ok, version=" + (tanxSdkManager == null ? "" : tanxSdkManager.getSDKVersion()));
            }

            @Override
            public void error(int code, String msg) {
                ALog.e("[sdk]Tanx InitListener error:" + msg);
            }
        });
    }

    public UserProperty getUserProperty() {
        return userProperty;
    }

    /**
     * Stores the new value even when it is null. Only a non-null, cold-boot UserProperty changes
     * the static flags.
     */
    public void upDateUserProperty(UserProperty userProperty) {
        this.userProperty = userProperty;
        init(userProperty);
    }

    private void init(UserProperty userProperty) {
        if(null == userProperty) {
            return;
        }
        // On a warm start the flags are left as they are, so whatever other code has set them
        // carries over.
        if(userProperty.isColdBoot()) {
            isFirstCacheLoad_image = true;
            isFirstUserLoad_image = true;
            isFirstExposure_image = true;
            isFirstCacheExposureSuccess_image = true;
            isFirstConfigCacheLoad_image = true;
            isFirstCacheLoad_splash= true;
            isFirstUserLoad_splash= true;
            isFirstExposure_splash= true;
            isFirstCacheExposureSuccess_splash= true;
            isFirstConfigCacheLoad_splash= true;
            isFirstCacheLoad_video= true;
            isFirstUserLoad_video= true;
            isFirstExposure_video= true;
            isFirstCacheExposureSuccess_video= true;
            isFirstConfigCacheLoad_video= true;
        }
    }

    public String getAccessKey() {
        return accessKey;
    }

    public int getAppId() {
        return appId;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppName() {
        return appName;
    }

  /**
   * A null config throws, while a null activity is reported through the callback, if there is one,
   * and returns. Each matched case builds a loader whose constructor receives the callback, and
   * the loader object itself is not kept here.
   */
  public void request(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {

    if (config == null) {
      throw new NullPointerException("config can not be null");
    }

    if (activity == null) {
      if (adCallBack != null) {
        adCallBack.onAdFail("request activity is null");
      }
      return;
    }

    // Normalizes to four digits using integer division. For example, 108701 is over 100000, so it
    // becomes 1087 and passes the next check unchanged. 10871 becomes 1087 through the second
    // step. 1087012 becomes 10870 and then 1087.
    int type = config.getAdType();
    if (type > 100000) {
            type = type / 100;
    }
        if (type > 10000) {
            type = type / 10;
    }

    // Both 1087 and 1187 go to the same interstitial loader. Any normalized code not listed here
    // fails through the callback with the raw ad type.
    switch (type) {
      case 1087:
      case 1187:
                new CAdDataKSInterstitical(activity, config, adCallBack);
        break;
      case 1067:
                new CAdDataTTBanner(activity, config, adCallBack);
        break;
      case 1081:
                new CAdDataTTInteraction(activity, config, adCallBack);
        break;
      case 1057:
                new CAdDataGdtTemplate(activity, config, adCallBack);
        break;
      case 1068:
                new CAdDataGdtBanner(activity, config, adCallBack);
        break;
      case 1101:
                new CAdDataBDInsert(activity, config, adCallBack);
        break;
      case 1014:
                TTManager.getInstance().loadTemplateAd(activity, config, adCallBack);
        break;
      default:
        if (adCallBack != null) {
          adCallBack.onAdFail("adType:" + config.getAdType() + "not found in this method");
        }
    }
  }

    /**
     * isAdRsp picks which request hit is sent before loading. The config is read with no null
     * check, so a null config throws on its first use. Only the 1006 path uses the activity.
     */
    public void loadSplash(boolean isAdRsp, Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> adCallBack) {

        if (isAdRsp) {
            SdkHit.hitReqItem(config.getPosId(), config.getAdid(), config.getAdPage(), config.getAdType());
        } else {
            SdkHit.hitReq(config.getPosId(), config.getAdid(), config.getAdPage(), config.getAdType());
        }

        int type = config.getAdType();
        if (type > 100000) {
            type = type / 100;
        }
        if (type > 10000) {
            type = type / 10;
        }
        // Uses the same four-digit normalization as request. For example, 100601 becomes 1006.
        switch (type) {
            case 1001:
                //穿山甲开屏
                TTManager.getInstance().loadSplash(config, adCallBack);
                break;
            case 1006:
                //广点通开屏
                new CAdDataGdtSplash(activity, config, adCallBack);
                break;
            case 1071:
                //快手开屏
                new CAdDataKsSplash(config, adCallBack);
                break;
            default:
                if (adCallBack != null) {
                    adCallBack.onAdFail("adType:" + config.getAdType() + "not found in this method");
                }
        }
    }

    /**
     * Convenience overload that always sends the item-level request hit, with isAdRsp set to true.
     */
    public void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> adCallBack) {
        loadSplash(true, activity, config, adCallBack);
    }

    /**
     * There is no type switch here: after the activity check, choosing the loader is left entirely
     * to BiddingServiceDispatcher.
     */
    public void loadRewardVideo(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        if (activity == null) {
            if (null != adCallBack) {
                adCallBack.onAdFail("loadRewardVideo activity is null " + activity);
            }
            return;
        }
        // Sets a one-way flag in RAMModels the first time a reward video is requested. Later calls
        // find it already true and skip the write.
        if (!RAMModels.getInstance().getBoolean("firstAdRequestFlag")) {
            RAMModels.getInstance().put("firstAdRequestFlag", true);
        }

        BiddingServiceDispatcher.getInstance().loadRewardVideo(activity, config, adCallBack);

    }

    public void loadFullScreenVideo(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> adCallBack) {
        if (activity == null) {
            if (null != adCallBack) {
                adCallBack.onAdFail("loadFullScreenVideo activity is null " + activity);
            }
            return;
        }
        // Separate one-way flag for full-screen requests, so reward-video and full-screen first
        // requests are tracked independently.
        if (!RAMModels.getInstance().getBoolean("firstFullScreenAdRequestFlag")) {
            RAMModels.getInstance().put("firstFullScreenAdRequestFlag", true);
        }

        int type = config.getAdType();
        if (type > 100000) {
            type = type / 100;
        }
        if (type > 10000) {
            type = type / 10;
        }
        // These loaders are built and then loadAd is called on them explicitly, whereas the
        // loaders in request take no further call after construction.
        switch (type) {
            case 1019: //快手全屏
                CAdVideoKsFull cAdVideoKsFull = new CAdVideoKsFull(config, false, adCallBack);
                cAdVideoKsFull.loadAd();
                break;
            case 1083: //穿山甲全屏
                new CAdDataTTFullScreenVideoInteraction(activity, config, false, adCallBack).loadAd();
                break;
            case 1084: //广点通全屏
                new CAdDataGDTFullScreenVideoInteraction(activity, config, false, adCallBack).loadAd();
                break;
            default:
                if (adCallBack != null) {
                    // The message contains both the normalized type and the raw ad type. For
                    // example, a raw 108501 appears here as type 1085.
                    adCallBack.onAdFail("fullscreen type:"+ type + " adType:" + config.getAdType() + " not found in this method");
                }
        }
    }

    /**
     * Releases TTManager state and clears the splash cache. It does not reset the static flags or
     * the stored identity.
     */
    public void release() {
        TTManager.getInstance().release();
        AdSplashCacheV2.getInstance().clear();
    }

    /**
     * Keeps three logging switches in step: this field, which SDK builders read, ALog's debug
     * flag, and DLog's mode.
     */
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        ALog.enableDebug = enableLog;
        DLog.changeDebugMode(enableLog);
    }

    /**
     * "notification" is the service name for NotificationManager. The "reward" channel is created
     * only when it does not already exist, so an existing channel is left unchanged.
     */
    public void initChannel() {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService("notification");
        if(notificationManager.getNotificationChannel("reward") == null) {
            NotificationChannel notificationChannel = new NotificationChannel("reward",
                    "奖励发放",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public boolean isCanExposure() {
        return canExposure;
    }

    public void setCanExposure(boolean canExposure) {
        this.canExposure = canExposure;
    }

    /**
     * Fixed string that does not come from any of the initialized SDKs.
     */
    public String getSdkVersion() {
        return "20.0.0.0.0.9";
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 激励视频是否显示奖励提示
     */
    public boolean isShowRewardTip() {
        return isShowRewardTip;
    }

    /**
     * Static, so it works without the singleton. Any exception thrown while building or sending
     * the hit is caught and logged, so it never reaches the caller.
     */
    public static void cosFailData(String rspId, String desc) {
        try {
            HitProperty.hit("AdData")
                    .put("ad_action", "cosEr")
                    .put("extend1", rspId)
                    .put("extend2", desc)
                    .send();
        }catch (Exception e) {
            ALog.d("cocos error 上报异常"+e.getMessage());
        }
    }
}
