// Stand-in for the Tanx SDK's request loader: a splash pre-request fills the self-render splash cache.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.ad.ad.splash.model.SelfRenderSplashAdModel;
import com.alimm.tanx.core.request.TanxAdSlot;

public class TanxRequestLoader implements ITanxRequestLoader {
    public void preRequest(TanxAdSlot slot, ITanxRequestListener listener) {
        new SelfRenderSplashAdModel().sendRequest(false, slot, listener);
    }
}
