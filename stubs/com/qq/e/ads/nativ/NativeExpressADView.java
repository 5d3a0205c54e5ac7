// Stand-in for GDT NativeExpressADView: render answers onRenderSuccess, then onADExposure once on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Ads;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.getWidth() == ADSize.FULL_WIDTH ? -1 : size.getWidth(), -2));
    }

    public void render() {
        Ads.post(() -> {
            listener.onRenderSuccess(this);
            if (!exposed && getParent() != null) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() { removeAllViews(); }
}
