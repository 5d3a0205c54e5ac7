/*
 * Fastjson-mapped action string; HCAd compares it with "download" and "tab".
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HCAdAction {
    @JSONField(name = "action")
    public String action;   // 广告动作。比如下载
}
