/*
 * Per-slot extension data holding only the ad_forbidden value as a string.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HCExtInfo {
    @JSONField(name = "ad_forbidden")
    public String ad_forbidden;
}
