package com.elravo.sdk.stats;

import com.elravo.sdk.common.model.AdModel;

import java.util.ArrayList;
import java.util.List;

/** Collects the stat events of one merge group. */
public class StatsMerger {
    private final String groupName;
    private final List<AdModel> models = new ArrayList<>();

    public StatsMerger(String groupName) {
        this.groupName = groupName;
    }

    public synchronized void add(AdModel model) {
        models.add(model);
    }
}
