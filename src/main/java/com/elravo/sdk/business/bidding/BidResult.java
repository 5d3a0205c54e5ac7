package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.List;

/** Bidding outcome built by the SSP executor (win/loss lists under these names). */
public class BidResult extends BiddingResult {
    public List<AdAdapter> winAdapters;
    public List<AdAdapter> lossAdapters;
}
