package com.elravo.sdk.business.repeat;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Drops from a result the ads that repeat ones already clicked, and records the clicked ones. */
public class RepeatAdControl {
    private final RepeatStrategy strategy = new RepeatStrategy();

    public List<AdAdapter> filterRepeatAds(AdRequestTask task, List<AdAdapter> adapters) {
        List<AdAdapter> skipped = new ArrayList<>();
        for (Iterator<AdAdapter> it = adapters.iterator(); it.hasNext(); ) {
            AdAdapter adapter = it.next();
            if (strategy.buildRepeatResult(adapter) != null) {
                skipped.add(adapter);
                it.remove();
            }
        }
        return skipped;
    }

    public void onRepeatClicked(AdRequestTask task, List<AdAdapter> adapters) {
        for (AdAdapter adapter : adapters) {
            if (adapter.getClickAction() > 0) {
                strategy.attachAdapter(adapter);
            }
        }
    }
}
