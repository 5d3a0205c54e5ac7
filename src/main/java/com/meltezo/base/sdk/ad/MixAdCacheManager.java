/*
 * Forwards ad-cache calls to a pluggable agent through one shared instance. Callers take the
 * instance from getInstance, install the real implementation with setAgent, and each
 * IAdCacheManager call is then passed through. Until an agent is set, the calls do nothing.
 */
package com.meltezo.base.sdk.ad;

import android.os.Bundle;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;

public class MixAdCacheManager implements IAdCacheManager {
    private IAdCacheManager adCacheManagerAgent;

    public void setAgent(IAdCacheManager adCacheManagerAgent) {
        this.adCacheManagerAgent = adCacheManagerAgent;
    }

    public static MixAdCacheManager getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void removeInvalidData(CAdVideoData entity) {
        // With no agent set, the entity is simply not removed and no error is raised.
        if (adCacheManagerAgent != null) {
            adCacheManagerAgent.removeInvalidData(entity);
        }
    }

    @Override
    public void installAppByAd(Bundle extra) {
        if (adCacheManagerAgent != null) {
            adCacheManagerAgent.installAppByAd(extra);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization runs only once.
     */
    private static class InnerHolder {
        private final static MixAdCacheManager instance = new MixAdCacheManager();
    }

    private MixAdCacheManager() {
    }
}
