package com.elravo.sdk.util;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

public final class AdShowTracker {
    private AdShowTracker() {}

    /** Records the show of a full-screen ad in its slot's stats. */
    public static void trackShow(AdAdapter adapter) {
        if (adapter != null && adapter.getEngine() != null) ClickStats.getInstance().recordShow(adapter.getEngine().getSlotKey());
    }
}
