package com.elravo.sdk.business.adn;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.RerankCacheFiller;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.fetchad.FetchAdListener;

import java.util.List;
import java.util.Map;

/** One ADN placement of a request: loads its ads and answers for the adapters it made. */
public interface AdnAdInfo {
    void loadAd(FetchAdListener callback);

    void retryLoadAd();

    void loadDemandAd(AdnFetch.DemandRequest request);

    boolean isAdReady();

    String getSlotKey();

    AdAdapter getAdAdapter();

    List<AdAdapter> getAdAdapters();

    AdContextBase getAdContext();

    AdnInfo getAdnInfo();

    int getStatus();

    boolean isValid();

    void onAbort(int reason);

    double getPrice();

    AdnProductImpl createBaseAdnProduct();

    FetchAdListener getAdCallBack();

    void attachRecyleService(RerankCacheFiller recyleService);

    void notifyBid(BiddingResult result);

    void sendWinNotification(AdAdapter ad, int secondPrice);

    void sendLossNotification(AdAdapter ad, int losePrice, int reason);

    int getApkDownloadStatus(AdAdapter adAdapter);

    void setDownloadConfirmListener(AdAdapter adapter, IDownloadConfirmListener listener);

    DownloadApkInfo getDownloadApkInfo(AdAdapter adapter);

    void fetchDownloadApkInfo(AdAdapter adapter, IFetchDownloadApkInfoCallback callback);

    void destroy(AdAdapter adapter);

    void batchQueryRewards(Map<String, List<AdnInfo>> map, IRewardsQueryCallback callback);

    void queryRewards(IRewardsQueryCallback callback);

    boolean isReadyForShowImpl();

    CachedAd<?> recycleRerankAd(AdAdapter adapter);
}
