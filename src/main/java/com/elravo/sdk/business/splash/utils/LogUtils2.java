/*
 * Sends debug messages to AdLogger under the tag ImageLoadUtils uses.
 */
package com.elravo.sdk.business.splash.utils;

import com.elravo.adn.base.utils.AdLogger;

public class LogUtils2 {

    public static void log(String msg) {
        AdLogger.d("NoahAdSDK", msg);
    }
}
