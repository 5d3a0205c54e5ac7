package com.elravo.sdk.service;

import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Arrays;
import java.util.Collection;

/** Whether an ADN's ad type is among those the app asked for (appParams "ad_detail_type": "1,3" or a collection); no list = all. */
public final class AdDetailTypeChecker {
    private AdDetailTypeChecker() {}

    public static boolean isAllowed(AdnInfo adnInfo, AdRequestTask task) {
        RequestInfo info = task == null ? null : task.getRequestInfo();
        Object spec = info == null ? null : info.getCommonParam("ad_detail_type", null);
        if (spec == null || adnInfo == null || adnInfo.getAdType() < 0) return true;
        Collection<?> allowed = spec instanceof Collection ? (Collection<?>) spec
                : Arrays.asList(String.valueOf(spec).replace(" ", "").split(","));
        if (allowed.isEmpty()) return true;
        for (Object o : allowed) {
            if (String.valueOf(adnInfo.getAdType()).equals(String.valueOf(o))) return true;
        }
        return false;
    }
}
