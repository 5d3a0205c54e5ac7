package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-placement request gates of the send filters. Requests are counted as they pass the gate; show and fill
 * outcomes are not fed to this build (the pro FrequencyPolicy is absent), so the checks on them pass.
 */
public class AdnFrequencyService {
    private final Map<String, Deque<Long>> requests = new HashMap<>();

    private static int adnInt(AdRequestTask task, AdnInfo adn, String key, int def) {
        ServerConfigStore c = task.getAdContext() != null ? task.getAdContext().getServerConfig() : null;
        return c != null ? c.getAdnInt(task.getSlotKey(), adn.getAdnId(), key, def) : def;
    }

    private synchronized int countSince(AdnInfo adn, long windowMs) {
        Deque<Long> q = requests.get(adn.getAdnId() + "_" + adn.getPlacementId());
        if (q == null) return 0;
        long from = System.currentTimeMillis() - windowMs;
        while (!q.isEmpty() && q.peekFirst() < from) q.pollFirst();
        return q.size();
    }

    private synchronized void record(AdnInfo adn) {
        String key = adn.getAdnId() + "_" + adn.getPlacementId();
        Deque<Long> q = requests.get(key);
        if (q == null) requests.put(key, q = new ArrayDeque<>());
        q.addLast(System.currentTimeMillis());
        if (q.size() > 1000) q.pollFirst();
    }

    /** At most "adn_req_freq" requests per "adn_req_freq_duration" seconds (default 3600); the request passing is counted. */
    public boolean isRequestFrequencyValid(AdnInfo adn, AdRequestTask task) {
        int limit = adnInt(task, adn, "adn_req_freq", -1);
        if (limit > 0 && countSince(adn, adnInt(task, adn, "adn_req_freq_duration", 3600) * 1000L) >= limit) return false;
        record(adn);
        return true;
    }

    /** Breaks when more than "req_circuit_breaker_count" requests went out in "req_circuit_breaker_duration" seconds (default 1). */
    public boolean isCircuitBreakerValid(AdnInfo adn, AdRequestTask task, boolean countThis) {
        int limit = adnInt(task, adn, "req_circuit_breaker_count", -1);
        boolean ok = limit <= 0 || countSince(adn, adnInt(task, adn, "req_circuit_breaker_duration", 1) * 1000L) <= limit;
        if (ok && countThis) record(adn);
        return ok;
    }

    public boolean isShowFrequencyValid(AdnInfo adn, AdRequestTask task) {
        return true;
    }

    public boolean isShowIntervalValid(AdnInfo adn, AdRequestTask task) {
        return true;
    }

    public boolean isConsecutiveNoFillValid(AdnInfo adn, AdRequestTask task, int times, long countDurationMs, long protectMs) {
        return true;
    }

    public boolean isBidPriceValid(AdnInfo adn, AdRequestTask task, int times, long durationMs, long protectMs) {
        return true;
    }
}
