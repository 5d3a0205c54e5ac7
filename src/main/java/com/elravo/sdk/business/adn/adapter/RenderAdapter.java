package com.elravo.sdk.business.adn.adapter;

import android.view.ViewGroup;

import com.elravo.sdk.business.adn.AdnRenderer;

/**
 * 渲染广告适配器，由ADN渲染器负责渲染与展示
 */
public class RenderAdapter extends AdAdapter {

    protected AdnRenderer renderer;

    /**
     * Destroy the referenced ad delegate
     */
    @Override
    public void destroy() {
        // The renderer receives this adapter and releases what it rendered for it before the base
        // cleanup.
        renderer.destroy(this);
        super.destroy();
    }

    /**
     * Show the referenced ad delegate in the given view container
     */
    public void show(ViewGroup vg) {
        renderer.show(this, vg);
    }

    public void render() {
        renderer.render();
    }

    @Override
    public final int getAdType() {
        // Ad type 7, for ads drawn and shown by the adn renderer.
        return 7;
    }

    protected RenderAdapter() {
        super(null, null);
    }
}
