// Stand-in for Aliyun SLS Android producer's Log: one log entry's key-value contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContents(Map<String, String> map) {
        contents.putAll(map);
    }
}
