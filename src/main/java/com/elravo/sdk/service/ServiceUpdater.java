package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;

/** An ad's suggested show duration, read from the slot's config ("noah_suggest_show_duration") for its price. */
public class ServiceUpdater {
    private final double price;
    private final String slotKey;
    private int suggestAdShowDuration = -1;

    public ServiceUpdater(double price, String slotKey) {
        this.price = price;
        this.slotKey = slotKey;
        updateService();
    }

    public void updateService() {
        AdContextBase ctx = SdkConfigContext.getAdContext();
        ServerConfigStore c = ctx != null ? ctx.getServerConfig() : null;
        if (c == null) return;
        int minPrice = c.getConfigIntOr(slotKey, "noah_suggest_show_min_price", 0);
        suggestAdShowDuration = price >= minPrice ? c.getConfigIntOr(slotKey, "noah_suggest_show_duration", -1) : -1;
    }

    public int getSuggestAdShowDuration() {
        return suggestAdShowDuration;
    }
}
