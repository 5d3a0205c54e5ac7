/*
 * Top-level server reply read by fastjson: code, reason, per-slot ads, info and sid; request has
 * no JSONField and maps under its field name.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HCAdResponse {
    @JSONField(name = "code")
    public String code;

    @JSONField(name = "reason")
    public String reason;

    @JSONField(name = "slot_ad")
    public List<HCSlotAd> slotAdList;

    @JSONField(name = "info")
    public HCInfo info;

    @JSONField(name = "sid")
    public String sid;

    public HCAdRequest request;

}
