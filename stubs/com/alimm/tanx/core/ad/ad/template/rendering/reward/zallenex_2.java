// Stand-in for the Tanx SDK's loading GIF callback: shows the LoadingView once the GIF is set, unless it was hidden meanwhile.
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import com.alimm.tanx.core.image.ILoader;

public class zallenex_2 implements ILoader.GifCallback {
    private final LoadingView view;

    public zallenex_2(LoadingView view) { this.view = view; }

    @Override public void onSuccess() { view.setVisibleAsync(!view.hidden); }

    @Override public void onFailure(String msg) { view.setVisibleAsync(false); }
}
