/*
 * Serves splash ads in two ways. preloadSplashImages starts the main, optional sub and optional
 * extra image downloads, then reports once through the ResultCallback whether all of them
 * succeeded, along with the failed url/message pairs. getSplashSensValue and
 * getSplashShakeTurnValue choose a value and write it, with its source, into the ad's extra
 * params. Each first takes the ad's preset value, then a priority-based entry from real-time
 * global config when the adn is listed, then the adn's slot-config value, then the slot default.
 * Both write the same extra keys, so whichever runs last decides what is stored.
 */
package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.view.splash.SplashAd;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.splash.utils.ImageLoadUtils;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
* 类描述：开屏广告辅助类，负责图片预加载与灵敏度参数获取。
*/
public class SplashHelper {

    public static void preloadSplashImages(final SplashAd splashAd, Context context, final ResultCallback<List<Pair<String, String>>> callback) {
        // Atomic counters let one shared callback tell when the last result arrives, whichever
        // thread reports it.
        final AtomicInteger downloadedCount = new AtomicInteger(0);
        final AtomicBoolean allSuccess = new AtomicBoolean(true);
        final List<Pair<String, String>> failedList = new ArrayList<Pair<String, String>>();

        // 计算需要下载的图片总数
        int expectedCount = 1; // 主图片
        // The expected count must match the downloads started below, which test the same
        // conditions: the main image always, the sub image when its URL is non-empty, the extra
        // image when hasExtraImage. Example: a sub URL with no extra image gives 2.
        if (StringUtils2.isNotEmpty(splashAd.getSubImageUrl())) {
            expectedCount++;
        }
        if (splashAd.hasExtraImage()) {
            expectedCount++;
        }

        final int finalExpectedCount = expectedCount;

        ImageLoadUtils.DownloadCallback downloadCallback = new ImageLoadUtils.DownloadCallback() {
            @Override
            public void onDownloadResult(boolean success, String url, String errorMessage) {
                // Each result counts toward the total, whether it succeeded or failed.
                downloadedCount.incrementAndGet();
                if (!success) {
                    allSuccess.set(false);
                    // AD_IMAGE_DOWNLOAD_ERROR is a shared static object, so setMessage changes its
                    // message for every later user as well.
                    AdErrorCode errorCode = AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorCode.setMessage(errorMessage);
                    }
                    failedList.add(Pair.create(url, errorMessage));
                    // Every failed image also notifies the ad, so one preload can raise several
                    // errors before the final callback.
                    splashAd.notifyError(errorCode);
                }

                // 检查是否所有图片都已处理
                if (downloadedCount.get() >= finalExpectedCount) {
                    callback.onResult(allSuccess.get(), failedList);
                }
            }
        };

        // 下载主图片
        if (splashAd.useAlternateImage()) {
            String alternateImageUrl = splashAd.getAlternateImageUrl();
            ImageLoadUtils.downloadImageSimple(alternateImageUrl, downloadCallback);
        } else {
            String imageUrl = splashAd.getImageUrl();
            ImageLoadUtils.downloadImageSimple(imageUrl, downloadCallback);
        }

        // 下载副图
        if (!StringUtils2.isEmpty(splashAd.getSubImageUrl())) {
            String subImageUrl = splashAd.getSubImageUrl();
            ImageLoadUtils.downloadImageSimple(subImageUrl, downloadCallback);
        }

        // 下载额外图片
        if (splashAd.hasExtraImage()) {
            String extraImageUrl = splashAd.getExtraImageUrl();
            ImageLoadUtils.downloadImageSimple(extraImageUrl, downloadCallback);
        }
    }

    /**
     * dataFrom 2 marks a preset value taken from the ad data. Otherwise dataFrom is 1, meaning
     * config, and dataValue is 1 only when a real-time priority entry matched.
     */
    public static String getSplashSensValue(AdnProductImpl adnProduct, HcSlotConfig hcSlotConfig, int adnId, int priority) {
        String sensValue = adnProduct.getPresetSensValue();
        int dataFrom;
        int dataValue;
        if (!StringUtils2.isNotEmpty(sensValue)) {
            // 检查是否命中转换灵敏度的策略
            String splashSensControl = (String) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(),
                    new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef",
                    "NOAH_SPLASH_SENS_CONTROL", "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[0],
                    "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), ""},
                    "com.elravo.api.GlobalConfig", "getRealTimeOuterParam",
                    "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
            // Read the same way as the first param, through reflection with an empty default. This
            // one holds the priority-to-value map, while the first lists adn ids.
            String splashSensMapControl = (String) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(),
                    new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef",
                    "NOAH_SPLASH_SHACK_CONTROL", "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[0],
                    "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), ""},
                    "com.elravo.api.GlobalConfig", "getRealTimeOuterParam",
                    "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
            boolean isTargetSens = false;
            // The map applies only when both params are set, priority is positive and this adn id
            // is in the comma list. Entries are split on | and then on :, and any entry that
            // doesn't give exactly two parts is skipped. Example: "1:0.5|2:0.8" with priority 2
            // gives "0.8".
            if (!TextUtils.isEmpty(splashSensControl) && !TextUtils.isEmpty(splashSensMapControl) && priority > 0) {
                List<String> targetSlotIds = Arrays.asList(splashSensControl.split(","));
                boolean priorityHit = targetSlotIds.contains(String.valueOf(adnId));
                if (priorityHit) {
                    // 如果当前广告源命中开关，则按优先级从实时下发的配置中获取灵敏度的值
                    String[] controls = splashSensMapControl.split("\\|");
                    for (String control : controls) {
                        String[] priority2SensValueText = control.split(":");
                        if (priority2SensValueText.length != 2) {
                            continue;
                        }
                        // The first entry whose priority matches wins, and the loop stops there.
                        if (priority2SensValueText[0].equals(String.valueOf(priority))) {
                            isTargetSens = true;
                            sensValue = priority2SensValueText[1];
                            break;
                        }
                    }
                }
            }
            if (isTargetSens) {
                // 转化后的灵敏度
                dataFrom = 1;
                dataValue = 1;
            } else {
                // 从下发配置里取对应广告源灵敏度
                dataFrom = 1;
                dataValue = 0;
                // Without a real-time hit, the adn-specific value from slot config replaces
                // sensValue.
                sensValue = HcSlotConfig.getAdSourceParam(adnId, hcSlotConfig.getAdSourceSensConfig());
            }
            // dataFrom and dataValue keep the values set above even when the slot default ends up
            // being used.
            if (TextUtils.isEmpty(sensValue)) {
                // 如果全部取不到，则取广告位配置的灵敏度兜底
                sensValue = hcSlotConfig.getSlotSensValue();
            }
        } else {
            dataFrom = 2;
            dataValue = 0;
        }
        // The three extras are written only for a non-empty value. An empty result leaves the ad
        // data untouched and is returned as is.
        if (StringUtils2.isNotEmpty(sensValue)) {
            adnProduct.putExtraParam("spl_sens_v", sensValue);
            // 来源：2 取自广告数据，1 取自配置
            adnProduct.putExtraParam("sens_data_from", String.valueOf(dataFrom));
            // 1：命中实时转换策略 0：未命中
            adnProduct.putExtraParam("sens_data_value", String.valueOf(dataValue));
        }
        return sensValue;
    }

    /**
     * Mirrors getSplashSensValue, using the turn map and the shake-turn config. The same adn-id
     * list gates both methods, and the result goes into the same spl_sens_v key.
     */
    public static String getSplashShakeTurnValue(AdnProductImpl adnProduct, HcSlotConfig hcSlotConfig, int adnId, int priority) {
        String turnValue = adnProduct.getPresetSensValue();
        int dataFrom = 2;
        int dataValue = 0;
        if (!StringUtils2.isNotEmpty(turnValue)) {
            // 检查是否命中转换策略
            String splashSensControl = (String) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(),
                    new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef",
                    "NOAH_SPLASH_SENS_CONTROL", "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[0],
                    "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), ""},
                    "com.elravo.api.GlobalConfig", "getRealTimeOuterParam",
                    "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
            String splashShakeTurnControl = (String) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(),
                    new Object[]{(String) ReflectInvoker.invokeMethod((IRealTimeDataCallback.OuterParamDef) ReflectInvoker.getStaticField("com.elravo.api.IRealTimeDataCallback$OuterParamDef",
                    "NOAH_SPLASH_TURN_CONTROL", "Lcom/elravo/api/IRealTimeDataCallback$OuterParamDef;"), new Object[0],
                    "com.elravo.api.IRealTimeDataCallback$OuterParamDef", "getKey", "()Ljava/lang/String;"), ""},
                    "com.elravo.api.GlobalConfig", "getRealTimeOuterParam",
                    "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
            boolean isTargetTurn = false;
            // As in getSplashSensValue, a positive priority and this adn's presence in the comma
            // list are both required before the turn map is searched.
            if (!TextUtils.isEmpty(splashSensControl) && !TextUtils.isEmpty(splashShakeTurnControl) && priority > 0) {
                List<String> targetSlotIds = Arrays.asList(splashSensControl.split(","));
                boolean priorityHit = targetSlotIds.contains(String.valueOf(adnId));
                if (priorityHit) {
                    // 如果当前广告源命中开关，则按优先级从实时下发的配置中获取晃一晃转动参数
                    String[] controls = splashShakeTurnControl.split("\\|");
                    for (String control : controls) {
                        String[] priority2ShakeTurnValueText = control.split(":");
                        if (priority2ShakeTurnValueText.length != 2) {
                            continue;
                        }
                        if (priority2ShakeTurnValueText[0].equals(String.valueOf(priority))) {
                            isTargetTurn = true;
                            turnValue = priority2ShakeTurnValueText[1];
                            break;
                        }
                    }
                }

            }
            if (isTargetTurn) {
                // 转化后的晃一晃转动参数
                dataFrom = 1;
                dataValue = 1;
            } else {
                // 从下发配置里取对应广告源晃一晃转动参数
                dataFrom = 1;
                dataValue = 0;
                turnValue = HcSlotConfig.getAdSourceParam(adnId, hcSlotConfig.getAdSourceShakeTurnConfig());
            }
            RunLog.i("NoahSplashAdManager", "[sdk_hc] getShakeTurnControl:" + turnValue);
            // An empty value from the adn config falls back to the slot's shake-turn default, with
            // dataFrom still 1.
            if (TextUtils.isEmpty(turnValue)) {
                // 如果全部取不到，则取广告位配置的晃一晃转动参数兜底
                turnValue = hcSlotConfig.getSlotShakeTurnValue();
            }
        }
        // Written only when non-empty, into the same three keys that getSplashSensValue uses.
        if (StringUtils2.isNotEmpty(turnValue)) {
            adnProduct.putExtraParam("spl_sens_v", turnValue);
            // 来源：2 取自广告数据，1 取自配置
            adnProduct.putExtraParam("sens_data_from", String.valueOf(dataFrom));
            // 1：命中实时转换策略 0：未命中
            adnProduct.putExtraParam("sens_data_value", String.valueOf(dataValue));
        }
        return turnValue;
    }
}
