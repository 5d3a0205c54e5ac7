/*
 * A generic load callback that receives either the loaded ad or a failure message.
 */
package com.meltezo.base.sdk.ad.callback;

public interface AdCallBack<AD> {

    void onAdLoad(AD ad);

    void onAdFail(String msg);
}
