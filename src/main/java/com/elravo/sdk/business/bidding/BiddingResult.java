package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.ArrayList;
import java.util.List;

/** Outcome of a bidding round for one ADN: which of its adapters won or lost. */
public class BiddingResult {
    public List<AdAdapter> winners = new ArrayList<>();
    public List<AdAdapter> losers = new ArrayList<>();
}
