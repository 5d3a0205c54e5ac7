package com.elravo.adn.huichuan.data;

import com.elravo.external.fastjson.annotation.JSONField;

public class HCInfo {
    @JSONField(name = "shoutao_rta")
    public String mShouTaoRta;
}
