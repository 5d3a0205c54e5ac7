/*
 * Contract for ranking a candidate by price and by priority.
 */
package com.elravo.sdk.business.fetchad.ssp;

public interface PricedItem {

    double getPrice();

    double getPriority();
}
