package com.elravo.sdk.service;

import android.util.Pair;

import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.cache.AdRemoteConfigHelper;
import com.elravo.sdk.business.cache.MatchedConfig;

import org.json.JSONObject;

/** The extended click area of an ad: its height is the remote "pixel" rule matched for the ad's traits. */
public class ExtendTouchArea implements ISdkExTouchAreaService {
    private AdnSpecInfo spec;
    private MatchedConfig matched;

    public ExtendTouchArea(AdnSpecInfo spec) {
        this.spec = spec;
        updateService();
    }

    @Override
    public boolean isExaClick() {
        return getExtendHeight() > 0;
    }

    @Override
    public double getExtendHeight() {
        return matched != null ? StringUtils2.parseDouble(matched.value, 0) : 0;
    }

    @Override
    public Pair<Double, Integer> getExtendHeightInfo() {
        JSONObject item = getRemoteConfig();
        return new Pair<>(getExtendHeight(), item != null ? item.optInt("type", 0) : 0);
    }

    @Override
    public JSONObject getRemoteConfig() {
        return matched != null ? matched.matchedItem : null;
    }

    @Override
    public void updateService() {
        matched = spec == null ? null
                : AdCacheManager2.getInstance().matchConfig(spec.getSlotKey(), AdRemoteConfigHelper.buildPixelParams(spec), spec);
    }

    @Override
    public void updateService(Object config) {
        if (config instanceof AdnSpecInfo) spec = (AdnSpecInfo) config;
        updateService();
    }

    @Override
    public void unbindExtendArea() {
        matched = null;
    }
}
