/*
 * Reward ad wrapper. show() forwards to the adapter when it is a RewardAdAdapter and otherwise
 * only writes a debug log line.
 */
package com.elravo.sdk.business.ad;

import com.elravo.api.BaseAd;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.RewardAdAdapter;

public class RewardAd extends com.elravo.api.BaseAd {

    public RewardAd(AdAdapter adAdapter) {
        super(adAdapter);
    }

    public void show() {
        if (mAdapter instanceof RewardAdAdapter) {
            ((RewardAdAdapter) mAdapter).show();
        } else {
            RunLog.d("BaseRewardAd", "not support show");
        }
    }
}
