/*
 * Evaluates the "list_ad_sort_model" rule. It adds six positional extras to the base parameters
 * and keeps only an Integer as the result.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

public class ListAdSortRule extends AdBaseRuler {
    @Override
    protected String getRuleName() {
        return "list_ad_sort_model";
    }

    @Override
    protected JSONObject buildParams(String slotKey, AdRequestTask task, AdAdapter adapter, Object... extra) {
        JSONObject object = super.buildParams(slotKey, task, adapter, extra);
        // Nothing is added unless more than five extras are passed. Here index 0 is the list info
        // and index 2 is "content_play_time", so these extras are laid out differently from the
        // sort-add rule's.
        if (extra != null && extra.length > 5) {
            try {
                object.put("xss_list_info", extra[0]);
                object.put("refresh_day", extra[1]);
                object.put("content_play_time", extra[2]);
                object.put("ad_interval", extra[3]);
                object.put("content_pos", extra[4]);
                object.put("ad_pos_value", extra[5]);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    @Override
    protected Object convertResult(Object o) {
        return toInteger(o);
    }

    /**
     * Only an Integer passes through. Every other type, including null, gives null.
     */
    protected Integer toInteger(Object o) {
        if (o instanceof Integer) {
            return (Integer) o;
        }
        return null;
    }

    @Override
    public boolean acceptsSlot(String slotKey) {
        return true;
    }
}
