package com.elravo.sdk.business.splash.net.bean;

import java.util.List;

/** Body of the splash banner config request: the app ids asked for. */
public class AdConfigRequest {
    public List<String> appIds;
}
