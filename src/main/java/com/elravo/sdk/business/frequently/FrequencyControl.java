package com.elravo.sdk.business.frequently;

import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Slots under frequency control (config "frequency_control_enable" = 1) and the price states recorded for them. */
public class FrequencyControl {
    private final List<Object> records = Collections.synchronizedList(new ArrayList<Object>());

    public boolean isBlocked(String slotKey) {
        AdContextBase context = SdkConfigContext.getAdContext();
        ServerConfigStore config = context != null ? context.getServerConfig() : null;
        return config != null && config.getConfigIntOr(slotKey, "frequency_control_enable", 0) == 1;
    }

    /** record: a com.elravo.sdk.db.PriceStateRecord. */
    public void saveRecord(Object record) {
        records.add(record);
    }
}
