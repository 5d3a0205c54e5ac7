// Stand-in for the Tanx SDK's ad: its request and bid.
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;

public interface ITanxAd {
    String getRequestId();
    BidInfo getBidInfo();
}
