/*
 * Defines the hc_second_price_return_model rule for every slot, keeping the result only when it is
 * an Integer.
 */
package com.elravo.sdk.business.ruleengine;

public class SecondPriceReturnRule extends AdBaseRuler {
    @Override
    protected Object convertResult(Object obj) {
        return toInteger(obj);
    }

    @Override
    protected String getRuleName() {
        return "hc_second_price_return_model";
    }

    /**
     * A Long or Double result becomes null too.
     */
    protected Integer toInteger(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return null;
    }

    @Override
    public boolean acceptsSlot(String slot) {
        return true;
    }
}
