package com.elravo.api.bean;

/** A native ad template's style as configured by the server. */
public class TemplateStyleBean {
    public int templateId;

    public int getTemplateId() {
        return templateId;
    }
}
