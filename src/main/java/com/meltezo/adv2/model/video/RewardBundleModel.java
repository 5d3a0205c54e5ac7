/*
 * Reads a reward's server error code and message from a Bundle once, at construction, and exposes
 * them read-only.
 */
package com.meltezo.adv2.model.video;

import android.os.Bundle;

public class RewardBundleModel {

    private int mServerErrorCode;
    private String mServerErrorMsg;

    public RewardBundleModel(Bundle bundle) {
        // A missing key gives code 0 and a null message.
        mServerErrorCode = bundle.getInt("reward_extra_key_error_code");
        mServerErrorMsg = bundle.getString("reward_extra_key_error_msg");
    }

    public int getServerErrorCode() {
        return mServerErrorCode;
    }

    public String getServerErrorMsg() {
        return mServerErrorMsg;
    }

}
