package com.elravo.sdk.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants.InteractionType;

/** Sensor listener detecting a shake (acceleration) or a turn/twist/fall (gyroscope angle) per a ShakeConfig. */
public class ShakeController implements SensorEventListener {
    /** Defaults of "strength,level,interval s,duration s" (SensorUtils.parseFloats overwrites them). */
    public static final float[] SHAKE_PARAM_SPEC = {15f, 0f, 1f, 0f};
    public static final float[] DEFAULT_SENSOR_VALUES = {15f, 0f, 0f, 0f};

    public static class ShakeConfig {
        public InteractionType interactionType;
        public InteractionType rotationType;
        public boolean swingEnabled;
        public boolean shakeSwing;
        public boolean enabled;
        public boolean allRotation;
        public boolean canJumpOut;
        public boolean rebound;
        public int interactionCode;
        public int sensorType;
        public String sensorParams;
        public float strength;
        public float acceleration;
        public double shakeAcceleration;
        public float sensitivity;
        public int level;
        public int angle;
        public int shakeAngle;
        public int rotationAngle;
        public int shakeTime;
        public int shakeCount;
        public int radius;
        public long intervalMs;
        public long durationMs;
        public long stopDuration;
        public long continueDuration;
        public long hideDelay;

        public static boolean isValid(ShakeConfig c) {
            return c != null && c.interactionType != null && c.interactionType != InteractionType.DEFAULT;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private ShakeConfig config;
    private ShakeCallback callback;
    private ShakeCallback.ShakeListener stateListener;
    private SensorManager sensorManager;
    private boolean active = true;
    private boolean shown = true;
    private float nowAngle;
    private long lastGyroNs;
    private long lastShakeMs;
    private int shakeHits;

    public void setConfig(ShakeConfig config) {
        this.config = config;
    }

    public void applyConfig(ShakeConfig config) {
        setConfig(config);
    }

    public void setShakeCallBack(ShakeCallback callback) {
        this.callback = callback;
    }

    public void setStateListener(ShakeCallback.ShakeListener listener) {
        this.stateListener = listener;
    }

    public void register(Context context) {
        if (sensorManager != null || context == null || config == null) return;
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        Sensor s = sensorManager.getDefaultSensor(isPlainShake() ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_GYROSCOPE);
        if (s != null) sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
    }

    public void registerListener(Context context) { register(context); }

    public void start(Context context) { register(context); }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        sensorManager = null;
        lastGyroNs = 0;
    }

    public void unregisterListener() { unregister(); }

    public void pause() { unregister(); }

    public void stop() { unregister(); }

    public void release() {
        unregister();
        callback = null;
        stateListener = null;
    }

    public void reset() {
        nowAngle = 0;
        shakeHits = 0;
        lastGyroNs = 0;
        notifyState();
    }

    public void setActive(boolean active) { this.active = active; }

    public void setShown(boolean shown) { this.shown = shown; }

    public float getNowAngle() { return nowAngle; }

    /** How far the current angle is toward the threshold, 0..1. */
    public float getAnglePercent() {
        return Math.min(1f, Math.abs(nowAngle) / angleThreshold());
    }

    public InteractionType getRotationType() {
        if (config == null) return InteractionType.DEFAULT;
        if (config.rotationType != null) return config.rotationType;
        return config.interactionType != null ? config.interactionType : InteractionType.DEFAULT;
    }

    public int getShakeTypeForStatistic() {
        switch (getRotationType()) {
            case SHAKE: return 1;
            case SHAKE_ROTATION_TURN: return 2;
            case SHAKE_ROTATION_TWIST: return 3;
            case SHAKE_ROTATION_FALL: return 4;
            case SHAKE_ROTATION_MOVE: return 5;
            default: return -1;
        }
    }

    public String getTitle() {
        switch (getRotationType()) {
            case SHAKE_ROTATION_TURN: return "转动手机 开启惊喜";
            case SHAKE_ROTATION_TWIST: return "扭动手机 开启惊喜";
            case SHAKE_ROTATION_FALL: return "前倾手机 开启惊喜";
            default: return "摇摇手机 开启惊喜";
        }
    }

    public boolean isPlainShake() {
        InteractionType t = getRotationType();
        return t == InteractionType.SHAKE || t == InteractionType.SHAKE_ROTATION_MOVE;
    }

    public boolean shouldDrawRotationGuide() {
        return !isShakeDisabled() && !isPlainShake();
    }

    public boolean isShakeDisabled() {
        return getRotationType() == InteractionType.DEFAULT;
    }

    public boolean isAnimationDisabled() {
        return config == null || !(config.swingEnabled || config.shakeSwing);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (config == null || event == null || event.values == null || event.values.length < 3) return;
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] v = event.values;
            double acc = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) - SensorManager.GRAVITY_EARTH;
            if (acc >= accThreshold() && ++shakeHits >= Math.max(1, config.shakeCount)) {
                shakeHits = 0;
                fire(ShakeParams.ClickType.SHACK);
            }
            return;
        }
        if (lastGyroNs != 0) {
            float dt = (event.timestamp - lastGyroNs) / 1e9f;
            int axis = getRotationType() == InteractionType.SHAKE_ROTATION_FALL ? 0
                    : getRotationType() == InteractionType.SHAKE_ROTATION_TURN ? 1 : 2;
            nowAngle += (float) Math.toDegrees(event.values[axis] * dt);
            notifyState();
            if (Math.abs(nowAngle) >= angleThreshold()) {
                nowAngle = 0;
                fire(ShakeParams.ClickType.TURN);
            }
        }
        lastGyroNs = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float accThreshold() {
        float t = config.strength > 0 ? config.strength : config.acceleration > 0 ? config.acceleration
                : config.shakeAcceleration > 0 ? (float) config.shakeAcceleration : config.sensitivity;
        return t > 0 ? t : 15f;
    }

    private float angleThreshold() {
        int a = config == null ? 0 : config.rotationAngle > 0 ? config.rotationAngle : config.angle > 0 ? config.angle : config.shakeAngle;
        return a > 0 ? a : 35f;
    }

    private void fire(ShakeParams.ClickType type) {
        long now = System.currentTimeMillis();
        long gap = config.intervalMs > 0 ? config.intervalMs : 1000L;
        if (!active || !shown || now - lastShakeMs < gap) return;
        lastShakeMs = now;
        final ShakeCallback cb = callback;
        if (cb == null) return;
        final ShakeParams params = new ShakeParams();
        params.clickType = type;
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onShake(params);
            }
        });
    }

    private void notifyState() {
        final ShakeCallback.ShakeListener l = stateListener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onStateChanged();
                }
            });
        }
    }
}
