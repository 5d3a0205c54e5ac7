package com.elravo.adn.huichuan.view.splash;

import android.text.TextUtils;

/** Checks the rotation/shake threshold params a splash interaction is configured with ("x,y,z" numbers). */
public class SplashRotationChecker {

    public static boolean isValidParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            for (String part : params.split(",")) {
                Double.parseDouble(part.trim());
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
