package com.elravo.sdk.util;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

public final class TouchUtil {
    private TouchUtil() {}

    /** The user really touched the ad's view: stamps the adapter's touch time. */
    public static void onRealTouch(AdAdapter adapter) {
        if (adapter != null) adapter.markTouchUpTime();
    }
}
