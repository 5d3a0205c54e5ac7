// Stand-in for the Tanx SDK's ad request loader and its listener.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxRequestLoader {
    interface ITanxRequestListener<T> {
        void onSuccess(List<T> list);
        void onError(TanxError error);
        void onTimeOut();
    }
}
