/*
 * Callback that WaBusinessStatsManager.notifyListeners fires on every registered listener.
 */
package com.elravo.sdk.stats.report;

public interface FlushListener {

    void onFlush();
}
