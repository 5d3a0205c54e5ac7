/*
 * Decides whether an HCAd gets a sensor interaction (shake, turn, twist, fall or move) and builds
 * the ShakeController.ShakeConfig for it. The type comes from the ad's rule or, when that is
 * empty, from request config switches. It must then pass isSensorInteraction. Each type has a
 * fixed sensorType and a parameter string taken from the ad's rule or a per-type config default.
 * Shake and move parse a four-number string; turn, twist and fall parse an "a;b;c" triple. The
 * finished config is stored on the ad and in the AdnProduct, and a null return means no sensor
 * interaction.
 */
package com.elravo.adn.huichuan.utils;

import android.text.TextUtils;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProduct;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.sensor.SensorUtils;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ShakeController;

/**
 * 支持通过广告下发的互动参数字段来控制互动模式，未下发时使用配置通道的值
 */
public class InteractionUtils {

    /**
     * Both adRequestTask and hcAd are dereferenced, so they must be non-null. Returns null when
     * the radical switch is 0, when the type is not one of the five sensor types, or when the
     * request disables sensor jump-out.
     */
    public static ShakeController.ShakeConfig buildInteraction(AdRequestTask adRequestTask, AdnProduct adnProduct, HCAd hcAd) {
        final String TAG = "HCInteractionUtils";
        String sensorInteractionType = hcAd.getCanShakeFromRule();
        RunLog.i(TAG, "interactionType =" + sensorInteractionType);
        if (StringUtils2.isEmpty(sensorInteractionType)) {
            // Consulted only when the ad rule gives no type. The default is 1, so a missing key
            // continues, and only an explicit 0 stops.
            boolean shouldAddShake = adRequestTask.getConfigInt("noah_interstitial_radical", 1) != 0;
            if (!shouldAddShake) {
                RunLog.i(TAG, "noah_interstitial_radical 开关 is false, return");
                return null;
            }

            boolean canShakeServer = adRequestTask.getConfigInt("noah_interstitial_hccontrol", 0) == 1;

            // When hccontrol is 1 the ad's own getCanShake value is used; otherwise the type is
            // forced to SHAKE_ROTATION_MOVE. A missing key therefore gives move.
            sensorInteractionType = canShakeServer ? hcAd.getCanShake() : SplashInteractionConstants.InteractionType.SHAKE_ROTATION_MOVE.value;
        }
        if (!isSensorInteraction(adRequestTask, sensorInteractionType)) {
            return null;
        }
        // A non-empty rule value from the ad overrides each branch's config default below.
        String shakeParamFromRule = hcAd.getSensFromRule();

        ShakeController.ShakeConfig shakeConfig = new ShakeController.ShakeConfig();
        // isSensorInteraction accepts only these five values, so exactly one branch always runs.
        // Each branch pairs the type with a fixed sensorType code and its own config key for
        // default parameters.
        if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE.value)) {
            shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE;
            shakeConfig.sensorType = 204;
            if (TextUtils.isEmpty(shakeParamFromRule)) {
                shakeParamFromRule = adRequestTask.getConfigString("noah_interstitial_shake", "15,0,0,0");
            }
            applySensorParams(shakeParamFromRule, shakeConfig);
        } else if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN.value)) {
            shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN;
            shakeConfig.sensorType = 200;
            if (TextUtils.isEmpty(shakeParamFromRule)) {
                shakeParamFromRule = adRequestTask.getConfigString("noah_interstitial_turn", "1;35;1");
            }
            applySensorConfig(shakeParamFromRule, shakeConfig);
        } else if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST.value)) {
            shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST;
            shakeConfig.sensorType = 201;
            if (TextUtils.isEmpty(shakeParamFromRule)) {
                shakeParamFromRule = adRequestTask.getConfigString("noah_interstitial_twist", "1;35;1");
            }
            applySensorConfig(shakeParamFromRule, shakeConfig);
        } else if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL.value)) {
            shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL;
            shakeConfig.sensorType = 202;
            if (TextUtils.isEmpty(shakeParamFromRule)) {
                shakeParamFromRule = adRequestTask.getConfigString("noah_interstitial_fall", "1;35;1");
            }
            applySensorConfig(shakeParamFromRule, shakeConfig);
        } else if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_MOVE.value)) {
            shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_MOVE;
            shakeConfig.sensorType = 203;
            if (TextUtils.isEmpty(shakeParamFromRule)) {
                shakeParamFromRule = adRequestTask.getConfigString("noah_interstitial_move", "15,0,0,0");
            }
            applySensorParams(shakeParamFromRule, shakeConfig);
        }
        shakeConfig.enabled = true;
        // A slot-level switch with default 1, so shakeSwing is true unless the slot sets
        // noah_shakeswing to another value.
        shakeConfig.shakeSwing = adRequestTask.getAdContext().getServerConfig().getSlotInt(adRequestTask.getSlotKey(), "noah_shakeswing", 1) == 1;

        hcAd.setShakeViewInitParams(shakeConfig);
        // The raw parameter string and the chosen type string are recorded on the product under
        // two numeric keys.
        adnProduct.put(1158, shakeConfig.sensorParams);
        adnProduct.put(1159, sensorInteractionType);

        return shakeConfig;
    }

    /**
     * The string is parsed with ShakeController.DEFAULT_SENSOR_VALUES as the fallback, and fields
     * are set only when four values result. The last two values are seconds turned into
     * milliseconds: "15,0,0.5,1" gives acceleration 15, angle 0, stopDuration 500 and
     * continueDuration 1000. canJumpOut is always true on this path.
     */
    private static void applySensorParams(String sensorParams, ShakeController.ShakeConfig shakeConfig) {
        shakeConfig.sensorParams = sensorParams;
        float[] params = SensorUtils.parseFloats(sensorParams, ShakeController.DEFAULT_SENSOR_VALUES);
        if (params.length == 4) {
            shakeConfig.acceleration = params[0];
            shakeConfig.angle = (int) params[1];
            shakeConfig.stopDuration = (long) (params[2] * 1000);
            shakeConfig.continueDuration = (long) (params[3] * 1000);
        }

        shakeConfig.canJumpOut = true;
        RunLog.d("HCInteractionUtils", "加速度:" + shakeConfig.acceleration);
        RunLog.d("HCInteractionUtils", "转动角度:" + shakeConfig.angle);
        RunLog.d("HCInteractionUtils", "持续停止时间:" + shakeConfig.stopDuration);
        RunLog.d("HCInteractionUtils", "持续停止时间(检测动作是否持续):" + shakeConfig.continueDuration);
    }

    /**
     * An empty string, or one that does not split into exactly three parts, leaves every field
     * except sensorParams untouched.
     */
    private static void applySensorConfig(String sensorConfig, ShakeController.ShakeConfig shakeConfig) {
        // 格式: 是否允许跳转;转动角度;是否反弹
        shakeConfig.sensorParams = sensorConfig;
        if (StringUtils2.isEmpty(sensorConfig)) {
            return;
        }
        String[] split = sensorConfig.split(";");
        if (split.length != 3) {
            return;
        }
        shakeConfig.canJumpOut = "1".equals(split[0]);
        int angle = NumberUtils.parseInt(split[1]);
        // A parsed angle of 0 or less becomes 35. For example, "0;-5;0" gives canJumpOut false,
        // angle 35 and rebound false.
        shakeConfig.angle = (angle <= 0) ? 35 : angle;

        shakeConfig.rebound = "1".equals(split[2]);
    }

    /**
     * 判断是否传感器交互广告样式
     */
    public static boolean isSensorInteraction(AdRequestTask task, String sensorInteractionType) {

        // TextUtils.equals handles null, so a null type returns false. For the five sensor types
        // the result is the request's enableJumpOutBySensor field, read by reflection.
        if (TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE.value) ||
                TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN.value) ||
                TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST.value) ||
                TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL.value) ||
                TextUtils.equals(sensorInteractionType, SplashInteractionConstants.InteractionType.SHAKE_ROTATION_MOVE.value)
        ) {
            return (Boolean) ReflectInvoker.getField(task.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
        }
        return false;
    }

}
