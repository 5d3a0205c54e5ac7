/*
 * Singleton facade that sets up the bundled ad network SDKs and routes ad requests to
 * network-specific loaders by their numeric type code. init must run first: it stores the
 * Application and app identity, forwards them to AdSdkV2, opens the "adv1" Pref store and creates
 * the "reward" notification channel. The per-network setup methods then use that Application, and
 * most read on/off switches and app id overrides from Pref. upDateUserProperty stores the device
 * ids that the TT, Vivo and Taku setups pass on, and raises the static first-event flags on a cold
 * boot. request, loadSplash and loadFullScreenVideo reduce the type code and switch on it, while
 * loadRewardVideo delegates to BiddingServiceDispatcher; each load method records a request hit
 * before dispatching.
 */
package com.meltezo.adsdkgroup;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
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
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adsdkgroup.helper.AdCache;
import com.meltezo.adsdkgroup.helper.RAMModels;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.CAdDataGdtTemplate;
import com.meltezo.adv2.model.CAdDataTTInteraction;
import com.meltezo.adv2.model.Insert.CAdDataBDInsert;
import com.meltezo.adv2.model.Insert.CAdDataKSInterstitical;
import com.meltezo.adv2.model.banner.CAdDataGdtBanner;
import com.meltezo.adv2.model.banner.CAdDataTTBanner;
import com.meltezo.adsdkgroup.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.splash.CAdDataGdtSplash;
import com.meltezo.adv2.model.splash.CAdDataKsSplash;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.tt.TTManager;
import com.meltezo.adv2.utils.AppUtils;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.adsdkgroup.utils.CheckPermissionUtils;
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

/**
 * ad sdk api facade implement
 */
public class AdSDK {

    private boolean canExposure = true;
    /**
     * First-event flags for each ad kind (image, splash, video), public and static so they are
     * reachable without the instance. The private init(UserProperty) raises all fifteen together
     * on a cold boot, and nothing in this class sets them back to false.
     */
    public static boolean isFirstCacheLoad_image = false;
    public static boolean isFirstUserLoad_image = false;
    public static boolean isFirstExposure_image = false;
    public static boolean isFirstCacheExposureSuccess_image = false;
    public static boolean isFirstConfigCacheLoad_image = false;
    public static boolean isFirstCacheLoad_splash = false;
    public static boolean isFirstUserLoad_splash = false;
    public static boolean isFirstExposure_splash = false;
    public static boolean isFirstCacheExposureSuccess_splash = false;
    public static boolean isFirstConfigCacheLoad_splash = false;
    public static boolean isFirstCacheLoad_video = false;
    public static boolean isFirstUserLoad_video = false;
    public static boolean isFirstExposure_video = false;
    public static boolean isFirstCacheExposureSuccess_video = false;
    public static boolean isFirstConfigCacheLoad_video = false;



    /**
     * Private, so the only instance is the one Holder builds.
     */
    private AdSDK() {
    }

    /**
     * The JVM initializes Holder on first access, so the singleton is created lazily and only
     * once, without locking.
     */
    public static AdSDK instance() {
        return AdSDK.Holder.instance;
    }

    private static final class Holder {
        private static final AdSDK instance = new AdSDK();
    }

    /**
     * Null until init runs. The Ks, Oppo, TT, GDT and Taku setups and initChannel all pass it on
     * or dereference it.
     */
    private Application application;
    private String accessKey;
    private int appId;
    //app名称
    private String appName;
    //app版本
    private String appVersion;
    /**
     * Set by upDateUserProperty. The TT and Vivo controllers read it when the SDK queries them,
     * not when they are created, and fall back to an empty string while it is null. The Taku setup
     * skips device info if it is null.
     */
    private UserProperty userProperty;
    private boolean isShowRewardTip;

    /**
     * ad sdk init
     *
     * @param application application
     * @param accessKey   accessKey
     * @param appId       appId
     * @param appName     appName
     */
    public void init(Application application, String accessKey, int appId, String appName, boolean isShowRewardTip) {
        // The order matters. Fields are stored first, then AdSdkV2 gets the same values, then Pref
        // is opened for the setup methods' switches and overrides, and initChannel runs last
        // because it needs application.
        this.application = application;
        this.accessKey = accessKey;
        this.appId = appId;
        this.appName = appName;
        this.appVersion = AppUtils.getVerName(application);
        this.isShowRewardTip = isShowRewardTip;
        AdSdkV2.instance().init(application, accessKey, appId, appName, isShowRewardTip);
        // Must come before setKsAppId, setTtAppId or setGdtAppId read IS_OPEN_* switches or
        // APPID_* overrides from Pref.
        Pref.init(application, "adv1");
        initChannel();
    }

    /**
     * Skips Ks setup entirely when the IS_OPEN_KS switch in Pref is false (it defaults to true). A
     * non-empty APPID_KS in Pref replaces the appId argument.
     */
    public void setKsAppId(String appId) {
        boolean isOpenKs = Pref.getBoolean("IS_OPEN_KS", true);
        if (!isOpenKs) {
            ALog.d("快手sdk未初始化");
            return;
        }
        if(BStr.notEmpty(Pref.get("APPID_KS"))){
            appId = Pref.get("APPID_KS");
        }
        // init Ks sdk
        SdkConfig.Builder builder = new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true) // 在通知栏展示下载进度
                .debug(enableLog)
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        ALog.d("adSdk 快手start");
                        // The SDK is started only after init reports success. A failed init leaves
                        // it unstarted and just logs the code and message.
                        KsAdSDK.start();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        ALog.d("adSdk 快手广告初始化失败" + i + " msg : " + s);
                    }
                });

        KsAdSDK.init(application, builder.build());
        ALog.d(appId + " ks sdk version: " + KsAdSDK.getSDKVersion());
    }

    /**
     * Sets up MobAdManager with the given appId, with no Pref switch or override. Any exception is
     * caught and only its message logged, so failures never reach the caller.
     */
    public void initOppo(String appId) {
        try {
            InitParams initParams = new InitParams.Builder()
                    .setDebug(enableLog)
                    .build();
            MobAdManager.getInstance().init(application, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    ALog.d("adSdk oppo IInitListener onSuccess");
                }

                @Override
                public void onFailed(String msg) {
                    ALog.d("adSdk oppo IInitListener onFailed" + msg);
                }
            });
            ALog.d(appId + " oppo sdk version: " + MobAdManager.getInstance().getSdkVerName());
        } catch (Exception e) {
            ALog.d("" + e.getMessage());
        }
    }

    /**
     * Uses the Application argument rather than the stored field. Exceptions are logged and
     * swallowed.
     */
    public void initVivo(Application application, String appId) {
        try {

            // Privacy controller the SDK queries. Phone state, location, external storage and
            // Wi-Fi state are all allowed, no location is supplied, and the IMEI comes from
            // userProperty at query time.
            VCustomController vCustomController = new VCustomController() {
                @Override
                public boolean isCanUsePhoneState() {
                    //设置是否允许读取手机信息 true:是（默认），false:否
                    return true;
                }

                @Override
                public String getImei() {
                    //返回设备的imei
                    return userProperty == null ? "" : userProperty.getImei();
                }

                @Override
                public boolean isCanUseLocation() {
                    //设置是否允许访问定位信息 true:允许(默认)，false：禁止
                    return true;
                }

                @Override
                public VLocation getLocation() {
                    //返回位置信息
                    return null;
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    //设置SDK是否允许读写外部存储卡权限 true:允许(默认)，false：禁止
                    return true;
                }

                public boolean isCanUseWifiState() {
                    //是否允许获取WifiState 默认是
                    return true;
                }

            };

            VAdConfig adconfig = new VAdConfig.Builder()
                    .setMediaId(appId)// 媒体ID，必填
                    .setDebug(enableLog)// 是否打开调试模式，发布正式版本时必须关闭，否则有安全风险
                    .setCustomController(vCustomController)// 如果开启了权限设置，必须实现接口以及相关方法，否则sdk不工作
                    .build();

            VivoAdManager.getInstance().init(application, adconfig, new VInitCallback() {
                @Override
                public void suceess() {
                    ALog.d("SDKInit suceess");
                }

                @Override
                public void failed(VivoAdError adError) {
                    ALog.d("SDKInitfailed: " + adError.toString());
                }
            });
        } catch (Exception e) {
            ALog.d("adSdk vivo " +e.getMessage());
        }
    }

    /**
     * Unlike Ks and GDT there is no on/off switch here, but a non-empty APPID_TT in Pref still
     * overrides appId.
     */
    public void setTtAppId(String appId) {
        if(BStr.notEmpty(Pref.get("APPID_TT"))){
            appId = Pref.get("APPID_TT");
        }
        // Returns the OAID from userProperty when asked, empty while it is unset.
        TTCustomController ttCustomController = new TTCustomController() {
            @Override
            public String getDevOaid() {
                return userProperty == null ? "" : userProperty.getOaid();
            }
        };
        // Start results are only logged. The failure code and message are dropped.
        TTAdSdk.Callback callback = new TTAdSdk.Callback() {
            @Override
            public void success() {
                ALog.d("adSdk **** tt init success：");
            }

            @Override
            public void fail(int code, String msg) {
                ALog.d("adSdk **** tt init fail");
            }
        };
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)//【必填】appId
                .appName(appName)//【强烈建议】应用名必传，否则影响审核
                .titleBarTheme(1)//【可选】设置落地页的标题栏主题
                .allowShowNotify(true)//【可选】是否允许sdk展示通知栏提示,若设置为false则会导致通知栏不显示下载进度,除特殊场景(必须要求关闭通知栏时)不建议关闭!!!
                .debug(enableLog)//【可选】测试阶段打开，可以通过日志排查问题，上线时去除该调用 打开SDK的调试模式
                .directDownloadNetworkType(4, 3, 5, 6)//允许直接下载的网络状态集合
                .supportMultiProcess(false)//【可选】 适配头条应用多进程逻辑
                .customController(ttCustomController)//【必填】自定义隐私权限
                .build());
        // Start is issued after init has been configured, and its outcome is reported to callback.
        TTAdSdk.start(callback);
        ALog.d(appId + " tt sdk version: " + TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Skips GDT setup when IS_OPEN_GDT in Pref is false (it defaults to true). A non-empty
     * APPID_GDT overrides appId.
     */
    public void setGdtAppId(String appId) {
        boolean isOpenKs = Pref.getBoolean("IS_OPEN_GDT", true);
        if (!isOpenKs) {
            ALog.d("广点通Sdk未初始化");
            return;
        }
        if(BStr.notEmpty(Pref.get("APPID_GDT"))){
            appId = Pref.get("APPID_GDT");
        }
        // init Gdt sdk
        GDTAdSdk.initWithoutStart(application, appId);
        // Setup and launch are split into initWithoutStart and start. Only a start failure is
        // reported, as an AdLoad hit carrying the exception message in extend1.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
            }

            @Override
            public void onStartFailed(Exception e) {
                HitProperty.hit("AdLoad")
                        .put("ad_action", "AdLoad")
                        .put("extend1", e.getMessage())
                        .send();
            }
        });
        ALog.d(appId + " gdt sdk version: " + SDKStatus.getSDKVersion());
    }

    /**
     * Opens ADX network mode for each Taku placement, attaches the OAID if known, then initializes
     * and starts ATSDK.
     */
    public void initTaku(String adxAppId, String adxAppKey, List<BidConfigObj> configObjList) {
        if (configObjList != null && !configObjList.isEmpty()) {
            for (BidConfigObj config : configObjList) {
                // An entry is skipped if it is null, has no ad type, is not a Taku type per
                // AdSdkUtils.isTaku, or has an empty posId. A null or empty list skips the loop
                // entirely.
                if (config != null && config.getAdType() != null
                        && AdSdkUtils.isTaku(config.getAdType().toString())
                        && !TextUtils.isEmpty(config.getPosId())) {
                    ALog.d("openAdxNetworkMode: " + config.getPosId());
                    ATAdxSetting.getInstance().openAdxNetworkMode(config.getPosId());
                }
            }
        }
        // The OAID is attached only if upDateUserProperty ran before this call; otherwise ATSDK
        // starts without device info.
        if(null != AdSDK.instance().getUserProperty()){
            ATUserDeviceInfo userDeviceInfo = new ATUserDeviceInfo();
            userDeviceInfo.setDevOaid(AdSDK.instance().getUserProperty().getOaid());
            ATSDK.setATUserDeviceInfo(userDeviceInfo);
        }
        ATSDK.init(application, adxAppId, adxAppKey);
        //打开Debug日志
        ATSDK.setNetworkLogDebug(enableLog);
        ATSDK.start();
        ALog.d(adxAppId + " taku sdk version: " + ATSDK.getSDKVersionName());
    }

    /**
     * Builds its config from build constants rather than the stored fields: app name, OAID
     * (DEVICE_ID) and debug flag come from BuildConfigBase, and the context comes from
     * ContextUtils. As a result, enableLog and application have no effect here.
     */
    public void initTanx(String adxAppId, String adxAppKey) {
        TanxConfig tanxConfig = new TanxConfig.Builder()
                //设置应用名称，此处在变现数据监控中显示，用于区分开发者的多款产品，方便识别
                .appName(BuildConfigBase.APP_NAME)
                //appId 【必填：在线】UI SDK申请的appId， 对应开发者的OUT_APP_ID，
                .appId(adxAppId)
                //appKey 【必填：在线】UI SDK申请的appKey，对应开发者的秘钥
                .appKey(adxAppKey)
                //【必填】oaid，生产环境必填
                .oaid(BuildConfigBase.DEVICE_ID)
                //【可选】透传oaid到服务端，默认开启，不建议关闭
                .oaidSwitch(true)
                //是否只使用加密版本的id，默认开启，不建议关闭
                .idAllSwitch(true)
                //是否是调试环境，默认关闭 生产环境请必须关闭此选项
                .debug(BuildConfigBase.DEBUG)
                //日志输出控制，默认关闭
                .logStatus(LogStatus.LOG_ALL_CLOSE)
                //【可选】网络请求外部代理，默认关闭
                .netDebug(false)
                //【可选】是否开启传感器，传感器是用来采集设备姿态角和生命体征角度的，默认不开启传感器。
                .setEnableSensor(false)
                .build();
        // On success it logs the SDK version, or an empty string when getSDKManager returns null.
        // Errors log only the message.
        TanxSdk.init(ContextUtils.getContext(), tanxConfig, new TanxInitListener() {
            @Override
            public void succ() {
                ITanxSdkManager manager = TanxSdk.getSDKManager();
                ALog.d("[sdk]Tanx InitListener ok, version=" + (manager == null ? "" : manager.getSDKVersion()));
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
     * Stores the property, passes it to AdSdkV2, then runs the private init so the cold-boot flags
     * and the permission report see the new value.
     */
    public void upDateUserProperty(UserProperty userProperty) {
        this.userProperty = userProperty;
        AdSdkV2.instance().upDateUserProperty(userProperty);
        // instance() returns this same object, so this call is equivalent to calling
        // init(userProperty) directly.
        AdSDK.instance().init(userProperty);
    }

    /**
     * Read when each network setup method runs, so setEnableLog must be called before them for
     * debug mode to reach those SDKs. Defaults to false.
     */
    private boolean enableLog;

    /**
     * Raises all fifteen first-event flags only on a cold boot. A null property or a warm start
     * leaves them unchanged, and the permission report is sent either way.
     */
    private void init(UserProperty userProperty) {
        if(userProperty!=null&& userProperty.isColdBoot()){
            isFirstCacheLoad_image = true;
            isFirstUserLoad_image = true;
            isFirstExposure_image = true;
            isFirstCacheExposureSuccess_image = true;
            isFirstConfigCacheLoad_image = true;
            isFirstCacheLoad_splash = true;
            isFirstUserLoad_splash = true;
            isFirstExposure_splash = true;
            isFirstCacheExposureSuccess_splash = true;
            isFirstConfigCacheLoad_splash = true;
            isFirstCacheLoad_video = true;
            isFirstUserLoad_video = true;
            isFirstExposure_video = true;
            isFirstCacheExposureSuccess_video = true;
            isFirstConfigCacheLoad_video = true;
        }
        hitcheatData();
    }

    /**
     * Runs the permission and device checks on a new background thread rather than the caller's.
     * It reads the property when the thread runs, with the product falling back to an empty string
     * when none is set.
     */
    private void hitcheatData() {
        new Thread() {
            @Override
            public void run() {
                UserProperty property = AdSDK.instance().getUserProperty();
                // Generic field names carry other data: element_uri holds the ADB check,
                // element_name the accessibility check, element_page the root check, and ad_page
                // the app-ops result.
                HitProperty.hit("AdData")
                        .put("ad_action", "upload_permission_config")
                        .put("product", property == null ? "" : property.getProduct())
                        .put("element_uri", CheckPermissionUtils.checkADBEnable(application))
                        .put("element_name", CheckPermissionUtils.isAccessibilityEnabled(application))
                        .put("element_page", CheckPermissionUtils.isRoot(application))
                        .put("ad_page", CheckPermissionUtils.getAppOps(application))
                        .send();
            }
        }.start();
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
     * request ad
     *
     * @param baseAdRequestConfig baseAdRequestConfig
     * @param callBack            callBack
     */
    public void request(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdData> callBack) {
        // A null config throws. A null activity is reported through callBack, if one is given, and
        // returns before any hit is recorded.
        if (baseAdRequestConfig == null) {
            throw new NullPointerException("config can not be null");
        }
        if(activity == null){
            if (callBack != null) {
                callBack.onAdFail("request activity is null");
            }
            return;
        }
        String posid = baseAdRequestConfig.getPosId();
        // The hit is recorded before dispatch, so it counts even when the type turns out to be
        // unsupported.
        SdkHit.hit("request", posid, baseAdRequestConfig.getAdid(), baseAdRequestConfig.getAdPage(), baseAdRequestConfig.getHitAdPostion(), false, baseAdRequestConfig.isDefaultAd(), baseAdRequestConfig.isGoldPosition(), baseAdRequestConfig.getAdType());
        // Sub-position codes are reduced to a base code by integer division. For example, 101401
        // becomes 1014, 10142 becomes 1014, and 1014012 becomes 10140 and then 1014. Codes up to
        // 10000 pass through unchanged.
        int adType = baseAdRequestConfig.getAdType();
        //设置二级广告位类型
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        // The constructed loaders are not kept by this method.
        switch (adType) {
            case 1014:
                TTManager.getInstance().loadTemplateAd(activity, baseAdRequestConfig, callBack);
                break;
            case 1081:
                new CAdDataTTInteraction(activity, baseAdRequestConfig, callBack);
                break;
            case 1057:
                new CAdDataGdtTemplate(activity, baseAdRequestConfig, callBack);
                break;
            case 1067:
                new CAdDataTTBanner(activity, baseAdRequestConfig, callBack);
                break;
            case 1068:
                new CAdDataGdtBanner(activity, baseAdRequestConfig, callBack);
                break;
            case 1087:
            case 1187:
                new CAdDataKSInterstitical(activity, baseAdRequestConfig, callBack);
                break;
            case 1101:
                new CAdDataBDInsert(activity, baseAdRequestConfig, callBack);
                break;
            // The message carries the original, unreduced type code.
            default:
                if (callBack != null) {
                    callBack.onAdFail("adType:" + baseAdRequestConfig.getAdType() + "not found in this method");
                }
                break;
        }
    }

    /**
     * There are no null checks, so a null config throws NullPointerException at the hit call. The
     * activity is used only in the 1006 case.
     */
    public void loadSplash(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdSplashData> callBack){
        SdkHit.hitReq(baseAdRequestConfig.getPosId(), baseAdRequestConfig.getAdid(), baseAdRequestConfig.getAdPage(),baseAdRequestConfig.getAdType());
        // Reduced the same way as in request; for example, 100601 becomes 1006.
        int weightType = baseAdRequestConfig.getAdType();
        //设置二级广告位类型
        if (weightType > 100000) weightType /= 100;
        if (weightType > 10000) weightType /= 10;
        switch (weightType) {
            case 1001:
                TTManager.getInstance().loadSplash(baseAdRequestConfig, callBack);
                break;
            case 1006:
                new CAdDataGdtSplash(activity, baseAdRequestConfig, callBack);
                break;
            case 1071:
                new CAdDataKsSplash(baseAdRequestConfig, callBack);
                break;
            default:
                if (callBack != null) {
                    callBack.onAdFail("adType:" + baseAdRequestConfig.getAdType() + "not found in this method");
                }
                break;
        }
    }

    /**
     * The type code is not inspected here; loader choice is left to BiddingServiceDispatcher. A
     * null activity fails through callBack before any hit.
     */
    public void loadRewardVideo(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdVideoData> callBack) {
        if(activity ==null){
            if (callBack != null) {
                callBack.onAdFail("loadRewardVideo activity is null " + activity);
            }
            return;
        }
        // The check only avoids a redundant put; the flag ends up true either way.
        if (!RAMModels.getInstance().getBoolean("firstAdRequestFlag")) {
            RAMModels.getInstance().put("firstAdRequestFlag", true);
        }
        SdkHit.hitReq(baseAdRequestConfig.getPosId(), baseAdRequestConfig.getAdid(), baseAdRequestConfig.getAdPage(),baseAdRequestConfig.getAdType());
        BiddingServiceDispatcher.getInstance().loadRewardVideo(activity, baseAdRequestConfig, callBack);
    }

    /**
     * Same null-activity handling as loadRewardVideo, but it sets firstFullScreenAdRequestFlag and
     * picks the loader itself from the reduced type code.
     */
    public void loadFullScreenVideo(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdVideoData> callBack) {
        if(activity ==null){
            if (callBack != null) {
                callBack.onAdFail("loadFullScreenVideo activity is null " + activity);
            }
            return;
        }
        if (!RAMModels.getInstance().getBoolean("firstFullScreenAdRequestFlag")) {
            RAMModels.getInstance().put("firstFullScreenAdRequestFlag", true);
        }
        SdkHit.hitReq(baseAdRequestConfig.getPosId(), baseAdRequestConfig.getAdid(), baseAdRequestConfig.getAdPage(),baseAdRequestConfig.getAdType());
        int adType = baseAdRequestConfig.getAdType();
        //设置二级广告位类型
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        switch (adType) {
            case 1084:
                // Every loader here is built with false for its boolean argument and started by an
                // explicit loadAd call.
                new CAdDataGDTFullScreenVideoInteraction(activity, baseAdRequestConfig, false, callBack).loadAd();
                break;
            case 1083:
                new CAdDataTTFullScreenVideoInteraction(activity, baseAdRequestConfig, false, callBack).loadAd();
                break;
            case 1019:
                new CAdVideoKsFull(baseAdRequestConfig, false, callBack).loadAd();
                break;
            default:
                // The message includes both the reduced and original codes, e.g. fullscreen
                // type:1084 adType:108401.
                if (callBack != null) {
                    callBack.onAdFail("fullscreen type:" + adType + " adType:" + baseAdRequestConfig.getAdType()+ " not found in this method");
                }
                break;
        }
    }


    /**
     * Calls TTManager release and clears AdCache. The other SDKs set up in this class are not shut
     * down here.
     */
    public void release() {
        TTManager.getInstance().release();
        AdCache.getInstance().clear();
    }

    /**
     * Pushes the flag to AdSdkV2, ALog and DLog immediately. The stored copy only affects network
     * setups that run after this call.
     */
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        AdSdkV2.instance().setEnableLog(enableLog);
        ALog.enableDebug = enableLog;
        DLog.changeDebugMode(enableLog);
    }

    /**
     * Creates the high-importance "reward" channel only when it does not exist yet, so calling
     * this again leaves an existing channel as it is. Requires application to be set.
     */
    public void initChannel(){
        NotificationManager notificationManager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel reward = notificationManager.getNotificationChannel("reward");
        if (reward == null) {
            //赋予初始值
            reward = new NotificationChannel("reward", "奖励发放", NotificationManager.IMPORTANCE_HIGH);
            //注册通道
            notificationManager.createNotificationChannel(reward);
        }
    }

    public boolean isCanExposure() {
        return AdSdkV2.instance().isCanExposure();
    }

    public void setCanExposure(boolean canExposure) {
        this.canExposure = canExposure;
    }

    /**
     * A fixed string for this facade, independent of appVersion.
     */
    public String getSdkVersion() {
        return "10.0.0.0.0.9";
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isShowRewardTip() {
        return isShowRewardTip;
    }
    /**
     * Sends a cosEr hit with extend1 and extend3 placed in its extend1 and extend2 fields. Any
     * exception, such as a NullPointerException when no UserProperty is set, is caught and logged,
     * and the report is dropped.
     */
    public static void cosFailData(String extend1, String extend3) {
        try {
            HitProperty hitProperty = HitProperty.hit("AdData")
                    .put("ad_action", "cosEr")
                    .put("product", AdSDK.instance().getUserProperty().getProduct());

            hitProperty.put("extend1", extend1)
                    .put("extend2", extend3);

            hitProperty.send();

        } catch (Exception e) {
            ALog.d("cocos error 上报异常" + e.getMessage());
        }
    }
}
