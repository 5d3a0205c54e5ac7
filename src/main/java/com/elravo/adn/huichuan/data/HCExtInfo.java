package com.elravo.adn.huichuan.data;

import com.elravo.external.fastjson.annotation.JSONField;

public class HCExtInfo {
    @JSONField(name = "ad_forbidden")
    public String ad_forbidden;
}
