// Stand-in for Meishu RecyclerAdEventListener.
package com.meishu.sdk.core.ad.recycler;

import com.meishu.sdk.core.utils.AdErrorInfo;

import java.util.List;

public interface RecyclerAdEventListener {
    void onAdReady(List<RecyclerAdData> list);
    void onAdError(AdErrorInfo error);
}
