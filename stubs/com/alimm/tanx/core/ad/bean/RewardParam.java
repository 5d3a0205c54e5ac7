// Stand-in for the Tanx SDK reward options of a request (kept on the slot, unused without a player).
package com.alimm.tanx.core.ad.bean;

public class RewardParam {
    public final boolean[] options;

    public RewardParam(boolean a, boolean b, boolean c) { options = new boolean[]{a, b, c}; }
}
