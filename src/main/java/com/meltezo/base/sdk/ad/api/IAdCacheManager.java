/*
 * A contract for cache cleanup of video ad data and for app installs triggered by an ad.
 */
package com.meltezo.base.sdk.ad.api;

import android.os.Bundle;

public interface IAdCacheManager {

    void removeInvalidData(CAdVideoData entity);

    void installAppByAd(Bundle extra);
}
