/*
 * Declares four callbacks that a subscription feature calls for switch checks, init decisions,
 * incoming subscribe requests and app-status uploads.
 */
package com.elravo.sdk.business.subscribe;

import org.json.JSONObject;

public interface SubscribeCallback {

    boolean checkSwitch(String act, boolean defValue);

    boolean onInitCheck(boolean oldInit);

    boolean onReceiveSubScribeRequest(JSONObject subscribeRequest);

    void onAppStatusUpload(JSONObject arg);
}
