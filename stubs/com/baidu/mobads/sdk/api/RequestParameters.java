// Stand-in for Baidu RequestParameters.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    final Map<String, String> custExt = new HashMap<>();

    public static class Builder {
        private final RequestParameters p = new RequestParameters();
        public Builder addCustExt(String key, String value) { p.custExt.put(key, value); return this; }
        public RequestParameters build() { return p; }
    }
}
