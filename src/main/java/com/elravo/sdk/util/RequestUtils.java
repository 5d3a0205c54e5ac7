package com.elravo.sdk.util;

import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Collection;

public final class RequestUtils {
    private RequestUtils() {}

    /** Whether the request allows the ADN: true unless it names a specific ADN list without it. */
    public static boolean isAdnEnabled(Object requestInfo, String adnId) {
        // No request, a missing or non-collection field, or an empty list all mean every ADN is
        // allowed.
        if (requestInfo == null) return true;
        Object list = ReflectInvoker.getField(requestInfo, "com.elravo.api.RequestInfo", "specifyAdnList", "Ljava/util/HashSet;");
        return !(list instanceof Collection) || ((Collection<?>) list).isEmpty() || ((Collection<?>) list).contains(adnId);
    }
}
