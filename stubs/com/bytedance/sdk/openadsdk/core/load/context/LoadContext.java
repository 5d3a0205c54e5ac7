// Stand-in for CSJ (Pangle) LoadContext: the context and ad type a load runs for.
package com.bytedance.sdk.openadsdk.core.load.context;

import android.content.Context;

public class LoadContext {
    private final Context context;
    private final int adType;

    public LoadContext(Context context, int adType) {
        this.context = context;
        this.adType = adType;
    }

    public Context getContext() { return context; }
    public int getAdType() { return adType; }
}
