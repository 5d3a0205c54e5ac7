// Stand-in for Meishu RecyclerMixAdLoader: loadAd answers onAdReady with feed ads, or onAdError when the placement has no fill.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Ads;

public class RecyclerMixAdLoader {
    private final MsAdSlot slot;
    private final RecyclerAdEventListener listener;

    public RecyclerMixAdLoader(Context context, MsAdSlot slot, RecyclerAdEventListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        Ads.post(() -> {
            if (!Ads.fills(slot.getPid())) { listener.onAdError(new AdErrorInfo(-1, "no ad fill", AdErrorInfo.LOAD_ERROR)); return; }
            List<RecyclerAdData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getFetchCount()); i++) list.add(new RecyclerAdData(slot));
            listener.onAdReady(list);
        });
    }
}
