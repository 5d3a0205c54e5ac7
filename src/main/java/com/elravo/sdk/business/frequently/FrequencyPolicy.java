/*
 * Declares the frequency-control contract. It covers daily, hourly, count, generic frequency,
 * switch and range checks for an ADN config within a request task. It also covers ad validation
 * that returns an error, saving slot cache entries and action records, filtering a list by config,
 * blocking by ad id, and a start hook.
 */
package com.elravo.sdk.business.frequently;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.db.ActionRecord;
import com.elravo.sdk.db.SlotCacheEntry;

import java.util.List;

/**
 * 频控接口
 */
public interface FrequencyPolicy {
    boolean checkDailyLimit(AdnInfo config, AdRequestTask task);
    boolean checkHourLimit(AdnInfo config, AdRequestTask task);

    boolean checkCountLimit(AdnInfo config, AdRequestTask task);
    AdError validateAd(AdnAdInfo ad, AdRequestTask task);
    void saveRecord(SlotCacheEntry record);
    void saveEvent(ActionRecord event);

    boolean checkFrequency(AdnInfo config, AdRequestTask task, int unit, long slotCount, long adnCount);

    boolean checkFrequencySwitch(AdnInfo config, AdRequestTask task, boolean val);

    boolean checkFrequencyRange(AdnInfo config, AdRequestTask task, int start, long end, long interval);

    <T> void filterList(AdnInfo config, List<T> ads);
    boolean isBlocked(String adId);
    void start();
}
