package com.elravo.sdk.business.negative;

import com.elravo.sdk.business.engine.AdRequestTask;

/** Whether a slot's requests are switched off by config ("negative_block_request" = 1). */
public class NegativeControl {
    public boolean shouldFilterRequest(AdRequestTask task) {
        return task.getConfigInt("negative_block_request", 0) == 1;
    }
}
