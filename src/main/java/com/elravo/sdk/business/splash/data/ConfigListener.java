/*
 * Receives the validated strategy JSON as a string. AdConfigDataModel calls it before the same
 * string is written to disk.
 */
package com.elravo.sdk.business.splash.data;

public interface ConfigListener {

    void onConfigReady(String config);

}
