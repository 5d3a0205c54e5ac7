/*
 * Fixed registry of three stat groups, each pairing a group name with its send, receive and error
 * actions. findByAction returns the first group that lists an action, or null; AdTimingStats uses
 * the group name as its merge key.
 */
package com.elravo.sdk.stats;

import java.util.ArrayList;
import java.util.List;

public class StatsGroup {

    /**
     * Filled once in the static block and not changed afterwards, so group order decides which
     * match findByAction returns first.
     */
    private static final List<StatsGroup> groups = new ArrayList<>();

    static {
        // 广告申请发送、接收、错误事件
        groups.add(new StatsGroup("adn_request", "ad_send", "ad_receive", "ad_error"));
        // 广告申请 Demand 发送、接收、错误事件
        groups.add(new StatsGroup("adn_demand_request", "demand_send", "demand_receive", "demand_error"));
        // 广告申请 insurance 发送、接收、错误事件
        groups.add(new StatsGroup("adn_insurance_request", "ad_insurance_send", "ad_insurance_receive", "ad_insurance_error"));
    }

    private final List<String> actions = new ArrayList<>();
    private final String name;

    public StatsGroup(String name, String send, String receive, String error) {
        this.name = name;
        actions.add(send);
        actions.add(receive);
        actions.add(error);
    }

    public String getName() {
        return name;
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    /**
     * Linear scan; an action in no group, including null, returns null and AdTimingStats then
     * skips merging.
     */
    public static StatsGroup findByAction(String action) {
        for (StatsGroup group : groups) {
            if (group != null && group.hasAction(action)) {
                return group;
            }
        }
        return null;
    }
}
