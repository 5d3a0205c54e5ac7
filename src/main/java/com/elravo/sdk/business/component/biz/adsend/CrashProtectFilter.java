/*
 * Send-stage component registered as crash_protect_t; its applyFilter leaves the pending list and
 * the recorded results untouched.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.NamedComponent;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

class CrashProtectFilter extends NamedComponent<SendContext> {

    @Override
    public String getComponentName() {
        return "crash_protect_t";
    }

    @Override
    public void applyFilter(AdRequestTask task, JSONObject filterConfig, SendContext ctx) {
    }
}
