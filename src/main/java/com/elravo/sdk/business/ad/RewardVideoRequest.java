package com.elravo.sdk.business.ad;

import android.app.Activity;

import com.elravo.api.AdError;
import com.elravo.api.BiddingInfo;
import com.elravo.api.BiddingInfoList;
import com.elravo.api.IAdInteractionListener;
import com.elravo.api.RequestInfo;
import com.elravo.api.RewardedVideoAd;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.RewardAdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.AdTaskDispatcher;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.List;

/**
 * The core's side of the shell's RewardedVideoAd: a reward-video task (caller type 4) for one slot through the task
 * pipeline; the loaded adapter's events go to the shell's listener, and the shell's calls (show, price, bid result) to it.
 */
public class RewardVideoRequest implements AdRequestTask.AdLoadCallback, IAdInteractionListener {
    private final RewardedVideoAd.AdListener listener;
    private RewardedVideoAd shellAd;
    private RewardAd rewardAd;
    private AdAdapter adapter;

    private RewardVideoRequest(RewardedVideoAd.AdListener listener) {
        this.listener = listener;
    }

    public static void load(Activity activity, String slotKey, RewardedVideoAd.AdListener listener) {
        RequestInfo info = new RequestInfo();
        info.mustCallbackOnMainThread = true;
        AdRequestTask task = new AdRequestTask.AdRequestTaskBuilder().setType(4).setAdCallerType(4).setSlotKey(slotKey)
                .setAdContext(SdkConfigContext.getAdContext()).setRequestInfo(info).setActivity(activity)
                .setLoadCallback(new RewardVideoRequest(listener)).build();
        AdTaskDispatcher.getInstance().submitTask(task);
    }

    @Override
    public void onAdLoaded(List<AdAdapter> adapters) {
        adapter = adapters == null || adapters.isEmpty() ? null : adapters.get(0);
        if (!(adapter instanceof RewardAdAdapter)) {
            onAdError(AdError.NO_FILL);
            return;
        }
        adapter.setInteractionListener(this);
        rewardAd = new RewardAd(adapter);
        shellAd = new RewardedVideoAd(this);
        listener.onAdLoaded(shellAd);
    }

    @Override
    public void onAdError(AdError adError) {
        listener.onAdError(adError);
    }

    public void show() {
        rewardAd.show();
    }

    public String getSessionId() {
        return adapter.getSessionId();
    }

    /** The ad's price, fen. */
    public double getPrice() {
        return adapter.getPrice();
    }

    public void sendWinNotification(int price) {
        sendNotification(true, price, 0, null);
    }

    /** The host's bidding result: the adn's win or loss notice and the bid-result stat ([infoList]: the winners when lost). */
    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infoList) {
        AdnAdInfo adn = adapter.getAdData().getAdnDelegate();
        HashMap<String, String> extras = new HashMap<>();
        if (infoList != null && !infoList.list.isEmpty()) {
            BiddingInfo winner = infoList.list.get(0);
            extras.put("win_adn", winner.adnName);
            extras.put("win_price", String.valueOf(winner.price));
        }
        if (win) {
            adn.sendWinNotification(adapter, price);
        } else {
            adn.sendLossNotification(adapter, price, reason);
        }
        adapter.reportBidResult(win, price, price, reason, extras);
    }

    @Override
    public void onAdShown(int adId) {
        listener.onAdShown(shellAd);
    }

    @Override
    public void onAdClicked(int adId) {
        listener.onAdClicked(shellAd);
    }

    @Override
    public void onAdClosed(int adId) {
        listener.onAdClosed(shellAd);
    }

    @Override
    public void onDownloadStatusChanged(int adId, int status) {
    }

    /** 1: video start, 3: reward, 4: video end. */
    @Override
    public void onAdEvent(int adId, int event, Object extras) {
        if (event == 1) {
            listener.onVideoStart(shellAd);
        } else if (event == 3) {
            listener.onRewarded(shellAd);
        } else if (event == 4) {
            listener.onVideoEnd(shellAd);
        }
    }
}
