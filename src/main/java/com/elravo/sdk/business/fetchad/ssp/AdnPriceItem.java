/*
 * Wraps one ad source so it can be ranked by price and priority. The source is either a loaded
 * adapter or, while no adapter exists yet, the configured source itself. The adapter's figures are
 * used first; -1 means the item holds neither.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;

public class AdnPriceItem implements PricedItem {

    public AdnAdInfo mAdn;

    public AdAdapter mAdapter;

    public AdnPriceItem(AdAdapter adapter) {
        mAdapter = adapter;
    }

    public AdnPriceItem(AdnAdInfo adn) {
        mAdn = adn;
    }

    public AdAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public double getPrice() {
        if (mAdapter != null) {
            return mAdapter.getPrice();
        }
        if (mAdn != null) {
            // If there is no adapter, the configured price is used. A bid type three source ranks
            // as Integer.MAX_VALUE, so any price comparison puts it first.
            return mAdn.getAdnInfo().isBidTypeThree() ? Integer.MAX_VALUE : mAdn.getPrice();
        }
        return -1;
    }

    @Override
    public double getPriority() {
        if (mAdapter != null) {
            double price = mAdapter.getAdData().getPriority();
            // A non-positive priority on the ad data falls back to the priority in the source
            // config.
            price = price > 0 ? price : mAdapter.getAdnInfo().getPriority();
            return price;
        }
        if (mAdn != null) {
            if (mAdn.getAdnInfo().isPrimeAdn()) {
                return 0.001;
            }
            if (mAdn.getAdnInfo().isInfoflowAdn()) {
                return 0.001;
            }
            return mAdn.getAdnInfo().getPriority();
        }
        return -1;
    }
}
