/*
 * Sends bid-result report URLs through the SdkAdApiService that BADApiServiceManager supplies,
 * with RxUtil's scheduler transformer applied to the call. One instance is created lazily on first
 * use and shared.
 */
package com.meltezo.adv2.model.cache.bidding;

import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.utils.RxUtil;

import io.reactivex.Observable;

public class BiddingApiService {

    private SdkAdApiService getService() {
        return getService(SdkAdApiService.class);
    }

    <T> T getService(Class<T> clsSerivce) {
        return BADApiServiceManager.instance().getApiService(clsSerivce);
    }

    public Observable<Object> reportBiddingResult(String resultUrl) {
        // The Observable does nothing until it is subscribed; both report methods in
        // BiddingResultService subscribe to it right away.
        return getService().gdtBidApi(resultUrl).compose(RxUtil.schedulerHelper());
    }


    private static BiddingApiService instance;

    public static BiddingApiService getInstance() {
        if (instance == null) {
            instance = new BiddingApiService();
        }
        return instance;
    }

}
