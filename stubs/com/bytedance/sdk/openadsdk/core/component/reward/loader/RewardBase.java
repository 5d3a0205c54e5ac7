// Stand-in for CSJ (Pangle) RewardBase: loads an ad of the subclass's type (no network: the ad is made here) and answers on the main thread.
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams;
import com.bytedance.sdk.openadsdk.core.component.reward.RewardAdModel;
import com.bytedance.sdk.openadsdk.core.component.reward.business.request.RewardRequestParams;
import com.bytedance.sdk.openadsdk.core.load.AdLoadDispatcher;
import com.bytedance.sdk.openadsdk.core.load.context.LoadContext;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RewardBase {
    private static final AtomicInteger SEQ = new AtomicInteger();
    protected final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected RewardBase(Context context) { this.context = context; }

    protected abstract int getAdType();

    protected void loadAd(AdSlotParams slot, RewardLoadListener listener, RewardRequestParams request) {
        AdModel ad = new AdModel(slot.getCodeId() + "-" + getAdType() + "-" + SEQ.incrementAndGet());
        ad.setUserId(request.getUserId());
        ad.setRewardAmount(request.getRewardAmount());
        new RewardAdHandler(new LoadContext(context, getAdType())).handle(slot, new AdResponse(Collections.singletonList(ad)),
                new AdLoadDispatcher.Callback() {
                    @Override
                    public void onAdReady(Object model) { main.post(() -> listener.onLoaded((RewardAdModel) model)); }

                    @Override
                    public void onError(int code, String msg) { main.post(() -> listener.onError(code, msg)); }
                });
    }
}
