/*
 * Defines the floor_price_model rule, which accepts every slot and narrows the engine result to a
 * Number. When an adapter is given, it adds the user level, user tag and ad level to the base
 * parameters.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Map;

import org.json.JSONObject;

public class FloorPriceRule extends AdBaseRuler {
    @Override
    protected Object convertResult(Object obj) {
        return toNumber(obj);
    }

    @Override
    protected String getRuleName() {
        return "floor_price_model";
    }

    @Override
    protected JSONObject buildParams(String slot, AdRequestTask adRequestTask, AdAdapter adAdapter, Object... args) {
        JSONObject params = super.buildParams(slot, adRequestTask, adAdapter, args);
        // Without an adapter, the base parameters are returned unchanged.
        if (adAdapter != null) {
            try {
                // appParams is read from the engine's request info by reflection. A null map gives
                // empty strings, while a map missing either key yields null, which org.json treats
                // as removing that key.
                Map map = (Map) ReflectInvoker.getField(adAdapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo", "appParams", "Ljava/util/Map;");
                String userTag;
                String userLevel;
                if (map != null) {
                    userTag = (String) map.get("user_tag");
                    userLevel = (String) map.get("user_level");
                } else {
                    userTag = "";
                    userLevel = "";
                }
                params.put("cms_user_level", userLevel);
                params.put("cms_user_tag", userTag);
                // -1 marks an unset level, so spl_sens is added only for real levels.
                if (adAdapter.getAdData().getAdnLevel() != -1) {
                    params.put("spl_sens", adAdapter.getAdData().getAdnLevel());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Any non-Number result, including null, becomes null.
     */
    protected Number toNumber(Object obj) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        return null;
    }

    @Override
    public boolean acceptsSlot(String slot) {
        return true;
    }
}
