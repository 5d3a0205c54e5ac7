/*
 * One configured step of a stage, given its JSON entry and the shared buffer.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

public interface ComponentHandler<T> {
    void handle(AdRequestTask adRequestTask, JSONObject config, T buffer);
}
