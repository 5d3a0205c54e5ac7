/*
 * Reply-level info object carrying one string read from key shoutao_rta.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HCInfo {
    @JSONField(name = "shoutao_rta")
    public String mShouTaoRta;
}
