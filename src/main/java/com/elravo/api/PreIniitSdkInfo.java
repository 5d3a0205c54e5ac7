package com.elravo.api;

import android.content.Context;

/** An ad network SDK to initialise ahead of the first request. */
public class PreIniitSdkInfo {
    /**
     * Plain holder. Fields stay unset until the caller fills them.
     */
    public int sdkId;
    public String sdkName;
    public Context context;
    public String appId;
    public String appName;
    public boolean useLocation;
    public String dataSetting;
    public String extraDataString;
}
