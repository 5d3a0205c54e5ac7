package com.elravo.sdk.business.detective;

import android.os.SystemClock;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.Collections;
import java.util.Map;

/** One click-related event of an ad: 1 adn click, 2/3 user touch on the ad view, 4 adn click (other path), 6 shown. */
public class ClickEvidence {
    public final int type;
    public final AdnInfo adnInfo;
    public final Map<String, String> info;
    public final long time = SystemClock.uptimeMillis();

    public ClickEvidence(int type, AdnInfo adnInfo) {
        this(type, adnInfo, null);
    }

    public ClickEvidence(int type, AdnInfo adnInfo, Map<String, String> info) {
        this.type = type;
        this.adnInfo = adnInfo;
        this.info = info != null ? info : Collections.<String, String>emptyMap();
    }
}
