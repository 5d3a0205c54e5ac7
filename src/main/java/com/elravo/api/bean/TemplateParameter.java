package com.elravo.api.bean;

/** Parameters bound to one view of a template. */
public class TemplateParameter {
    public TemplateExpand expand;

    public TemplateExpand getExpand() {
        return expand;
    }
}
