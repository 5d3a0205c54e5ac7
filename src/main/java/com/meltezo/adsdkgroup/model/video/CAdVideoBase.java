package com.meltezo.adsdkgroup.model.video;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public abstract class CAdVideoBase<T> extends com.meltezo.adv2.model.video.CAdVideoBase<T> {

    public CAdVideoBase(T adEntity, BaseAdRequestConfig config) {
        super(adEntity, config, null);
    }

    protected void hitShow(String id, String hitId, boolean isc) {
        AdSDK.isFirstExposure_video = false;
        SdkHit.hit(id, hitId, "exposure", config.getPosId(), config.getAdid(), config.getAdPage(),
                config.getHitAdPostion(), isc, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }
}
