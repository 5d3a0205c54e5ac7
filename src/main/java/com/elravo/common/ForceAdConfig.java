package com.elravo.common;

/** Forced-ad configuration from the server; sourceData holds the raw JSON it was parsed from. */
public class ForceAdConfig {

    public String sourceData;

    public interface ConfigListener {
        void onLoaded(ForceAdConfig config);

        void onError(int code, String message);
    }
}
