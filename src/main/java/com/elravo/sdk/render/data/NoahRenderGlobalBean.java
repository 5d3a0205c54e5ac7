package com.elravo.sdk.render.data;

import com.elravo.external.fastjson.annotation.JSONField;

import java.util.List;

public class NoahRenderGlobalBean {

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "templates")
    public List<NoahRenderBean> templates;
}
