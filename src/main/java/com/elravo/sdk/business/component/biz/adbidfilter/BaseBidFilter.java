/*
 * Shared base for the bid filters: it supplies a common log tag and a helper that records a
 * filtered adapter in the context under the component's name.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.NamedComponent;
import com.elravo.sdk.business.engine.AdRequestTask;

public abstract class BaseBidFilter extends NamedComponent<BidFilterContext> {

    protected void recordFilteredAdn(AdRequestTask requestTask, AdAdapter adAdapter, BidFilterContext context, int id) {
        context.addResult(adAdapter, getComponentName(), id);
    }

    protected String getLogTag() {
        return "Noah-BizComp_adBidFilter";
    }
}
