/*
 * Contract for a fetch-node listener that is handed a list of fetch nodes and can be released.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.fetchad.AbstractFetchNode;
import com.elravo.sdk.business.fetchad.FetchNodeListener;

import java.util.List;

public interface SspFetchNode extends FetchNodeListener {

    SspFetchNode withAdnNodes(List<AbstractFetchNode> node);

    void release();
}
