/*
 * fastjson model of one bid record with short keys: a millisecond timestamp, slot id, adnId, pid
 * and price.
 */
package com.elravo.sdk.ruleengine.data;

import com.alibaba.fastjson.annotation.JSONField;

public class RuleEngineSdkData {

    @JSONField(name = "t")
    public long timestamp;

    @JSONField(name = "s_id")
    public String slotId;

    @JSONField(name = "a_id")
    public String adnId;

    @JSONField(name = "p_id")
    public String pid;

    @JSONField(name = "p")
    public double price;
}
