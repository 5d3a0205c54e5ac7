/*
 * Top-level fastjson model: a version string plus the list of render templates it contains.
 */
package com.elravo.sdk.render.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class NoahRenderGlobalBean {

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "templates")
    public List<NoahRenderBean> templates;
}
