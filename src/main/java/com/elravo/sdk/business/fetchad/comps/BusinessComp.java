/*
 * Contract for a request step: canApply gates it, and process then acts on the request's adapters,
 * returning a CompResult.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

// 业务自定义逻辑
public interface BusinessComp {

    // 是否可以生效
    boolean canApply(AdRequestTask adRequest);

    CompResult process(AdRequestTask adRequest, List<AdAdapter> adapters);
}
