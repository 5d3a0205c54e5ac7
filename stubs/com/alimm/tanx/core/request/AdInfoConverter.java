// Stand-in for the Tanx SDK's response converter: drops empty seats and bids.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.bean.AdInfo;

public class AdInfoConverter {
    public static AdInfo convert(AdInfo info) {
        if (info == null || info.getSeatList() == null) return info;
        info.getSeatList().removeIf(s -> s == null || s.getBidList() == null || s.getBidList().isEmpty());
        for (AdInfo.Seat s : info.getSeatList()) s.getBidList().removeIf(b -> b == null);
        return info;
    }
}
