package com.elravo.sdk.business.splash.net.bean;

/** Answer of the splash banner config request; result is the config JSON text. */
public class AdConfigResponse {
    public String result;
}
