/*
 * Drives a splash ad from an ad network. Showing it starts optional motion-sensor monitoring,
 * forwards the show to the adn, may run banner-style detection, and records the show. Once the adn
 * reports the ad as shown, a 5500 ms fallback posts event 11 through onAdEvent. In onAdEvent,
 * events 10, 11, 43 and 44 cancel that fallback, and events 10 and 11 also stop the sensors. Up to
 * four ShakeController instances are built from slot and adn server config; each adds its type
 * code to a shared list when it fires, and getMeetSensorList returns that list while monitoring is
 * on.
 */
package com.elravo.sdk.business.adn.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.SplashAdn;
import com.elravo.sdk.business.detect.SplashAdViewDetector;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.sensor.SensorUtils;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.ShakeController;
import com.elravo.sdk.service.ShakeController.ShakeConfig;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.AdShowTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SplashAdAdapter extends AdAdapter {

    protected SplashAdn adnSplashAd;
    /**
     * Type codes of matched gestures in the order they fired: 1 shake, 2 fall, 3 turn, 4 twist. A
     * gesture that fires several times appears several times. The list is cleared at each monitor
     * start and on unregister.
     */
    private final List<Integer> meetSensorTypes;
    /**
     * Raises event 11 through onAdEvent, so it goes through the same cancellation and sensor
     * teardown as an event 11 reported by the adn.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onAdEvent(11, null);
        }
    };
    private ShakeController shakeSensor;
    private ShakeController fallSensor;
    private ShakeController turnSensor;
    private ShakeController twistSensor;
    /**
     * True only between a startSensorMonitor call that passed all its checks and the next
     * unregister. It decides whether getMeetSensorList returns null or the list.
     */
    private boolean sensorEnabled = false;

    public SplashAdAdapter(AdnProductImpl adnProduct, SplashAdn adnSplash, AdRequestTask adServerTask) {
        super(adnProduct, adServerTask);
        adnSplashAd = adnSplash;
        meetSensorTypes = new ArrayList<>();
    }

    @Override
    public void destroy() {
        adnSplashAd.destroy();
        // The timeout runnable is not removed here; only onAdEvent removes it.
        unregisterSensorListeners();
        super.destroy();
    }

    public void show(ViewGroup customViewContainer) {
        // Monitoring is started before the adn is asked to show the ad.
        startSensorMonitor();
        adnSplashAd.show(customViewContainer);

        // Splash banner style detection
        Boolean enable = (Boolean) ReflectInvoker.invoke(AdContextBase.getGlobalConfig(),
                new Object[0], "com.elravo.api.GlobalConfig",
                "enableSplashBannerDetect", "()Z");
        // Detection runs only when both the global config switch and the adn itself allow it.
        if (enable && adnSplashAd.enableSplashBannerStyleDetect()) {
            SplashAdViewDetector.getInstance().detect(customViewContainer, adnSplashAd);
        }
        AdShowTracker.trackShow(this);
    }

    @Override
    public void onAdnShow() {
        super.onAdnShow();
        // Schedule event 11 after 5500 ms, except for adn 12 and 13 or when a download pop time is configured
        if (adnSplashAd.getAdnInfo().getAdnId() != 12
                && adnSplashAd.getAdnInfo().getAdnId() != 13
                && !hasDownloadPopTime()) {
            // Removing the runnable first keeps at most one fallback pending. A repeated onAdnShow
            // restarts the 5500 ms countdown instead of queuing a second event 11.
            ThreadManager.removeRunnable(timeoutRunnable);
            ThreadManager.postDelayed(2, timeoutRunnable, 5500L);
        }
    }

    private boolean hasDownloadPopTime() {
        // Returns false when the config or the engine is missing. The slot value is multiplied by
        // 1000, so any positive value counts (for example 3 becomes 3000), while the default 0
        // does not.
        return serverConfig != null && engine != null && serverConfig.getSlotLong(engine.getSlotKey(),
                "noah_downloadpop_time", 0L) * 1000L > 0L;
    }

    @Override
    public void onAdEvent(int eventCode, Object msgObj) {
        // Any of these events cancels the pending fallback. When event 11 came from the fallback
        // itself, removing the runnable has no effect.
        if (eventCode == 10 || eventCode == 11
                || eventCode == 43 || eventCode == 44) {
            ThreadManager.removeRunnable(timeoutRunnable);
        }
        if (eventCode == 11 || eventCode == 10) {
            // Stopping the sensors also empties the match list and turns sensorEnabled off, so
            // getMeetSensorList returns null afterward.
            unregisterSensorListeners();
        }
        super.onAdEvent(eventCode, msgObj);
    }

    public void showTopViewAd(ViewGroup topViewContainer) {
        adnSplashAd.showTopViewAd(topViewContainer);
    }

    public void closeTopViewAd() {
        adnSplashAd.closeTopViewAd();
    }

    public boolean hasTopViewAd() {
        return adnSplashAd.hasTopViewAd();
    }

    public Object getTopViewAd() {
        return adnSplashAd.getTopViewAd();
    }

    public JSONObject getOriginData() {
        return adnSplashAd.getOriginData();
    }

    private void startSensorMonitor() {
        // Reset on every start, so matches from an earlier show are never reported and
        // getMeetSensorList returns null if any check below returns early.
        meetSensorTypes.clear();
        sensorEnabled = false;

        if (AdHelper.isHcAdn(adnSplashAd.getAdnInfo().getAdnId())) {
            RunLog.d("spl_adapter", "start sensor monitor, is hc ad, do nothing");
            return;
        }

        int sensorSwing = SdkConfigContext.getAdContext().getServerConfig().getSlotInt(adnSplashAd.getSlotKey(),
                "splash_tp_sensor_sens_ctrl", 0);
        // Only a slot value of exactly 1 turns monitoring on; the default of 0 leaves it off.
        if (sensorSwing != 1) {
            RunLog.d("spl_adapter", "start sensor monitor, is disable, do nothing, slot: " + adnSplashAd.getSlotKey());
            return;
        }

        String shakeDesc = SdkConfigContext.getAdContext().getServerConfig().getAdnString(adnSplashAd.getSlotKey(), adnSplashAd.getAdnInfo().getAdnId(),
                "splash_tp_shake_sensor_cfg", "");
        int fallLevel = SdkConfigContext.getAdContext().getServerConfig().getAdnInt(adnSplashAd.getSlotKey(), adnSplashAd.getAdnInfo().getAdnId(),
                "splash_tp_fall_sensor_cfg", -1);
        int turnLevel = SdkConfigContext.getAdContext().getServerConfig().getAdnInt(adnSplashAd.getSlotKey(), adnSplashAd.getAdnInfo().getAdnId(),
                "splash_tp_turn_sensor_cfg", -1);
        int twistLevel = SdkConfigContext.getAdContext().getServerConfig().getAdnInt(adnSplashAd.getSlotKey(), adnSplashAd.getAdnInfo().getAdnId(),
                "splash_tp_twist_sensor_cfg", -1);

        // Returns early only if every gesture config is unusable: the shake string fails
        // isValidQuad, and the three levels are all zero, negative, or at their default of -1.
        if (!SensorUtils.isValidQuad(shakeDesc) && fallLevel <= 0 && turnLevel <= 0 && twistLevel <= 0) {
            RunLog.d("spl_adapter", "start sensor monitor, all config is invalid, do nothing, slot: " + adnSplashAd.getSlotKey());
            return;
        }

        // Swing stays enabled unless the slot sets noah_shakeswing to a value other than 1.
        boolean swingEnable = (engine.getAdContext().getServerConfig().getSlotInt(engine.getSlotKey(),
                "noah_shakeswing", 1) == 1);
        sensorEnabled = true;

        // A non-empty shake string is parsed even when isValidQuad rejected it, as long as another
        // gesture kept monitoring on. If parsing does not give exactly four values, the config
        // keeps its default strength, level and timing.
        if (StringUtils2.isNotEmpty(shakeDesc)) {
            float[] shakeQuad = SensorUtils.parseFloats(shakeDesc, ShakeController.SHAKE_PARAM_SPEC);
            ShakeConfig shakeConfg = new ShakeConfig();
            shakeConfg.interactionType = SplashInteractionConstants.InteractionType.SHAKE;
            shakeConfg.swingEnabled = swingEnable;
            if (shakeQuad.length == 4) {
                shakeConfg.strength = shakeQuad[0];
                shakeConfg.level = (int) shakeQuad[1];
                // Interval and duration are multiplied by 1000 into milliseconds, so 0.5 becomes
                // 500 and 2 becomes 2000.
                shakeConfg.intervalMs = (long) (shakeQuad[2] * 1000);
                shakeConfg.durationMs = (long) (shakeQuad[3] * 1000);
            }
            // Controllers are created once and reused by later shows. A changed config on a later
            // call is not applied to a controller that already exists.
            if (shakeSensor == null) {
                shakeSensor = new ShakeController();
                shakeSensor.applyConfig(shakeConfg);
                shakeSensor.setShakeCallBack(new ShakeCallback() {
                    @Override
                    public void onShake(ShakeParams shakeParams) {
                        RunLog.d("spl_adapter", "match shake");
                        meetSensorTypes.add(1);
                    }
                });
            }
        }

        // Follows the same create-once rule as the shake controller. A level of zero or below
        // leaves fall detection off unless a controller already exists.
        if (fallLevel > 0 && fallSensor == null) {
            ShakeConfig fallConfig = new ShakeConfig();
            fallConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL;
            fallConfig.level = fallLevel;
            fallConfig.swingEnabled = swingEnable;
            fallSensor = new ShakeController();
            fallSensor.applyConfig(fallConfig);
            fallSensor.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    RunLog.d("spl_adapter", "match fall");
                    meetSensorTypes.add(2);
                }
            });
        }

        if (turnLevel > 0 && turnSensor == null) {
            ShakeConfig turnConfig = new ShakeConfig();
            turnConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN;
            turnConfig.level = turnLevel;
            turnConfig.swingEnabled = swingEnable;
            turnSensor = new ShakeController();
            turnSensor.applyConfig(turnConfig);
            turnSensor.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    RunLog.d("spl_adapter", "match turn");
                    meetSensorTypes.add(3);
                }
            });
        }

        if (twistLevel > 0 && twistSensor == null) {
            ShakeConfig twistConfig = new ShakeConfig();
            twistConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST;
            twistConfig.level = twistLevel;
            twistConfig.swingEnabled = swingEnable;
            twistSensor = new ShakeController();
            twistSensor.applyConfig(twistConfig);
            twistSensor.setShakeCallBack(new ShakeCallback() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    RunLog.d("spl_adapter", "match twist");
                    meetSensorTypes.add(4);
                }
            });
        }

        // Registers every controller that exists, including ones created by an earlier call, even
        // if this call's config no longer asks for them.
        registerSensorListeners();
    }

    private void registerSensorListeners() {
        RunLog.d("spl_adapter", "register sensor listener, slot: " + adnSplashAd.getSlotKey());
        Context context = AdContextBase.getApplicationContext();
        if (fallSensor != null) {
            RunLog.d("spl_adapter", "register sensor monitor, type fall");
            fallSensor.register(context);
        }
        if (turnSensor != null) {
            RunLog.d("spl_adapter", "register sensor monitor, type turn");
            turnSensor.register(context);
        }
        if (twistSensor != null) {
            RunLog.d("spl_adapter", "register sensor monitor, type twist");
            twistSensor.register(context);
        }
        if (shakeSensor != null) {
            RunLog.d("spl_adapter", "register sensor monitor, type shake");
            shakeSensor.register(context);
        }
    }

    private void unregisterSensorListeners() {
        RunLog.d("spl_adapter", "unregister sensor listener, slot: " + adnSplashAd.getSlotKey());
        if (shakeSensor != null) {
            RunLog.d("spl_adapter", "unregister sensor monitor, type shake");
            shakeSensor.unregister();
        }
        if (fallSensor != null) {
            RunLog.d("spl_adapter", "unregister sensor monitor, type fall");
            fallSensor.unregister();
        }
        if (turnSensor != null) {
            RunLog.d("spl_adapter", "unregister sensor monitor, type turn");
            turnSensor.unregister();
        }
        if (twistSensor != null) {
            RunLog.d("spl_adapter", "unregister sensor monitor, type twist");
            twistSensor.unregister();
        }
        // Matches are discarded along with the sensors, so they must be read through
        // getMeetSensorList before event 10, event 11 or destroy.
        meetSensorTypes.clear();
        sensorEnabled = false;
    }

    public List<Integer> getMeetSensorList() {
        // Null means monitoring was not enabled for this show. An empty list means monitoring was
        // on but nothing matched.
        if (!sensorEnabled) {
            return null;
        }
        // Returns a read-only view of the live list, so it shows matches added after this call and
        // becomes empty after a later unregister.
        return Collections.unmodifiableList(meetSensorTypes);
    }

    public Runnable getClickCallback() {
        return adnSplashAd.getClickCallback();
    }

    @Override
    public final int getAdType() {
        return 5;
    }
}
