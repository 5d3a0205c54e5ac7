// Stand-in for the Tanx SDK's ad request model: answers from the placement's fill (standin.Ads) on the main thread, with a time-out.
package com.alimm.tanx.core.ad.model;

import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.ad.bean.AdInfo;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.ut.UtErrorCode;

import java.util.Collections;

import standin.Ads;

public abstract class BaseModel {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = this::onTimeOut;
    public TanxAdSlot adSlot;
    public ITanxRequestLoader.ITanxRequestListener requestListener;
    public volatile boolean hasTimeOut, isCancel;

    protected abstract String getScene();
    protected abstract void onSuccess(AdInfo adInfo);
    protected abstract void timerCancelNotify(AdInfo adInfo, boolean success, int code);
    protected abstract void callBackError(ITanxRequestLoader.ITanxRequestListener listener, TanxError error);
    public abstract void requestSucc(AdInfo adInfo);
    public abstract void sendRequest(boolean syncReq, TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener listener);
    public abstract void sendRequest(boolean syncReq, TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener listener, long timeOut);

    public void sendRequest(TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener listener, long timeOutMillis) {
        adSlot = slot;
        requestListener = listener;
        if (timeOutMillis > 0) handler.postDelayed(timeOut, timeOutMillis);
        String pid = slot.getPid();
        handler.post(() -> {
            String requestId = Ads.requestId(pid);
            if (!Ads.fills(pid)) {
                callBackError(listener, new TanxError(requestId, UtErrorCode.SERVER_RETURN_1.getIntCode(), UtErrorCode.SERVER_RETURN_1.getMsg()));
                return;
            }
            AdInfo info = new AdInfo();
            info.setRequestId(requestId);
            AdInfo.Seat seat = new AdInfo.Seat();
            BidInfo bid = new BidInfo();
            long now = System.currentTimeMillis() / 1000;
            bid.setReleaseStartTime(now - 60);
            bid.setReleaseEndTime(now + 24 * 3600);
            seat.setBidList(Collections.singletonList(bid));
            info.setSeatList(Collections.singletonList(seat));
            requestSucc(info);
        });
    }

    protected void checkSuccess(AdInfo adInfo) {
        if (adInfo == null) callBackError(requestListener, new TanxError("", UtErrorCode.SERVER_RETURN_ERROR.getIntCode(), UtErrorCode.SERVER_RETURN_ERROR.getMsg()));
        else onSuccess(adInfo);
    }

    protected void callBackError(TanxError error) {
        if (hasTimeOut) return;
        cancel();
        timerCancelNotify(null, false, error != null ? error.getCode() : -9999);
        if (requestListener != null) requestListener.onError(error);
    }

    private void onTimeOut() {
        hasTimeOut = true;
        if (requestListener != null) requestListener.onTimeOut();
    }

    public void cancel() {
        isCancel = true;
        handler.removeCallbacks(timeOut);
    }
}
