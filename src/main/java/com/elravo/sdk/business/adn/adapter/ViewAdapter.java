package com.elravo.sdk.business.adn.adapter;

import android.view.View;

import com.elravo.sdk.business.adn.AdnViewHolder;

/**
 * 封装ADN广告对象实例的View广告适配器
 */
public class ViewAdapter extends AdAdapter {

    protected AdnViewHolder adView;

    /**
     * Destroy the adapter
     */
    @Override
    public void destroy() {
        // The view delegate is released before the base clears listeners and sets destroyed.
        adView.destroy();
        super.destroy();
    }

    /**
     * Get the referenced view delegate of the adapter
     *
     * @return The referenced view
     */
    public View getView() {
        return adView.getView();
    }

    public View getAltView() {
        return adView.getAltView();
    }

    @Override
    public final int getAdType() {
        // Ad type 2, for ads exposed as a View through getView.
        return 2;
    }

    protected ViewAdapter() {
        super(null, null);
    }
}
