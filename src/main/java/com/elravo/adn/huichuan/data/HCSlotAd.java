/*
 * Ads returned for one slot: its slot_id, per-slot extension info and the list of HCAd entries.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HCSlotAd {
    @JSONField(name = "slot_id")
    public String slotId;
    @JSONField(name = "ad_ext_info")
    public HCExtInfo extInfo;
    @JSONField(name = "ad")
    public List<HCAd> adList;
}
