// Stand-in for the Tanx SDK's bean base: printed as JSON.
package com.alimm.tanx.core.ad.bean;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.utils.NotConfused;

public class BaseBean implements NotConfused {
    @Override
    public String toString() { return JSON.toJSONString(this); }
}
