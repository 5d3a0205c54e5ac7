package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Collects, per day, the bid info of the ads handed out after a bidding round. */
public class FeedbackBidInfoManager {
    private static final FeedbackBidInfoManager INSTANCE = new FeedbackBidInfoManager();
    private final BidInfoWrapper today = new BidInfoWrapper();

    public static FeedbackBidInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBidInfoAfterBiding(AdRequestTask task, List<AdAdapter> candidates, List<AdAdapter> dispatched) {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!date.equals(today.belongsDate) || today.bidInfoList == null) {
            today.belongsDate = date;
            today.bidInfoList = new ArrayList<>();
        }
        for (AdAdapter adapter : dispatched) {
            FeedbackBidInfo info = new FeedbackBidInfo();
            info.adnId = adapter.getAdnInfo() != null ? adapter.getAdnInfo().getAdnIdString() : "";
            info.bid = (long) adapter.getPrice();
            info.priority = adapter.getPriceLevel();
            info.source = adapter.getAdSourceType();
            if (!today.bidInfoList.contains(info)) {
                today.bidInfoList.add(info);
            }
        }
    }
}
