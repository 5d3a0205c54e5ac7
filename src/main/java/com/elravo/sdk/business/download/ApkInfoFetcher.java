/*
 * Builds a DownloadApkInfo from a caller-supplied ApkInfoSource and passes it to the base fetcher
 * through onApkInfoUpdated. The object is created and filled through ReflectInvoker, by class and
 * field name, rather than by direct calls; a failure anywhere reports null instead.
 */
package com.elravo.sdk.business.download;

import com.elravo.api.DownloadApkInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

public class ApkInfoFetcher extends AbstractApkInfoFetcher {

    /**
     * Each fetch reads every accessor of this source once.
     */
    private ApkInfoSource source;

    public ApkInfoFetcher(AdRequestTask task, AdAdapter adapter, ApkInfoSource source) {
        super(task, adapter);
        this.source = source;
    }

    @Override
    protected void fetchApkInfo() {
        try {
            // The "()V" descriptor selects the no-argument constructor.
            DownloadApkInfo apkInfo = (DownloadApkInfo) ReflectInvoker.newInstance(new Object[0], "com.elravo.api.DownloadApkInfo", "()V");
            ReflectInvoker.setField(apkInfo, source.appName(), "com.elravo.api.DownloadApkInfo", "appName");
            ReflectInvoker.setField(apkInfo, source.versionName(), "com.elravo.api.DownloadApkInfo", "versionName");
            ReflectInvoker.setField(apkInfo, source.authorName(), "com.elravo.api.DownloadApkInfo", "authorName");
            ReflectInvoker.setField(apkInfo, source.iconUrl(), "com.elravo.api.DownloadApkInfo", "iconUrl");
            ReflectInvoker.setField(apkInfo, source.privacyAgreementUrl(), "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl");
            ReflectInvoker.setField(apkInfo, source.fileSize(), "com.elravo.api.DownloadApkInfo", "fileSize");
            ReflectInvoker.setField(apkInfo, source.permissionUrl(), "com.elravo.api.DownloadApkInfo", "permissionUrl");
            ReflectInvoker.setField(apkInfo, source.functionDescUrl(), "com.elravo.api.DownloadApkInfo", "functionDescUrl");
            super.onApkInfoUpdated(apkInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            super.onApkInfoUpdated(null);
        }
    }

    /**
     * Supplies the raw values; each method feeds the DownloadApkInfo field with the same name.
     */
    public interface ApkInfoSource {

        String appName();

        String versionName();

        String authorName();

        String iconUrl();

        String privacyAgreementUrl();

        long fileSize();

        String permissionUrl();

        String functionDescUrl();
    }
}
