/*
 * Builds win and loss receipt URLs by filling macro placeholders with the price and loss details,
 * then fires them through BiddingApiService. Each report is fire-and-forget: a failure is only
 * logged, and a success is ignored.
 */
package com.meltezo.adv2.model.cache.bidding;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class BiddingResultService {
    public static void reportCtsBidFalRst(final String lossUrl, final Double price,
                                          int adType, boolean isTemPlant) {
        // Passes 1 as the loss code. The isTemPlant flag becomes isSpeilLoss, so true forces code
        // 10001 instead.
        reportCtsBidFalRst(lossUrl, price, adType, 1, isTemPlant);
    }


    public static void reportCtsBidSucRst(final String winnerUrl, final double price,
                                          BaseAdRequestConfig config) {
        // The price is scaled by 100 and joined as a double string, so 1.5 becomes "150.0". A null
        // winnerUrl throws before any request is made.
        String pushReceipt = winnerUrl.replace("${AUCTION_PRICE}", (price * 100) + "");
        BiddingApiService.getInstance().reportBiddingResult(pushReceipt)
                .subscribe(new ResponseObserver<Object>(null) {
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        ALog.d("adSdk **** bidding 竞胜结果上报服务端接口请求失败:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                });
    }


    public static void reportCtsBidFalRst(final String lossUrl, final Double price,
                                          int adType, int inTemPlant, boolean isSpeilLoss) {

        String speilAdType = adType + "";
        // This is a string-prefix test on the decimal digits. For example, 10085 starts with
        // "1008" and gets seat "1", while 1015 gets "2".
        boolean isSigmob = speilAdType.startsWith("1008") || speilAdType.startsWith("1057");
        String adSeatId = isSigmob ? "1" : "2";
        int isSellLose;
        if (isSpeilLoss) {
            isSellLose = 10001;
        } else {
            isSellLose = inTemPlant;
        }

        // price is a boxed Double, so a null value throws on unboxing here, before the URL is
        // built.
        ALog.d("adSdk **** 激励视频bidding 竞价失败：" + (price * 100));

        // With price 2.0, seat "2" and code 1, the three macros become "200.0", "2" and "1".
        String pushReceipt = lossUrl.replace("${AUCTION_PRICE}", (price * 100) + "")
                .replace("${AUCTION_SEAT_ID}", adSeatId + "")
                .replace("${AUCTION_LOSS}", isSellLose + "");
        BiddingApiService.getInstance().reportBiddingResult(pushReceipt)
                .subscribe(new ResponseObserver<Object>(null) {
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        ALog.d("adSdk **** bidding 竞胜结果上报服务端接口请求失败:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                });
    }
}
