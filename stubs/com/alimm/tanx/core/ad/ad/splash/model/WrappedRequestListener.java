// Stand-in for the Tanx SDK's self-render request listener: notes the shown materials and pre-requests the next ad before passing results on.
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public class WrappedRequestListener implements ITanxRequestLoader.ITanxRequestListener {
    private final SelfRenderSplashAdModel model;
    private final ITanxRequestLoader.ITanxRequestListener listener;

    public WrappedRequestListener(SelfRenderSplashAdModel model, ITanxRequestLoader.ITanxRequestListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override public void onSuccess(List list) {
        model.updateCurrentDisplayMaterials(list);
        model.triggerBrandAdPreRequestIfNeeded();
        if (listener != null) listener.onSuccess(list);
    }

    @Override public void onError(TanxError error) { if (listener != null) listener.onError(error); }

    @Override public void onTimeOut() { if (listener != null) listener.onTimeOut(); }
}
