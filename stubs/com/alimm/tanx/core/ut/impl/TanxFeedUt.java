// Stand-in for the Tanx SDK's feed tracking (ut) events, logged.
package com.alimm.tanx.core.ut.impl;

import com.alimm.tanx.core.ad.ITanxAd;

public class TanxFeedUt extends TanxBaseUt {
    public static void utClose(ITanxAd ad, int reason) { ut("feed_close", ad.getRequestId(), reason); }
}
