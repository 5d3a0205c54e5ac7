/*
 * fastjson-mapped element describing a reward render style together with its lists of actions and
 * incentives. toString prints all three fields.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HCRewardElement {

    @JSONField(name = "render_style")
    public String mRenderStyle;

    @JSONField(name = "actions")
    public List<String> actions;

    @JSONField(name = "incentives")
    public List<String> incentives;

    @Override
    public String toString() {
        return "HCRewardElement{" +
                "mRenderStyle='" + mRenderStyle + '\'' +
                ", actions=" + actions +
                ", incentives=" + incentives +
                '}';
    }
}
