package com.elravo.sdk.service;

import java.util.Map;

/** The click/shake rule the rule engine returned for an ad; -1 = not set. */
public class SdkClickResult {
    public int shakeSwitch = -1;
    public float shakeThreshold = -1;
    public int angleThreshold = -1;
    public long timeThreshold = -1;
    public int shakeUiSwitch = -1;
    public double clickValueScore = -1;

    public SdkClickResult(Map<?, ?> result) {
        shakeSwitch = (int) num(result, "shake_switch", shakeSwitch);
        shakeThreshold = (float) num(result, "shake_threshold", shakeThreshold);
        angleThreshold = (int) num(result, "angle_threshold", angleThreshold);
        timeThreshold = (long) num(result, "time_threshold", timeThreshold);
        shakeUiSwitch = (int) num(result, "shake_ui_switch", shakeUiSwitch);
        clickValueScore = num(result, "click_value_score", clickValueScore);
    }

    private static double num(Map<?, ?> m, String key, double def) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v != null ? Double.parseDouble(v.toString()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
