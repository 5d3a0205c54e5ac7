// Stand-in for the Tanx SDK manager: version and ad loaders.
package com.alimm.tanx.ui.ad;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

public interface ITanxSdkManager {
    String getSDKVersion();
    ITanxAdLoader createAdLoader(Context context);
}
