package com.elravo.adn.huichuan.view.splash;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.download.AbstractApkInfoFetcher;
import com.elravo.sdk.business.engine.AdRequestTask;

/** Fetches the download info of a Huichuan app-download ad from the ad's own fields. */
public class AdDownloadManager extends AbstractApkInfoFetcher {

    private final HCAd ad;

    public AdDownloadManager(AdRequestTask task, HCAd ad, AdAdapter adapter) {
        super(task, adapter);
        this.ad = ad;
    }

    @Override
    protected void fetchApkInfo() {
        onApkInfoUpdated(DownloadInfoHelper.createDownloadApkInfo(ad));
    }
}
