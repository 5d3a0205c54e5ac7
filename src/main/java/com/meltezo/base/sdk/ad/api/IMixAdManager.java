/*
 * A contract for managing the mixed ad SDKs: initialization, a package blocklist, failure
 * reporting, retry count, SDK version, delegates per ad type, and checks on validity and exposure.
 */
package com.meltezo.base.sdk.ad.api;

import com.meltezo.base.sdk.ad.delegate.IAdDelegate;

import java.util.List;

public interface IMixAdManager {

    void initAdSdk();

    void setAdActionBlackList(List<String> blockPkgList);

    void cosFailData(String tag, String rId);

    int retryCount();

    String getSdkVersion();

    IAdDelegate getDelegate(int adType);

    Boolean adSdkIsValid();

    boolean isCanExposure();
}
