/*
 * Evaluates the "dynamic_bullet_model" rule and turns its result into a list of strings, then
 * writes that list onto ad adapters as their bullets. The rule result may arrive as a ready
 * ArrayList or as a JSON array string; anything else becomes null. applyBullets checks a request
 * flag once and then runs the rule for each adapter in turn.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DynamicBulletRule extends AdBaseRuler {
    @Override
    protected String getRuleName() {
        return "dynamic_bullet_model";
    }

    @Override
    protected Object convertResult(Object o) {
        return toStringList(o);
    }

    @Override
    public boolean acceptsSlot(String slotKey) {
        return true;
    }

    /**
     * A ready ArrayList is returned unchanged. A String is parsed as a JSON array and each element
     * is read with optString, so "[\"a\",2]" becomes ["a","2"]. A parse error or any other type
     * returns null.
     */
    protected ArrayList<String> toStringList(Object o) {

        if (o instanceof ArrayList) {
            return (ArrayList<String>) o;
        }

        if (o instanceof String) {
            try {
                JSONArray array = new JSONArray((String) o);
                ArrayList<String> bullets = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    bullets.add(array.optString(i));
                }

                return bullets;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static void applyBullets(List<AdAdapter> adapters) {
        if (adapters.isEmpty()) {
            return;
        }
        // The flag is read through reflection from the first adapter's request info only, and it
        // decides for every adapter in the list.
        if (!(Boolean) ReflectInvoker.invokeMethod(adapters.get(0).getEngine().getRequestInfo(), "com.elravo.api.RequestInfo", "enableRulerBullet", "Z")) {
            return;
        }
        for (AdAdapter adapter : adapters
        ) {
            // The rule name here is the same string getRuleName returns. A failed result or a null
            // list leaves that adapter's existing bullets untouched.
            RuleResult ruleResult = RulerManager.getInstance().evaluateWithAdn("dynamic_bullet_model", adapter.getEngine(), adapter);
            if (ruleResult.isSuccess()) {
                ArrayList<String> bullets = (ArrayList<String>) ruleResult.getResult();
                if (bullets != null) {
                    adapter.getAdData().setBullets(bullets);
                }
            }

        }

    }
}
