package com.elravo.api;

import com.elravo.dev.DevModeHelper;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;

/** Public face of a loaded ad: wraps the core's adapter and its assets. */
public class BaseAd {

    protected AdAdapter mAdapter;
    protected AdnProductImpl mSdkAssets;

    public BaseAd(AdAdapter adapter) {
        mAdapter = adapter;
        mSdkAssets = adapter == null ? null : adapter.getAdData();
    }

    public void destroy() {
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }

    /** Long-press in dev mode: logs what this ad is. */
    protected void showNoahDevView() {
        if (DevModeHelper.isDevModeEnabled()) {
            RunLog.i("NoahDev", "ad: %s", mSdkAssets);
        }
    }

    protected void reportException() {
        RunLog.w("NoahDev", "ad reported by user: %s", mSdkAssets);
    }
}
